/*
 * Wraps the detail activity's updateTableViews call as a Runnable so it can be posted or run
 * later.
 */
package com.taobao.appboard.tool.database;

class LoadTableRunnable implements Runnable {

    final DatabaseDetailActivity activity;

    LoadTableRunnable(DatabaseDetailActivity databaseDetailActivity) {
        activity = databaseDetailActivity;
    }

    @Override
    public void run() {
        activity.updateTableViews();
    }
}
