package com.taobao.appboard.manager.component;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.perf.view.RecordView;
import com.taobao.appboard.service.MonitorClient;
import com.taobao.appboard.util.TrackingUtils;

public class TrafficComponent extends AbstractComponent {
    private RecordView recordView;
    private long startTime = 0;

    public TrafficComponent(Application app) {
        super(app);
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_traffic;
    }

    @Override
    public String title() {
        return mApp.getString(R.string.prettyfish_traffic_title);
    }


    @Override
    public boolean isDeviceSupport() {
        return true;
    }

    /**
     * Stores the start time for the duration sent on close. It shows tool 3, the traffic monitor,
     * and then the record view.
     */
    @Override
    public boolean onClick(Context context) {
        startTime = System.currentTimeMillis();
        MonitorClient.showTool(3);
        recordView = new RecordView(context, 3, new TrafficControlListener(this));
        recordView.attachView();
        return true;
    }

    /**
     * Hides the tool through MonitorClient and detaches the view. The null check lets this run when no
     * view was attached, or a second time.
     */
    @Override
    public void onClose() {
        TrackingUtils.sendPageDuration("Perf_Traffic",startTime);
        MonitorClient.hideTool();
        if (recordView != null) {
            recordView.detachView();
            recordView = null;
        }
    }

}
