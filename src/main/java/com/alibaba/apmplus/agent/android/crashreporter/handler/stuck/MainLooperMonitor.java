/*
 * Runs as a background thread that watches the main Looper for a single message taking too long to
 * dispatch. A Printer installed on the main Looper stamps the start of each message and clears the
 * stamp when it finishes. The run loop wakes every half interval, compares that stamp with the
 * clock, and tells the listener once per long message. A sampling step, run at start and on each
 * resume, decides whether checks happen at all, and ApplicationIdleMonitor supplies idle state and
 * rewrites intervalTime from the UI thread. The loop ends on interrupt or when the global close
 * flag in CrashReporterConfigure is set.
 */
package com.alibaba.apmplus.agent.android.crashreporter.handler.stuck;

import android.content.Context;
import android.os.Looper;
import android.util.Printer;

import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterConfigure;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterLogger;

//MainLooperMonitor是一个线程，不断的采样来确定是否卡顿
public class MainLooperMonitor extends Thread {
    private static final int DEFAULT_ANR_TIMEOUT = 5000;//单位：ms
    //  默认监听器，不做任何处理
    private static final MainLooperListener DEFAULT_ANR_LISTENER = new MainLooperListener() {
        @Override
        public void onAppNotResponding(String namePrefix) {
        }

        @Override
        public void onAppMonitorStat(String msg, int code) {
        }
    };

    private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {
        @Override
        public void onInterrupted(InterruptedException e) {
            CrashReporterLogger.w("MainLooperListener", "Interrupted: " + e.getMessage());
        }
    };

    /**
     * The setters swap a null argument for the no-op or logging default, so the run loop can call
     * these listeners without a null check.
     */
    private MainLooperListener _mainLooperListener = DEFAULT_ANR_LISTENER;
    private InterruptionListener _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;

    //  上报卡顿时传给监听器的线程名前缀，默认值是""
    private String _namePrefix = "";

    //  主线程开始分发消息的时间戳，分发结束后置为0
    private long _loopTimeStamp = 0;
    //  最近一次上报卡顿的消息的开始时间戳
    private long _reportedTimeStamp = 0;
    //屏幕活动状态监听
    private ApplicationIdleMonitor applicationIdleMonitor = null;
    //    堆栈采集开关
    public boolean _isStopMonitor = false;
    /**
     * When true, samplingCal turns monitoring on without a random draw.
     */
    public boolean _isCloseSampling = false;
    /**
     * Beta builds with a base interval of at least 1000 ms also skip the random draw and are
     * monitored.
     */
    public boolean _isBetaVersion = false;

    /**
     * 根据Looper打印的消息日志记录每条消息开始分发的时间，
     * 以">>>>> Dispatching to"开头时记录时间戳，以"<<<<< Finished to"开头时清零。
     */
    final Printer printer = new Printer() {
        @Override
        public void println(String x) {
            // The main Looper prints these two lines around each message it dispatches, so a
            // non-zero stamp means a message is in progress and shows when it started.
            if (x.startsWith(">>>>> Dispatching to")) {
                _loopTimeStamp = System.currentTimeMillis();
            } else if (x.startsWith("<<<<< Finished to")) {
                _loopTimeStamp = 0;
            }
        }
    };

    //  卡顿判断的基准时间间隔
    public long _baseInterval;

    //  当前的检测间隔时间
    public long intervalTime;

    //构造方法，在初始化的时候设置monitorTimeout
    public MainLooperMonitor(long monitorTimeout, Context context) {
        _baseInterval = monitorTimeout;
        intervalTime = _baseInterval;

        // 监听主线程Looper分发消息时打印的日志
        Looper.getMainLooper().setMessageLogging(printer);
        // The idle monitor keeps a reference back to this object so it can change intervalTime and
        // rerun samplingCal.
        applicationIdleMonitor = new ApplicationIdleMonitor(context, this);
    }

    //构造方法，有默认的monitorTimeout
    public MainLooperMonitor(Context context) {
        this(DEFAULT_ANR_TIMEOUT, context);
    }
    //外部调用，给_mainLooperListener赋值
    public MainLooperMonitor setMainLooperListener(MainLooperListener listener) {
        if (listener == null) {
            _mainLooperListener = DEFAULT_ANR_LISTENER;
        } else {
            _mainLooperListener = listener;
        }
        return this;
    }

    public MainLooperMonitor setInterruptionListener(InterruptionListener listener) {
        if (listener == null) {
            _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;
        } else {
            _interruptionListener = listener;
        }
        return this;
    }

    public MainLooperMonitor setReportThreadNamePrefix(String prefix) {
        _namePrefix = prefix == null ? "" : prefix;
        return this;
    }

