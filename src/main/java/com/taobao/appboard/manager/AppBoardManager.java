/*
 * A single process-wide manager picks one Tracker from a performance code, starts the shared
 * TimerDriver, and registers a listener whose ticks refresh the current tracker. setApplication
 * must run before show, or show only logs and returns. While a tracker exists, show only changes a
 * CombinedTracker's mode. hide stops the tracker and the timer. startRecording and stopRecording
 * pass through to the tracker's prepare and release.
 */
package com.taobao.appboard.manager;

import android.app.Application;

import com.taobao.appboard.perf.timer.TimerDriver;
import com.taobao.appboard.perf.timer.TimerTickListener;
import com.taobao.appboard.manager.tracker.CombinedTracker;
import com.taobao.appboard.manager.tracker.CpuTracker;
import com.taobao.appboard.manager.tracker.FpsTracker;
import com.taobao.appboard.manager.tracker.MemoryTracker;
import com.taobao.appboard.manager.tracker.NetworkTracker;
import com.taobao.appboard.manager.tracker.Tracker;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;

public final class AppBoardManager {

    /**
     * Created lazily by getInstance.
     */
    private static AppBoardManager instance;

    /**
     * The same listener object is passed to addListener in show and to removeListener in hide.
     */
    private final TimerTickListener listener = new ManagerListener(this);

    private Application application;

    /**
     * Package-private so ManagerListener can read it on each tick. Null means nothing is shown.
     */
    Tracker tracker;

    private AppBoardManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static AppBoardManager getInstance() {
        if (instance == null) {
            instance = new AppBoardManager();
        }
        return instance;
    }

    /**
     * Codes: 1 CPU, 2 memory, 3 network, 4 FPS, 5 or 6 combined. Any other code still starts the
     * timer and adds the listener but leaves tracker null, so the next show runs this path again.
     */
    public void show(int performance) {
        if(application == null){
            Logger.log("","mApplication is null");
            return;
        }

        // A second show never replaces the tracker. For example, show(1) then show(2) keeps the
        // CPU tracker; only a combined tracker takes the new mode.
        if (null != tracker) {
            Logger.log("","mTrackController is shown");
            if (tracker instanceof CombinedTracker) {
                ((CombinedTracker) tracker).setMode(performance);
            }
            return;
        }
        TimerDriver.getInstance().start();
        TimerDriver.getInstance().addListener(listener);
        if (1 == performance) {
            tracker = new CpuTracker(application);
            tracker.start(ReportConfig.pid);
        } else if (2 == performance) {
            tracker = new MemoryTracker(application);
            tracker.start(ReportConfig.pid);
        } else if (3 == performance) {
            tracker = new NetworkTracker(application);
            tracker.start(ReportConfig.pid);
        } else if (4 == performance) {
            tracker = new FpsTracker(application);
            tracker.start(ReportConfig.pid);
        } else if (5 == performance || 6 == performance) {
            tracker = new CombinedTracker(application,performance);
            tracker.start(ReportConfig.pid);
        }
    }

    public void setApplication(Application mApplication) {
        Logger.log( "","=========mApplication:", this.application);
        this.application = mApplication;
    }

    /**
     * tracker is set to null so the next show builds a fresh tracker.
     */
    public void hide() {
        Logger.flush();

        if (null != tracker) {
            tracker.stop();
            tracker = null;
        }

        TimerDriver.getInstance().stop();
        TimerDriver.getInstance().removeListener(listener);
    }

    /**
     * Does nothing when no tracker is shown.
     */
    public void startRecording() {
        if (null != this.tracker) {
            tracker.prepare();
        }
    }

    public void stopRecording() {
        if (null != this.tracker) {
            tracker.release();
        }
    }

}
