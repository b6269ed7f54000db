/*
 * Adds a panel entry with its own icon and localized title. A click records a page-view event and
 * opens the app file list with code 11, then returns false.
 */
package com.taobao.appboard.tool.sharedprefs;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.util.TrackingUtils;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.tool.file.AppFileListActivity;

public class SharedPrefComponent extends AbstractComponent{

    public SharedPrefComponent(Application app) {
        super(app);
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_icon_sp;
    }

    @Override
    public void onClose() {
        //do nothing
    }

    @Override
    public boolean onClick(Context context) {
        TrackingUtils.sendPageView("Button_Data_SPUD");
        AppFileListActivity.start(context, 11);
        return false;
    }

    @Override
    public String title() {
        return mApp.getString(R.string.prettyfish_sp_title);
    }

    @Override
    public boolean isDeviceSupport() {
        // Every device is treated as supported, with no check made.
        return true;
    }
}
