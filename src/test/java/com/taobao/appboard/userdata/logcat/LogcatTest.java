/*
 * Tests the log viewer both live, reading the app's own log, and on saved log files, opening each
 * from the tools menu. Lines are written with android.util.Log, the screen reads them in the
 * background, and loaded() polls until the list's adapter appears. Filtering goes through the
 * LogSearchPopup held by the controller inside the list's item-click listener. shown() renders the
 * adapter's items as "level/tag message" so that order and content can be compared. TIME and PID
 * are regex fragments for the prefix of each formatted line.
 */
package com.taobao.appboard.userdata.logcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.userdata.file.SubDataFileListActivity;
import com.taobao.prettyfish.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogcatTest {
    /**
     * Matches a timestamp such as "01-02 03:04:05.001 ", month-day and time down to milliseconds.
     */
    private static final String TIME = "\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} ";
    /**
     * Matches a process id in brackets with optional leading spaces, such as "(  7): ", but built
     * from this JVM's pid, so live lines must carry the test process's id.
     */
    private static final String PID = "\\(\\s*" + ProcessHandle.current().pid() + "\\): ";

    @Before
    public void startApp() {
        AppHost.start();
    }

    @Test
    public void liveViewerShowsTheAppsLinesColouredByLevel() throws Exception {
        // These are logged before the screen opens, so they are already there on its first read.
        Log.e("LogcatTest", "disk failed");
        Log.w("LogcatTest", "disk almost full");
        Log.i("LogcatTest", "disk checked");
        ListView list = loaded(open("日志采集"), R.id.lv_loglist);

        TextView error = row(list, "disk failed");
        assertTrue(error.getText().toString().matches(TIME + "E/LogcatTest" + PID + "disk failed"));
        // Each level gets its own text colour; error, warn and info are checked here.
        assertEquals(0xFFFE3824, error.getCurrentTextColor());
        assertEquals(0xFFF5A623, row(list, "disk almost full").getCurrentTextColor());
        assertEquals(0xFF4A4A4A, row(list, "disk checked").getCurrentTextColor());
    }

    @Test
    public void searchBarAndRowOpenTheFilter() throws Exception {
        Log.d("LogcatTest", "cache hit");
        Log.w("LogcatTest", "cache miss");
        Log.w("Other", "cache miss");
        Activity screen = open("日志采集");
        ListView list = loaded(screen, R.id.lv_loglist);
        // The popup is reached through the controller that the list's click listener holds.
        LogSearchPopup popup = controller(list).filterPopup;

        screen.findViewById(R.id.rl_topsearch).performClick();
        assertTrue(popup.isShowing());
        // alphaView dims the screen while the popup shows, and it goes away once a search runs.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alphaView).getVisibility());
        // Chip 3 is Warn. "LogcatTe" is part of LogcatTest, so the tag matches, while the "Other"
        // line is left out. The filter label then joins the level name, tag and text with commas.
        search(popup, 3, "LogcatTe", "miss");
        assertEquals(View.GONE, screen.findViewById(R.id.alphaView).getVisibility());
        assertEquals("Warn,LogcatTe,miss", ((TextView) screen.findViewById(R.id.tv_filter)).getText().toString());
        // Compared as a set, so repeats of the same line still pass.
        assertEquals(Collections.singleton("W/LogcatTest cache miss"), new HashSet<>(shown(list)));

        // Tapping row 0, the W/LogcatTest line, reopens the popup filled with that row's tag, an
        // empty text field and chip 3 in white.
        list.performItemClick(null, 0, 0);
        assertTrue(popup.isShowing());
        assertEquals("LogcatTest", text(popup, R.id.et_tag));
        assertEquals("", text(popup, R.id.et_filter));
        assertEquals(0xFFFFFFFF, ((TextView) popup.getContentView().findViewById(R.id.tv_loglevel3)).getCurrentTextColor());
    }

    @Test
    public void saveWritesEveryLineThenOpensTheSavedList() throws Exception {
        Log.i("LogcatTest", "worth keeping");
        Activity screen = open("日志采集");
        ListView list = loaded(screen, R.id.lv_loglist);
        // Chip 5 keeps only Assert lines, yet the save must still write every line.
        search(controller(list).filterPopup, 5, "", "");
        TextView save = screen.getActionBar().getCustomView().findViewById(R.id.tv_text);

        save.performClick();
        // After a save the button reads 查看, and a second tap opens the saved-files list with Type
        // 8.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("查看", save.getText().toString());
        File[] saved = new File(ReportConfig.dirPath(screen, 8)).listFiles((dir, name) -> name.matches("\\d{14}_log\\.txt"));
        assertEquals(1, saved.length);
        List<String> lines = Files.readAllLines(saved[0].toPath());
        // The file's line count equals allLogs, the unfiltered lines, not the filtered view.
        assertEquals(controller(list).allLogs.size(), lines.size());
        assertTrue(lines.stream().anyMatch(l -> l.matches(TIME + "I/LogcatTest" + PID + "worth keeping")));

        save.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubDataFileListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("Type", 0));
    }

    @Test
    public void savedLogOpensFromTheListWithFilterAndShare() throws Exception {
        // Planted in the folder for 8 before that folder's list screen opens.
        File file = new File(ReportConfig.dirPath(RuntimeEnvironment.getApplication(), 8), "20240102030405_log.txt");
        Files.write(file.toPath(), Arrays.asList("01-02 03:04:05.001 I/Net(  7): open a", "01-02 03:04:05.002 E/Db(  7): failed"));
        AppHost.tapFab();
        AppHost.tap("工具");
        AppHost.tap("日志查看");
        ListView files = loaded(AppHost.next().get(), R.id.smlv_datafile);
        files.performItemClick(null, 0, 0);
        Activity viewer = AppHost.next().get();
        ListView list = loaded(viewer, R.id.lv_loglist);
        // A saved line such as "01-02 03:04:05.001 I/Net(  7): open a" splits into level I, tag
        // Net and message "open a".
        assertEquals(Arrays.asList("I/Net open a", "E/Db failed"), shown(list));
        // Chip 4, Error and above, drops the Info line.
        search(controller(list).filterPopup, 4, "", "");
        assertEquals(Arrays.asList("E/Db failed"), shown(list));

        viewer.getActionBar().getCustomView().findViewById(R.id.rl_img).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void filterKeepsLevelAndAboveWithTagAndTextTogetherAndResets() throws Exception {
        File file = new File(ReportConfig.dirPath(RuntimeEnvironment.getApplication(), 8), "rules_log.txt");
        // The header line is not a log entry, which leaves five entries.
        Files.write(file.toPath(), Arrays.asList("--------- beginning of main", "01-02 03:04:05.001 V/Net(  7): open a",
                "01-02 03:04:05.002 I/Net(  7): open b", "01-02 03:04:05.003 W/NetX(  7): close a",
                "01-02 03:04:05.004 E/Db(  7): open a", "01-02 03:04:05.005 A/Net(  7): open a"));
        ShowLogDataActivity.start(RuntimeEnvironment.getApplication(), "rules_log.txt");
        ListView list = loaded(AppHost.next().get(), R.id.lv_loglist);
        LogSearchPopup popup = controller(list).filterPopup;

        // Chip 2, Info and above, drops only the V line.
        search(popup, 2, "", "");
        assertEquals(Arrays.asList("I/Net open b", "W/NetX close a", "E/Db open a", "A/Net open a"), shown(list));
        // Tag and text must both match. V/Net and A/Net pass, I/Net fails the text, E/Db fails the
        // tag, and W/NetX fails the text.
        search(popup, 0, "Net", "open a");
        assertEquals(Arrays.asList("V/Net open a", "A/Net open a"), shown(list));
        // With the text "close", W/NetX passes under the tag "Net", so the tag is matched as part
        // of the name.
        search(popup, 0, "Net", "close");
        assertEquals(Arrays.asList("W/NetX close a"), shown(list));

        popup.getContentView().findViewById(R.id.tv_reset).performClick();
        assertEquals("", text(popup, R.id.et_tag));
        assertEquals("", text(popup, R.id.et_filter));
        // The last chip chosen was 0, so with both fields cleared all five entries show.
        popup.getContentView().findViewById(R.id.tv_search).performClick();
        assertEquals(5, shown(list).size());
    }

    private static Activity open(String title) {
        AppHost.tapFab();
        AppHost.tap("工具");
        AppHost.tap(title);
        return AppHost.next().get();
    }

    /** Waits for the background read, then for the bind posted to the main thread. */
    private static ListView loaded(Activity screen, int id) throws InterruptedException {
        ListView list = screen.findViewById(id);
        // Polls up to 1000 times, 10 ms apart (about 10 seconds), idling the main looper each time
        // so the posted bind can run. It returns the list even when no adapter ever appeared.
        for (int i = 0; list.getAdapter() == null && i < 1000; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static LogcatController controller(ListView list) {
        // Reads the controller field straight off the click listener, so the listener must be a
        // LogItemClickListener.
        return ((LogItemClickListener) list.getOnItemClickListener()).controller;
    }

    /** Picks the level chip (0 Verbose .. 5 Assert), types the tag and text, and taps search. */
    private static void search(LogSearchPopup popup, int chip, String tag, String text) {
        View content = popup.getContentView();
        // Relies on the six level ids being consecutive from tv_loglevel0.
        content.findViewById(R.id.tv_loglevel0 + chip).performClick();
        ((EditText) content.findViewById(R.id.et_tag)).setText(tag);
        ((EditText) content.findViewById(R.id.et_filter)).setText(text);
        content.findViewById(R.id.tv_search).performClick();
    }

    private static String text(LogSearchPopup popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    private static List<String> shown(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            LogLine line = (LogLine) list.getAdapter().getItem(i);
            // levelToChar turns the stored level back into its letter, so a V line shows as "V/tag
            // message".
            rows.add(LogLine.levelToChar(line.level) + "/" + line.tag + " " + line.message);
        }
        return rows;
    }

    /** The shown row of the last line logged with this message. */
    private static TextView row(ListView list, String message) {
        // Searched from the end, so the newest matching line wins when the live log holds the
        // message more than once.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            if (message.equals(((LogLine) list.getAdapter().getItem(i)).message)) {
                return list.getAdapter().getView(i, null, list).findViewById(R.id.tv_log);
            }
        }
        throw new AssertionError("no row shows " + message);
    }
}
