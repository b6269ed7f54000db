/*
 * Robolectric tests that the manifest's app starts the monitoring agent, and that the agent's
 * broadcast commands change its settings. Each test first resets the agent's process-wide state
 * and then lazily creates the application, so the start happens again for every test. The first
 * test checks the startup log line, the config values, the crash environment values and the
 * default exception handler. The second test sends commands and idles the main looper so that the
 * receiver handles them.
 */
package com.alibaba.apmplus.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterEnvironment;
import com.alibaba.apmplus.agent.android.crashreporter.handler.CrashReportManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AgentStartTest {
    private Application app;

    @Before
    public void startApp() {
        // The reset must come before getApplication, because with lazy loading that call creates
        // the app and so runs the agent start.
        AgentTestSupport.resetAgent(null);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void manifestStartsTheAgent() {
        assertTrue(app instanceof BootstrapApplication);
        boolean started = false;
        // The loop ORs over every entry, so any one matching message under the bootstrap class's
        // tag is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BootstrapApplication.class.getName())) {
            started |= item.msg.equals("BootstrapApplication created succcessfully");
        }
        assertTrue(started);
        assertEquals(LogLevel.DEBUG, AgentConfig.getLogLevel());
        assertEquals(new File(app.getFilesDir(), "tmp").getPath(), AgentConfig.getDebugDir());
        assertEquals("123", CrashReporterEnvironment.getInstance().getAppKey());
        assertEquals("1.0", CrashReporterEnvironment.getInstance().getAppVersion());
        // Start must install the crash manager itself as the process-wide default handler.
        assertSame(CrashReportManager.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // the hook: the framework hands out the manifest's MainApplication
        assertEquals("com.taobao.prettyfish.MainApplication", ActivityThread.currentApplication().getClass().getName());
        assertSame(ActivityThread.currentApplication(), app.getApplicationContext());
    }

    @Test
    public void commandsReachTheAgent() {
        APMPlus.openLogDir(app, "/sdcard/net");
        // The command arrives as a broadcast that is handled on the main looper; idling runs it
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/sdcard/net", AgentConfig.getDebugDir());
        // Both commands are queued back to back and handled together by the single idle that
        // follows.
        APMPlus.closeLogDir(app);
        APMPlus.setUserToken(app, "nick");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AgentConfig.getDebugDir());
        assertEquals("nick", CrashReporterEnvironment.getInstance().getUserNick());
        // not exported: only the app's own broadcasts reach it
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("com.alibaba.apmplus.android.ACTION")) {
                // Masking the flags tests this one bit, whatever other flags the registration
                // carried.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        }
    }
}
