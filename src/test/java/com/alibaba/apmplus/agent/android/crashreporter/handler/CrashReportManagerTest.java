/*
 * Robolectric tests that the crash reporter writes crash, stall and ANR reports to disk. Setup
 * resets the agent with a default handler that collects throwables, shortens the ANR and
 * main-looper intervals, turns main-looper sampling off, starts the app and points the backup path
 * under the external files directory. Reports are written by other threads, so await polls a
 * directory until a non-empty report file appears.
 */
package com.alibaba.apmplus.agent.android.crashreporter.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Looper;
import android.util.Printer;

import com.alibaba.apmplus.agent.android.AgentTestSupport;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporter;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterConfigure;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrashReportManagerTest {
    /**
     * Collects the throwables that reach the handler installed in setup; the crash test expects
     * the crash to arrive here after it has been reported.
     */
    private final List<Throwable> chained = new ArrayList<>();
    private Application app;
    private File backup;

    @Before
    public void startApp() {
        AgentTestSupport.resetAgent((thread, e) -> chained.add(e));
        // Set before getApplication so they are in place when the app starts the agent: 1000 ms
        // for an ANR and 200 ms for a stalled main-looper message.
        CrashReporterConfigure.getInstance().enabeANRTimeoutInterval = 1000;
        CrashReporterConfigure.getInstance().enabeMainLooperTimeoutInterval = 200;
        CrashReporterConfigure.getInstance().isCloseMainLooperSampling = true;
        app = RuntimeEnvironment.getApplication();
        backup = new File(app.getExternalFilesDir(null), "appboard/crash");
        // The crash test expects the same report both here and under filesDir/crashreporter.
        CrashReporterEnvironment.getInstance().setBackupPath(backup.getPath());
    }

    @Test
    public void uncaughtExceptionIsReportedThenChained() throws Exception {
        List<Object> told = new ArrayList<>();
        // The listeners are set before the crash, so the report includes the extra info and the
        // listener's "screen: main" pair.
        CrashReporter.getInstance().setExtraInfo("extra-info");
        CrashReporter.getInstance().setCrashCaughtListener((thread, e) -> Collections.singletonMap("screen", "main"));
        CrashReporter.getInstance().setCrashReportDataListener(told::add);
        CrashReporter.getInstance().setSenderListener(told::add);
        // The throw is uncaught on its own thread, so it goes to the process default handler that
        // the agent installed.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        worker.start();
        // join only lets the thread finish; await still polls because the report files may be
        // written afterwards.
        worker.join();

        String report = read(await(backup, "crash_"));
        assertEquals(report, read(await(new File(app.getFilesDir(), "crashreporter"), "crash_")));
        for (String part : new String[]{"report_type: 0 (crash)", "Thread: worker", "IllegalStateException: boom", "app_key: 123",
                "app_version: 1.0", "channel: apmplus", "user_nick: apmplus", "extra_info: extra-info", "screen: main"}) {
            assertTrue(part, report.contains(part));
        }
        // told receives entries from both the data listener and the sender listener; the entry at
        // index 1 must equal the report text.
        assertEquals(report, told.get(1));
        // After reporting, the crash must still be passed on to the handler set in setup.
        assertEquals("boom", chained.get(0).getMessage());
    }

    @Test
    public void stallAndAnrAreReported() throws Exception {
        // a second screen closes over the first, as the app runs on: the stall monitor goes on
        // (activities get the Application that the agent hooked in, as AppHost gives them)
        RuntimeEnvironment.application = ActivityThread.currentApplication();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // The second activity is opened and then fully closed, while the first only pauses and
        // resumes, so one started activity remains.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        first.pause().resume();
        // Robolectric runs the main looper's messages without its log lines: give them as Looper does
        Printer looperLog = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        // These two lines follow the format Looper prints around each message, and the monitor
        // times the gap between them.
        looperLog.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0");
        // A 600 ms gap is over the 200 ms limit set in setup, so this message counts as a stall.
        Thread.sleep(600);
        looperLog.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
        assertTrue(read(await(backup, "stuck_")).contains("report_type: 2 (stuck)"));
        // the main looper never ran, so the watchdog's tick stays unhandled
        assertTrue(read(await(backup, "anr_")).contains("report_type: 2 (anr)\n"));
    }

    /**
     * Polls up to 50 times at 100 ms, about 5 s in all, for a non-empty .log file with the prefix.
     * On timeout, assertNotNull fails with the prefix in its message, so the null return is never
     * reached.
     */
    private static File await(File dir, String prefix) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            File[] files = dir.listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(".log"));
            if (files != null && files.length > 0 && files[0].length() > 0) {
                return files[0];
            }
            Thread.sleep(100);
        }
        assertNotNull(prefix + " report", null);
        return null;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
