/*
 * Performs the one-time agent startup from settings gathered through chained setters. start
 * installs the logger, registers the broadcast command receiver and creates files/tmp as the
 * default debug dir. It then initializes AgentConfig, configures the analytics and monitoring
 * singletons, and finally starts the crash reporter. A static AtomicBoolean shared by all
 * instances marks a finished start, so later builders return early. After that, the receiver
 * applies the runtime commands APMPlus sends: a new user token, or setting or clearing the debug
 * directory.
 */
package com.alibaba.apmplus.agent.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.apmplus.agent.android.logging.ConsoleLogger;
import com.alibaba.apmplus.agent.android.logging.LogManager;
import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.NoOpLogger;
import com.alibaba.apmplus.agent.android.network.NetworkReporter;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporter;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterConfigure;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterEnvironment;
import com.alibaba.apmplus.com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.apmplus.com.ut.mini.UTAnalytics;
import com.alibaba.apmplus.com.ut.mini.core.sign.UTBaseRequestAuthentication;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

final class AgentStarter {

    private static final Logger logger = LogManager.getLogger();

    /**
     * Static so that every builder instance sees it. It is set only after all startup steps have
     * run without throwing, so a start that throws partway leaves it false and can be attempted
     * again.
     */
    private static AtomicBoolean started = new AtomicBoolean(false);

    private String appKey;
    private String appSecret;
    private String appVersion;
    private boolean crashEnabled = true;
    private boolean consoleLogEnabled;
    /**
     * This 5000 default applies only when setSampling is never called; a DEBUG log level overrides
     * it with 10000 in startAppMonitor.
     */
    private int sampling = 5000;
    private String channel;
    private LogLevel logLevel;

    private Context mContext;

    private Application application;

    private AgentStarter(final String appKey,final String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        // consoleLogEnabled has no setter and no other assignment, so start always picks
        // ConsoleLogger.
        consoleLogEnabled = true;
        logLevel = LogLevel.INFO;
    }

    static final AgentStarter create(final String appKey,final String appsecret) {
        return new AgentStarter(appKey, appsecret);
    }

    final AgentStarter setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    final AgentStarter setSampling(final int sampling) {
        this.sampling = sampling;
        return this;
    }

    final AgentStarter setCrashEnabled(final boolean enable) {
        this.crashEnabled = enable;
        return this;
    }

    final AgentStarter setChannel(final String channel) {
        this.channel = channel;
        return this;
    }

    final AgentStarter setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    final void start(final Application application) {
        // Once a previous start has completed, this returns without touching any state.
        if (started.get()) {
            logger.debug("APMPlus is already running.");
            return;
        }
        try {
            this.application = application;
            // The base context goes to AgentConfig, the preferences lookup and device info, while
            // the crash reporter receives the application context.
            mContext = application.getBaseContext();
            Logger log;
            if (consoleLogEnabled) {
                log = new ConsoleLogger();
            } else {
                log = new NoOpLogger();
            }
            log.setLogLevel(logLevel);
            LogManager.log(log);
            // Registered before the remaining steps, so commands are handled from here on even if
            // a later step throws.
            registerCommandReceiver();
            prepareTmpDir();
            AgentConfig.init(mContext, logLevel);
            // Monitoring is set up before the crash reporter. fillVersionName only runs inside
            // startCrash, so a version taken from the package info reaches the crash reporter but
            // not UTAnalytics.
            startAppMonitor();
            startCrash();
            if (!started.compareAndSet(false, true)) {
                logger.error("Failed to detect APMPlus instrumentation.  Something likely went wrong during your build process and you should contact helpdesk.example");
            }
        } catch (Throwable e) {
            logger.error("Error occurred while starting the APMPlus agent!", e);
        }
    }

