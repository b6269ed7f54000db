/*
 * Collects Java crashes, ANRs and main-looper stalls into text reports. initHandler decides once
 * which sources start. All three sources end in saveReport, which builds an ordered field map,
 * renders it as text above a stack dump, writes the files and then notifies listeners. The crash
 * path forwards to the handler that was active when initHandler installed this one.
 */
package com.alibaba.apmplus.agent.android.crashreporter.handler;

import android.os.Looper;

import com.alibaba.apmplus.agent.android.crashreporter.CrashReporter;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterConfigure;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterConstants;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterEnvironment;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterLogger;
import com.alibaba.apmplus.agent.android.crashreporter.ICrashCaughtListener;
import com.alibaba.apmplus.agent.android.crashreporter.ICrashReportDataListener;
import com.alibaba.apmplus.agent.android.crashreporter.ICrashReportSendListener;
import com.alibaba.apmplus.agent.android.crashreporter.handler.stuck.MainLooperMonitor;
import com.alibaba.apmplus.agent.android.crashreporter.handler.stuck.StuckWatchDog;
import com.alibaba.apmplus.agent.android.crashreporter.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Starts the Java crash handler, the ANR watchdog and the main-looper monitor as
 * CrashReporterConfigure says. Each report is plain text, written to the crash store
 * (files/crashreporter) and copied into the environment's backup path when one is set; then the data
 * and send listeners get it. Nothing is sent anywhere.
 */
public class CrashReportManager implements ICrashReportManager, Thread.UncaughtExceptionHandler {
    /**
     * Eager singleton, and the handler registered with Thread is this instance, so previousHandler
     * is state shared by every caller of getInstance.
     */
    private static final CrashReportManager INSTANCE = new CrashReportManager();

