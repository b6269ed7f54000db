/*
 * Click listener that passes a click to ShowLogDataActivity's onBackPressed, so it acts like the
 * back key.
 */
package com.taobao.appboard.userdata.logcat;

import android.view.View;

 class ShowLogBackListener implements android.view.View.OnClickListener {

    final ShowLogDataActivity activity;

    ShowLogBackListener(ShowLogDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }

}
