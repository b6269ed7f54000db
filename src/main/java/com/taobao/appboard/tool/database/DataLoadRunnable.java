/*
 * Runs the detail activity's table query and then, only when at least one column name came back
 * and a handler exists, posts the activity's display runnable through that handler.
 */
package com.taobao.appboard.tool.database;

class DataLoadRunnable implements Runnable {

    final DatabaseDetailActivity activity;

    DataLoadRunnable(DatabaseDetailActivity databaseDetailActivity) {
        activity = databaseDetailActivity;
    }

    @Override
    public void run() {
        activity.queryTable();
        if (null != activity.columnNames && activity.columnNames.size() > 0) {
            if (null != activity.handler) {
                activity.handler.post(activity.showRunnable);
            }
        }
    }
}
