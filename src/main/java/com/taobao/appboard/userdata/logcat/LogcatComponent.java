/*
 * Tool entry for the live logcat viewer. A tap records the page view "Button_Tools_Alog", starts
 * LogcatActivity and returns false.
 */
package com.taobao.appboard.userdata.logcat;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.util.TrackingUtils;

public class LogcatComponent extends AbstractComponent {

    public LogcatComponent(Application app) {
        super(app);
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_icon_logcat;
    }

    @Override
    public boolean isDeviceSupport() {
        // Reports support on every device.
        return true;
    }

    @Override
    public boolean onClick(Context context) {
        TrackingUtils.sendPageView("Button_Tools_Alog");
        LogcatActivity.start(context);
        return false;
    }

    @Override
    public void onClose() {

    }

    @Override
    public String title() {
        // The title comes from the application's string resources through mApp.
        return mApp.getString(R.string.prettyfish_logcat_title);
    }

}
