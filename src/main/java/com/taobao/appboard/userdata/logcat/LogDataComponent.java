/*
 * Tool entry for stored log data. A tap records the page view "Button_Tools_ShowAlog" and opens
 * DataFileListActivity with type code 8, the same code SaveClickListener uses when it writes
 * logcat files.
 */
package com.taobao.appboard.userdata.logcat;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.userdata.file.DataFileListActivity;
import com.taobao.appboard.util.TrackingUtils;

public class LogDataComponent extends AbstractComponent {

    public LogDataComponent(Application app) {
        super(app);
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_icon_logcatdata;
    }

    @Override
    public boolean isDeviceSupport() {
        // Reports support on every device.
        return true;
    }

    @Override
    public boolean onClick(Context context) {
        TrackingUtils.sendPageView("Button_Tools_ShowAlog");
        DataFileListActivity.launch(context, 8);
        return false;
    }

    @Override
    public void onClose() {

    }

    @Override
    public String title() {
        // The title is read from the application's string resources through mApp.
        return mApp.getString(R.string.prettyfish_logdata_title);
    }

}
