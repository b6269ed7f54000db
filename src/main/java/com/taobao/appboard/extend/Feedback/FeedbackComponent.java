/*
 * Built by AppBoard.init into the extend group. Its icon and title come from the library's
 * resources, and mApp, passed through the AbstractComponent constructor, resolves the title.
 */
package com.taobao.appboard.extend.Feedback;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.AbstractComponent;

/**
 * Extend-group entry for feedback: clicking opens FeedbackActivity. It holds no state, so onClose
 * has nothing to release, and it runs on every device.
 */
public class FeedbackComponent extends AbstractComponent {

    public FeedbackComponent(Application app) {
        super(app);
    }

    @Override
    public int iconRes() {
        return R.drawable.pf_icon_feedback;
    }

    @Override
    public void onClose() {
        //do nothing
    }

    @Override
    public boolean onClick(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // A context that is not an activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK, so the flag lets any context passed in work.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    @Override
    public String title() {
        return mApp.getString(R.string.prettyfish_feedback);
    }

    @Override
    public boolean isDeviceSupport() {
        return true;
    }
}