    private void startCrash() {
        try {
            if (this.crashEnabled) {
                // Reads the token stored by APMPlus.setUserToken, or "apmplus" if none was stored.
                String userToken = APMPlus.getUserToken(mContext);
                fillVersionName(this.application);
                CrashReporterConfigure.getInstance().setEnableDumpSysLog(true);
                CrashReporterConfigure.getInstance().setEnableDumpRadioLog(true);
                CrashReporterConfigure.getInstance().setEnableDumpEventsLog(true);
                // Crash reporter debug mode follows the agent's DEBUG level.
                if (logLevel == LogLevel.DEBUG) {
                    CrashReporterConfigure.getInstance().setEnableDebug(true);
                }
                // ANRs are captured on all threads, not only the main thread, and deduplication
                // and breakpad dumps are switched off.
                CrashReporterConfigure.getInstance().setEnableCatchANRException(true);
                CrashReporterConfigure.getInstance().setEnableANRMainThreadOnly(false);
                CrashReporterConfigure.getInstance().enableDeduplication = false;
                CrashReporterConfigure.getInstance().enableBreakPadDump = false;

                // All settings above are applied to the configure singleton before enable receives
                // the key, version, channel and token.
                CrashReporter.getInstance().enable(application.getApplicationContext(), appKey, appVersion, channel, userToken);
                logger.info("crash start successfully");
            } else {
                logger.info("crash close");
            }
        } catch (Throwable e) {
            logger.error("startCrash", e);
        }
    }


    private final void startAppMonitor() {
        logger.info("startAppMonitor begin");
        // DEBUG forces full sampling of 10000, overriding any value from setSampling, and turns on
        // the analytics debug mode.
        if (logLevel == LogLevel.DEBUG) {
            this.sampling = 10000;
            UTAnalytics.getInstance().turnOnDebug();
        }
        logger.info("startAppMonitor begin sampling[" + sampling + "]");
        UTAnalytics.getInstance().turnOffAutoPageTrack();
        // The analytics crash handler is turned off; crashes are captured by CrashReporter in
        // startCrash instead.
        UTAnalytics.getInstance().turnOffCrashHandler();
        UTAnalytics.getInstance().setContext(application.getBaseContext());
        UTAnalytics.getInstance().setAppApplicationInstance(application);
        UTAnalytics.getInstance().setChannel(channel);
        // An empty version is not passed to the analytics instance.
        if (!TextUtils.isEmpty(appVersion)) {
            UTAnalytics.getInstance().setAppVersion(appVersion);
        }
        // When the manifest gives no secret, BootstrapApplication passes the app key as the
        // secret.
        UTAnalytics.getInstance().setRequestAuthentication(new UTBaseRequestAuthentication(this.appKey, this.appSecret));
        AppMonitor.setSampling(sampling);
        AppMonitor.enableLog(false);
        NetworkReporter.registerMetrics();
        logger.info("startAppMonitor end");
    }

    private final void prepareTmpDir() {
        // The default debug dir is <filesDir>/tmp; a type 2 broadcast later replaces it and a type
        // 3 broadcast clears it.
        String tmpDir = application.getFilesDir() + "/tmp";
        File file = new File(tmpDir);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
        AgentConfig.setDebugDir(tmpDir);
    }

    private void fillVersionName(Application application) {
        try {
            // Only an empty version is filled, from the package's versionName. If the lookup
            // fails, the exception is dropped and the version stays empty.
            if (TextUtils.isEmpty(appVersion)) {
                PackageInfo pi = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                appVersion = pi.versionName;
            }
        } catch (Exception e) {
        }
    }

    boolean isStarted() {
        return started.get();
    }

    //----------------------Command API------------------------------//
    private void registerCommandReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.apmplus.android.ACTION");
        // Not exported, so only the app's own broadcasts reach it (the flag exists from API 33)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(commandReceiver, filter);
        }
    }

    /**
     * Created when the builder is constructed, before start registers it; onReceive runs on the
     * main thread for each matching broadcast.
     */
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            try {
                String action = intent.getAction();
                // The filter already limits delivery to this action; this check drops any other
                // intent that reaches the receiver.
                if (!TextUtils.equals(action, "com.alibaba.apmplus.android.ACTION")) {
                    return;
                }

                // 1: user token, 2: open debug dir, 3: close debug dir
                int type = intent.getIntExtra("type", -1);
                switch (type) {
                    case 2:
                        String dir = intent.getStringExtra("debug_dir");
                        // A missing or empty dir leaves the current debug dir unchanged.
                        if (!TextUtils.isEmpty(dir)) {
                            AgentConfig.setDebugDir(dir);
                            logger.debug("open debug dir[" + dir + "] successfully");
                        } else {
                            logger.warning("open debug dir failed");
                        }
                        break;
                    case 3:
                        logger.debug("close debug");
                        AgentConfig.clearDebugDir();
                        break;
                    case 1:
                        String nick = intent.getStringExtra("user_token");
                        // The token is passed through as received; APMPlus.setUserToken itself
                        // never sends an empty one.
                        CrashReporterEnvironment.getInstance().setUserNick(nick);
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                logger.error("broadcastReceiver failed", e);
            }
        }
    };
}
