/*
 * Passes every touch on the table both to the header's horizontal scroll view and to the
 * activity's gesture detector. Dragging therefore scrolls the header, which ScrollSyncListener
 * mirrors to the rows, and taps get classified for row clicks.
 */
package com.taobao.appboard.tool.database;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.taobao.appboard.R;

class ScrollTouchListener implements View.OnTouchListener {

    final DatabaseDetailActivity activity;

    ScrollTouchListener(DatabaseDetailActivity databaseDetailActivity) {
        activity = databaseDetailActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        HorizontalScrollView headerScroll = (HorizontalScrollView) activity.headerView
                .findViewById(R.id.shsv_item);
        headerScroll.onTouchEvent(event);
        // Return false so event scrolls the listview
        activity.gestureDetector.onTouchEvent(event);
        // Both consumers see the event before false is returned; the detector's own result is
        // ignored.
        return false;
    }
}
