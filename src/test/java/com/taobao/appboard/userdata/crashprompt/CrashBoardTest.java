package com.taobao.appboard.userdata.crashprompt;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taobao.appboard.service.ReportConfig;
import com.taobao.prettyfish.AppHost;
import com.taobao.prettyfish.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrashBoardTest {
    private ActivityController<Activity> main;

    @Before
    public void startApp() {
        main = AppHost.start();
    }

    @Test
    public void theDemosCrashReachesTheBoardsCrashFolder() throws Exception {
        File report = crash();
        assertTrue(report.getParent(), report.getParent().endsWith("/appboard/crash"));
        assertTrue(new String(Files.readAllBytes(report.toPath())).contains("java.lang.NullPointerException"));
    }

    /** The demo's crash button; the main looper hands the exception to the thread's handler. */
    private File crash() {
        try {
            main.get().findViewById(R.id.btn_crash).performClick();
        } catch (NullPointerException e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
        return new File(ReportConfig.dirPath(main.get(), 7)).listFiles((dir, name) -> name.startsWith("crash_"))[0];
    }
}
