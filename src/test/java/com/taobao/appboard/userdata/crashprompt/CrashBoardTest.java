/*
 * Follows a crash from the demo's crash button into the board's crash folder, then through the
 * start-up prompt, the crash list and the file viewer. Setup makes AsyncTasks run inline, starts
 * the app and resolves the folder with ReportConfig.dirPath for 7. crash() clicks the button and
 * passes the thrown exception to the default uncaught handler, which leaves a report file.
 * restart() destroys the activity and builds a new one, so the start-up check runs again. The
 * other tests plant files in the folder directly and drive the screens through AppHost and
 * main-looper idling.
 */
package com.taobao.appboard.userdata.crashprompt;

import static com.taobao.prettyfish.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.tool.file.FileDetailListActivity;
import com.taobao.prettyfish.AppHost;
import com.taobao.prettyfish.MainTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

/**
 * Crashes on the board, from the demo's crash button: the report in the board's crash folder, the
 * prompt on the next start, the list (数据 → 崩溃查看) and the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrashBoardTest {
    /**
     * Controller for the current main activity; restart replaces it so that its lifecycle can be
     * driven again.
     */
    private ActivityController<? extends Activity> main;
    /**
     * Where reports appear and where tests write their own files.
     */
    private File crashDir;

    @Before
    public void startApp() {
        // the prompt's check runs where it is started, as soon as the button is attached
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = AppHost.start();
        crashDir = new File(ReportConfig.dirPath(main.get(), 7));
    }

    @Test
    public void theDemosCrashReachesTheBoardsCrashFolder() throws Exception {
        File report = crash();
        assertEquals(crashDir, report.getParentFile());
        // The report's text carries the class name of the exception that the button threw.
        assertTrue(new String(Files.readAllBytes(report.toPath())).contains("java.lang.NullPointerException"));
    }

    @Test
    public void theNextStartAfterACrashOffersTheCrashList() {
        crash();
        restart();
        // The latest dialog is the prompt raised while the new activity was being set up.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("上次应用非正常退出", shadowOf(prompt).getTitle());
        assertEquals("是否查看崩溃日志?", shadowOf(prompt).getMessage());
        // While the prompt is up the first AppHost window is hidden; tapping the positive button
        // shows it again.
        assertFalse(AppHost.windows().get(0).isShown());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppHost.windows().get(0).isShown());
        // The next started activity is the crash list, whose custom action bar title is checked.
        Activity list = AppHost.next().get();
        assertEquals("崩溃查看", ((TextView) list.getActionBar().getCustomView().findViewById(R.id.pf_ab_title)).getText());
    }

    @Test
    public void theCrashListMarksATappedFileReadAndOpensIt() {
        String name = crash().getName();
        ListView list = openList();
        assertEquals(name, ((TextView) row(list).findViewById(R.id.tv_filename)).getText());
        // Before the click, row 0 carries a bitmap on its unread tag.
        assertNotNull(unreadIcon(list));
        list.performItemClick(row(list), 0, 0);
        idle();
        // row builds a fresh view, so this check reads the adapter's state after the click.
        assertNull(unreadIcon(list));
        Activity viewer = AppHost.next().get();
        // The viewer receives the tapped file's name under the FileName extra.
        assertEquals(name, viewer.getIntent().getStringExtra("FileName"));
    }

    @Test
    public void theViewerShowsTheReportsLinesAndSharesIt() {
        File report = crash();
        ListView list = openList();
        list.performItemClick(row(list), 0, 0);
        Activity viewer = AppHost.next().get();
        ListView lines = viewer.findViewById(R.id.lv_contentlist);
        // Waits for the viewer's background read to set the adapter; item 0 is the report's first
        // line.
        await(() -> lines.getAdapter() != null);
        assertEquals("report_type: 0 (crash)", lines.getAdapter().getItem(0));
        View bar = viewer.getActionBar().getCustomView();
        assertEquals(report.getName(), ((TextView) bar.findViewById(R.id.tv_title)).getText());
        // The image in the action bar shares the file: the started intent is a chooser wrapping an
        // ACTION_SEND whose stream is the report's file Uri.
        bar.findViewById(R.id.rl_img).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(report), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void onlyFilesNewerThanTheLastStartPromptAndInfoOrTmpFilesAreNoCrashLogs() throws Exception {
        File old = new File(crashDir, "crash_old.log");
        Files.write(old.toPath(), "old".getBytes());
        // Dated a minute back, so the file is older than the last start.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 60000));
        Files.write(new File(crashDir, ".info").toPath(), "counts".getBytes());
        Files.write(new File(crashDir, "crash_new.tmp").toPath(), "partial".getBytes());
        restart();
        // No dialog after the restart, so neither the old file nor the .info or .tmp files count
        // as crash logs.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void longLinesAreSplitIntoRowsOfAThousandChars() throws Exception {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 2500; i++) {
            line.append(i % 10);
        }
        // There is no trailing newline, so the long line is the last one in the file.
        Files.write(new File(crashDir, "crash_long.log").toPath(), ("short\n" + line).getBytes());
        // Opens the viewer directly by file name, with the same 7 that was used to resolve
        // crashDir.
        FileDetailListActivity.startWithName(main.get(), "crash_long.log", 7);
        ListView lines = AppHost.next().get().findViewById(R.id.lv_contentlist);
        await(() -> lines.getAdapter() != null);
        // The file is expected to show three rows: "short", then the long line's first 1000
        // characters, then its remaining 1500.
        assertEquals(3, lines.getAdapter().getCount());
        assertEquals(line.substring(0, 1000), lines.getAdapter().getItem(1));
        assertEquals(line.substring(1000), lines.getAdapter().getItem(2));
    }

    /** The demo's crash button; the main looper hands the exception to the thread's handler. */
    private File crash() {
        try {
            // The click's NullPointerException reaches the test directly.
            main.get().findViewById(com.taobao.prettyfish.R.id.btn_crash).performClick();
        } catch (NullPointerException e) {
            // The exception goes to the default handler, as the looper would do, and that handler
            // writes the report.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
        // Takes the first file whose name starts with crash_, and throws if none was written.
        return crashDir.listFiles((dir, name) -> name.startsWith("crash_"))[0];
    }

    /** The app's last activity goes and the launcher activity comes again: the button is attached anew. */
    private void restart() {
        // The full teardown of the old activity, with an idle to drain what it posted, comes
        // before the launcher activity is built again.
        main.pause().stop().destroy();
        idle();
        main = Robolectric.buildActivity(MainTestActivity.class).setup();
        idle();
    }

    private ListView openList() {
        AppHost.tapFab();
        AppHost.tap("数据");
        AppHost.tap("崩溃查看");
        ListView list = AppHost.next().get().findViewById(R.id.smlv_datafile);
        await(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list) {
        // A new row view each time, with no view to reuse, so it always reflects the adapter's
        // current state.
        return list.getAdapter().getView(0, null, list);
    }

    private static Bitmap unreadIcon(ListView list) {
        return ((BitmapDrawable) ((ImageView) row(list).findViewById(R.id.iv_tag)).getDrawable()).getBitmap();
    }

    private static void idle() {
        // Runs every task that is already due on the paused main looper, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
