/*
 * Classifies touches on the table for RowClickListener. A quick tap sets the activity's
 * isSingleTap to true, while a shown press or a long press clears it, so a row click after a held
 * finger does not open the detail view. Every callback also logs the event.
 */
package com.taobao.appboard.tool.database;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.taobao.appboard.util.Logger;

class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

    final DatabaseDetailActivity activity;

    TouchGestureListener(DatabaseDetailActivity databaseDetailActivity) {
        activity = databaseDetailActivity;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Logger.log("", e.toString());

        activity.isSingleTap = false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Logger.log("", e.toString());

        activity.isSingleTap = false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.log("", e.toString());
        activity.isSingleTap = true;
        return true;
    }
}
