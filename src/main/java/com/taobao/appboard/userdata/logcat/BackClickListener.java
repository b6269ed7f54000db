/*
 * Click listener that passes a click on its view to LogcatActivity's onBackPressed, so it acts
 * like the back key.
 */
package com.taobao.appboard.userdata.logcat;

import android.view.View;

 class BackClickListener implements android.view.View.OnClickListener {

    final LogcatActivity activity;

    BackClickListener(LogcatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }

}
