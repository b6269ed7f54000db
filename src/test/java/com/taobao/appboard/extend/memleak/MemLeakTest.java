/*
 * Tests the memory-leak tool. Opening it from the tools group adds a banner window. visit opens
 * one demo activity and takes it through pause, stop and destroy, in the order that going back
 * produces. waitPastTheDelay advances the main looper six seconds, so the tool's delayed check
 * runs. Each leak is written as one text file in ReportConfig.dirPath(..., 9), and the tests check
 * that folder, the banner's hint, the report list and the viewer's share. A last test checks how
 * CanaryLog formats a message that comes with an exception.
 */
package com.taobao.appboard.extend.memleak;

import static com.taobao.prettyfish.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.leakcanary.CanaryLog;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.prettyfish.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MemLeakTest {
    private ActivityController<Activity> main;

    @Before
    public void startApp() {
        // The main activity's controller is kept so that visit can resume it after leaving the
        // opened activity.
        main = AppHost.start();
    }

    @Test
    public void theBannerShowsWhileTheToolIsOpen() {
        View banner = openTool();
        assertEquals("内存泄漏检测中", ((TextView) banner.findViewById(R.id.tv_title)).getText().toString());
        // The hint stays hidden until a leak has been found.
        assertEquals(View.GONE, banner.findViewById(R.id.tv_memleak).getVisibility());
        AppHost.tapFab();
        // Tapping the floating button while the tool is open closes the tool and removes its
        // banner window.
        assertFalse(AppHost.windows().contains(banner));
    }

    @Test
    public void aLeakedActivityIsReportedAndTheBannerShowsTheHint() throws Exception {
        View banner = openTool();
        // This button opens the activity that the report later names as leaked.
        visit(com.taobao.prettyfish.R.id.btn_memleak);
        waitPastTheDelay();
        File[] reports = new File(ReportConfig.dirPath(main.get(), 9)).listFiles();
        assertEquals(1, reports.length);
        // The name is fourteen digits followed by _memleak.txt.
        assertTrue(reports[0].getName().matches("\\d{14}_memleak\\.txt"));
        assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8")
                .startsWith("com.taobao.prettyfish.LeakyActivity has leaked\ndestroyed at "));
        assertEquals(View.VISIBLE, banner.findViewById(R.id.tv_memleak).getVisibility());
    }

    @Test
    public void aReleasedActivityIsNotReported() {
        View banner = openTool();
        // The activity behind this button is expected to be released after its destroy, so the
        // delay passes with no report and the hint stays hidden.
        visit(com.taobao.prettyfish.R.id.btn_fps);
        waitPastTheDelay();
        assertEquals(0, new File(ReportConfig.dirPath(main.get(), 9)).list().length);
        assertEquals(View.GONE, banner.findViewById(R.id.tv_memleak).getVisibility());
    }

    @Test
    public void closingTheToolStopsWatching() {
        openTool();
        // The tool is closed before the delay passes, so the check for this destroyed activity
        // never runs.
        visit(com.taobao.prettyfish.R.id.btn_memleak);
        AppHost.tapFab();
        visit(com.taobao.prettyfish.R.id.btn_memleak);
        AppHost.tapFab();
        // Reopening the tool does not pick up the activity destroyed before this point, which is
        // why the folder stays empty after the delay.
        AppHost.tap("内存泄漏"); // watching again, but not what was destroyed before
        waitPastTheDelay();
        assertEquals(0, new File(ReportConfig.dirPath(main.get(), 9)).list().length);
    }

    @Test
    public void theReportsAreListedAndOpenInTheTextViewerWithShare() throws Exception {
        openTool();
        visit(com.taobao.prettyfish.R.id.btn_memleak);
        waitPastTheDelay();
        AppHost.tapFab(); // closes the tool
        AppHost.tapFab(); // the menu, still on the tools group
        AppHost.tap("查看内存泄漏");
        ListView files = AppHost.next().get().findViewById(R.id.smlv_datafile);
        // The file list fills asynchronously, so the test waits until the first row view exists.
        await(() -> files.getChildCount() > 0);
        String name = (String) files.getItemAtPosition(0);
        assertEquals(1, files.getCount());
        // Clicking the only row opens the text viewer on that report.
        files.performItemClick(files.getChildAt(0), 0, 0);
        Activity viewer = AppHost.next().get();
        ListView lines = viewer.findViewById(R.id.lv_contentlist);
        // The viewer sets its adapter only after it has read the file.
        await(() -> lines.getAdapter() != null);
        assertEquals("com.taobao.prettyfish.LeakyActivity has leaked", lines.getItemAtPosition(0));
        // The share control in the viewer's action bar starts an activity whose intent carries the
        // send intent as EXTRA_INTENT.
        viewer.getActionBar().getCustomView().findViewById(R.id.rl_img).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a file Uri of the same report, inside the report folder.
        assertEquals(Uri.fromFile(new File(ReportConfig.dirPath(viewer, 9), name)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anErrorWithAPercentSignIsLoggedWithItsTrace() {
        // Makes the AppBoard tag loggable at DEBUG, which this call needs before it writes
        // anything; the output is then read under the LeakCanary tag.
        ShadowLog.setLoggable("AppBoard", Log.DEBUG);
        // Only the format string is formatted with the arguments. The literal percent sign in the
        // exception text comes through unchanged, and the stack trace follows after a newline.
        CanaryLog.d(new IOException("disk 100% full"), "could not write %s", "a.txt");
        String log = ShadowLog.getLogsForTag("LeakCanary").get(0).msg;
        assertTrue(log, log.startsWith("could not write a.txt\njava.io.IOException: disk 100% full\n\tat "));
    }

    /** Opens tools → 内存泄漏 and returns its banner, the newest window. */
    private static View openTool() {
        AppHost.tapFab();
        AppHost.tap("工具");
        AppHost.tap("内存泄漏");
        // AppHost.windows() keeps the newest window last, so the last entry is the banner just
        // added.
        return AppHost.windows().get(AppHost.windows().size() - 1);
    }

    /** Opens the demo's activity behind button and goes back from it, as Back does. */
    private void visit(int button) {
        // The order is: click, pause the opened activity, resume main, then stop and destroy the
        // opened one, as Back does; the destroy is the event the leak check follows up after the
        // delay.
        main.get().findViewById(button).performClick();
        ActivityController<Activity> opened = AppHost.next();
        opened.pause();
        main.resume();
        opened.stop().destroy();
    }

    private static void waitPastTheDelay() {
        // Six seconds of main-looper clock is enough to pass the tool's delayed check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }
}
