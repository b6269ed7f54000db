/*
 * Turns each timer tick into a refresh of whatever tracker the manager holds, and skips the tick
 * when there is none.
 */
package com.taobao.appboard.manager;

import com.taobao.appboard.perf.timer.TimerTickListener;

class ManagerListener implements TimerTickListener {

    final AppBoardManager manager;

    ManagerListener(AppBoardManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTick() {
        if (null != manager.tracker) {
            manager.tracker.refresh();
        }
    }
}