    public MainLooperMonitor setReportMainThreadOnly() {
        // The listener then receives null as its prefix instead of a string.
        _namePrefix = null;
        return this;
    }

    public void setStopMonitor(boolean isStop) {
        _isStopMonitor = isStop;
    }

    //在这里循环监测主线程消息分发的耗时
    @Override
    public void run() {
        setName("MainLooper_Monitor");
        // When sampling sets _isStopMonitor to true, the loop below only sleeps and never checks
        // for stalls.
        samplingCal();

        //如果当前的监控主线程的线程没有被中断并且监控开关是打开的
        while (!isInterrupted() && !CrashReporterConfigure.getInstance().closeMainLooperMonitor) {
            try {
                //如果没有停止，有监测权利
                if (!_isStopMonitor) {
                    // The stamp is read once so every check below sees one value even if the main
                    // thread finishes or starts a message meanwhile.
                    final long startTimeStamp = _loopTimeStamp;
                    //用当前的时间戳减去之前设置的，得到间隔时间
                    final long currentTimeStamp = System.currentTimeMillis();
                    final long interval = Math.abs(currentTimeStamp - startTimeStamp);
//                    发现耗时较长时上报
                    if (startTimeStamp > 0 && startTimeStamp != _reportedTimeStamp && interval >= intervalTime) {
                        // Remembered so that one long message is reported once, not on every pass.
                        _reportedTimeStamp = startTimeStamp;
                        // With intervalTime 5000 and checks every 2500 ms, a message stamped at
                        // 1000 and still running at 6000 or later is reported on the first check
                        // that sees it; later checks skip it because its stamp equals
                        // _reportedTimeStamp.
                        _mainLooperListener.onAppNotResponding(_namePrefix);
                    }

                    //判断是否空闲超过五秒
                    if (applicationIdleMonitor.isIdleStatus()) {
                        // When idle, this extra sleep plus the half-interval sleep below add up to
                        // the drawn value: intervalTime 2000 and a draw of 3000 gives 2000 ms
                        // here, then 1000 ms.
                        long randomNumber;
                        //在间隔时间和5000之间取随机休眠时间
                        if (intervalTime < 5000) {
                            randomNumber = getRandomNumber((int) intervalTime, 5000);
                        } else {
                            randomNumber = getRandomNumber(5000, (int) intervalTime);
                        }
                        if (randomNumber > intervalTime / 2) {
                            Thread.sleep(randomNumber - intervalTime / 2);
                        }
                    }
                }
                Thread.sleep(intervalTime / 2);
            } catch (InterruptedException e) {
                // An interrupt ends the loop, whether it lands in a sleep or between sleeps.
                _interruptionListener.onInterrupted(e);
                break;
            }
        }
        //监控已关闭
        CrashReporterLogger.w("stuck is close");
    }

    //抽样计算是否开启监测
    public void samplingCal() {
        try {
            //如果未关闭采样
            if (!_isCloseSampling) {
//如果设置为beta版本，并且间隔不小于1秒，不停止监测
                if (_isBetaVersion && _baseInterval >= 1000) {
                    _isStopMonitor = false;
                    //否则启动抽样，在1-1001中取随机数，落在1-100时开启监测
                } else {
                    // The draw yields 1 to 1001 inclusive, so the 1 to 100 band turns monitoring
                    // on with a chance of 100 in 1001, just under 10 percent.
                    int nNumSampling = getRandomNumber(1, 1001);
                    if ((nNumSampling > 0 && nNumSampling <= 100)) {
                        _isStopMonitor = false;
                    } else {
                        _isStopMonitor = true;
                    }
                }
            } else {
                //否则不停止
                _isStopMonitor = false;
            }
        } catch (Exception e) {
            CrashReporterLogger.e("sampling cal err", e);
        }
    }

    //抽样方法
    private int getRandomNumber(int minNumber, int maxNumber) {
        int intRetNum = 0;
        try {
            // Math.random is in [0, 1), so the truncated product runs from 0 to max minus min and
            // the result lies in [min, max] inclusive; for (5000, 8000) that is 5000 to 8000.
            intRetNum = (int) (Math.random() * (maxNumber - minNumber + 1)) + minNumber;
        } catch (Exception e) {
            CrashReporterLogger.e("get random number err", e);
        }
        return intRetNum;
    }

    public interface MainLooperListener {
        void onAppNotResponding(String namePrefix);

        void onAppMonitorStat(String from, int code);
    }

    public interface InterruptionListener {
        void onInterrupted(InterruptedException e);
    }
}
