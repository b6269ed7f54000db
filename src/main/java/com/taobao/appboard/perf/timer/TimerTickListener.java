/*
 * Callback that TimerTickTask runs on a scheduler pool thread at each tick.
 */
package com.taobao.appboard.perf.timer;

public interface TimerTickListener {
    public void onTick();
}
