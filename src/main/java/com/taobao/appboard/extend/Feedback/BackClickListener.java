/*
 * Click handler that makes a tap on FeedbackActivity's action bar close view act exactly like a
 * back press.
 */
package com.taobao.appboard.extend.Feedback;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    BackClickListener(final FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.onBackPressed();
    }
}
