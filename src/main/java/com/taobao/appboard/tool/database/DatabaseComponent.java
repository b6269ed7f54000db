/*
 * Adds a panel entry with its own icon and localized title. A click records a page-view event and
 * opens the app file list with code 12.
 */
package com.taobao.appboard.tool.database;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.util.TrackingUtils;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.tool.file.AppFileListActivity;

public class DatabaseComponent extends AbstractComponent {

    public DatabaseComponent(Application app) {
        super(app);
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_icon_db;
    }

    @Override
    public void onClose() {

    }

    @Override
    public boolean onClick(Context context) {
        TrackingUtils.sendPageView("Button_Data_Database");
        AppFileListActivity.start(context, 12);
        // The file list is launched before false is returned, so the return value does not stop
        // the launch.
        return false;
    }

    @Override
    public String title() {
        return mApp.getString(R.string.prettyfish_database_title);
    }

    @Override
    public boolean isDeviceSupport() {
        // Every device is reported as supported; no check is made.
        return true;
    }
}