    /**
     * The default handler found at installation. It is null if none was set or crash catching is
     * off, and then uncaughtException only reports.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    public static CrashReportManager getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean initHandler() {
        // Which sources start is read from the configuration only here, so later changes to these
        // switches do not start or stop anything.
        CrashReporterConfigure configure = CrashReporterConfigure.getInstance();
        if (configure.enableCatchNativeException) {
            CrashReporterLogger.w("native crashes are not caught: no native handler is built in");
        }
        if (configure.enableCatchANRException) {
            // namePrefix chooses which threads besides main go into the ANR dump. The extra map is
            // empty because crash listeners run only for real crashes.
            StuckWatchDog watchDog = new StuckWatchDog(configure.enabeANRTimeoutInterval).setANRListener(new StuckWatchDog.ANRListener() {
                @Override
                public void onAppNotResponding(String namePrefix) {
                    saveReport("anr", new LinkedHashMap<String, Object>(), dumpThreads(namePrefix));
                }

                @Override
                public void onAppMonitorStat(String measureName, int value) {
                }
            });
            if (configure.enableANRMainThreadOnly) {
                watchDog.setReportMainThreadOnly();
            }
            watchDog.start();
        }
        if (!configure.closeMainLooperMonitor) {
            // This source runs unless it is explicitly closed, while the others must be enabled.
            // Its reports are saved as kind stuck.
            MainLooperMonitor monitor = new MainLooperMonitor(configure.enabeMainLooperTimeoutInterval, CrashReporterEnvironment.getInstance().getContext());
            monitor._isCloseSampling = configure.isCloseMainLooperSampling;
            if (configure.enableANRMainThreadOnly) {
                monitor.setReportMainThreadOnly();
            }
            monitor.setMainLooperListener(new MainLooperMonitor.MainLooperListener() {
                @Override
                public void onAppNotResponding(String namePrefix) {
                    saveReport("stuck", new LinkedHashMap<String, Object>(), dumpThreads(namePrefix));
                }

                @Override
                public void onAppMonitorStat(String from, int code) {
                }
            });
            monitor.start();
        }
        if (configure.enableCatchUncaughtException) {
            // Captured before the replacement so uncaughtException can forward to whatever handler
            // was active.
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // Always true, even when every source was off.
        return true;
    }

    /**
     * Reports the crash, then hands it to the handler that was there before, so the process still
     * ends as it would have.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // Insertion order is kept, so listener fields appear in the order the listeners
            // returned them. A later listener's key replaces an earlier one's value.
            Map<String, Object> extra = new LinkedHashMap<String, Object>();
            for (Object listener : CrashReporter.getInstance().getMyListenerList()) {
                Map<String, Object> data = listener == null ? null : ((ICrashCaughtListener) listener).onCrashCaught(thread, throwable);
                if (data != null) {
                    extra.putAll(data);
                }
            }
            StringWriter stack = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stack));
            // The empty prefix matches every thread name, so every thread is dumped, up to
            // enableMaxThreadNumber counting main.
            String threads = CrashReporterConfigure.getInstance().enableDumpAllThread ? "\n" + dumpThreads("") : "";
            saveReport("crash", extra, "Thread: " + thread.getName() + "\n" + stack + threads);
        } catch (Throwable e) {
            CrashReporterLogger.e("crash report failed", e);
        } finally {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        }
    }

    /**
     * The main thread's stack, then those of the other threads whose names start with the prefix
     * (all for ""), within the configured limits; only the main thread when the prefix is null.
     */
    private static String dumpThreads(String prefix) {
        CrashReporterConfigure configure = CrashReporterConfigure.getInstance();
        // The main thread is always dumped first and counts as one toward the limit, even when its
        // name does not match the prefix.
        Thread main = Looper.getMainLooper().getThread();
        StringBuilder out = new StringBuilder();
        appendThread(out, main, main.getStackTrace());
        int count = 1;
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            // count++ runs only for threads that pass the earlier tests. Example with a limit of
            // 3: count starts at 1 for main, the first match tests 1<3 and the second 2<3, but the
            // third fails 3<3, giving main plus two threads.
            if (prefix != null && thread != main && thread.getName().startsWith(prefix) && count++ < configure.enableMaxThreadNumber) {
                appendThread(out, thread, entry.getValue());
            }
        }
        return out.toString();
    }

    private static void appendThread(StringBuilder out, Thread thread, StackTraceElement[] stack) {
        out.append("Thread: ").append(thread.getName()).append(" (").append(thread.getState()).append(")\n");
        // Frames past enableMaxThreadStackTraceNumber are cut, keeping the innermost ones. A limit
        // of 0 prints only the header line.
        for (int i = 0; i < stack.length && i < CrashReporterConfigure.getInstance().enableMaxThreadStackTraceNumber; i++) {
            out.append("\tat ").append(stack[i]).append('\n');
        }
        out.append('\n');
    }

    /**
     * kind is crash (type ANDROID), anr or stuck (both type ANDROID_ANR); it also starts the file
     * name.
     */
    private void saveReport(String kind, Map<String, Object> extra, String stack) {
        CrashReporterEnvironment environment = CrashReporterEnvironment.getInstance();
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        // Only kind crash maps to ANDROID. Any other kind, including stuck, gets ANDROID_ANR, and
        // the kind in parentheses tells them apart.
        data.put("report_type", ("crash".equals(kind) ? CrashReporterConstants.ANDROID : CrashReporterConstants.ANDROID_ANR) + " (" + kind + ")");
        data.put("report_time", format.format(new Date(now)));
        data.put("app_key", environment.getAppKey());
        data.put("app_version", environment.getAppVersion());
        data.put("channel", environment.getChannel());
        data.put("user_nick", environment.getUserNick());
        data.put("startup_time", format.format(new Date(environment.getStartupTime())));
        data.put("extra_info", CrashReporter.getInstance().getStrExtraInfo());
        // Added after the base fields, so an extra key equal to a base key replaces that value but
        // keeps the base key's position.
        data.putAll(extra);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        text.append('\n').append(stack);
        // Added after the text was built, so the stack appears once in the file while listeners
        // still get it as a field.
        data.put("stack", stack);

        // The pattern gives millisecond precision. Two reports of one kind in the same millisecond
        // would share a name, and the second write replaces the first.
        String fileName = kind + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(now)) + ".log";
        write(new File(environment.getContext().getFilesDir(), "crashreporter"), fileName, text.toString());
        // A null, empty or whitespace-only backup path is skipped. Otherwise the same text goes
        // there under the same name.
        if (!StringUtils.isBlank(environment.getBackupPath())) {
            write(new File(environment.getBackupPath()), fileName, text.toString());
        }
        // Listeners run after both writes were attempted, so a failed write never stops them. Data
        // listeners get the field map and send listeners the rendered text.
        for (Object listener : CrashReporter.getInstance().getMyDataListenerList()) {
            if (listener != null) {
                ((ICrashReportDataListener) listener).onCrashCaught(data);
            }
        }
        for (Object listener : CrashReporter.getInstance().getMySenderListenerList()) {
            if (listener != null) {
                ((ICrashReportSendListener) listener).OnCrashReportSend(text.toString());
            }
        }
    }

    private static void write(File dir, String fileName, String text) {
        try {
            dir.mkdirs();
            // Opened without append and encoded as UTF-8. If the directory could not be made, this
            // throws and the catch logs it.
            Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), "UTF-8");
            writer.write(text);
            writer.close();
            CrashReporterLogger.d("report written to " + dir + File.separator + fileName);
        } catch (Exception e) {
            CrashReporterLogger.e("write report to " + dir, e);
        }
    }
}
