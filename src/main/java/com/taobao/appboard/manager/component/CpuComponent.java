package com.taobao.appboard.manager.component;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.perf.view.RecordView;
import com.taobao.appboard.service.MonitorClient;
import com.taobao.appboard.util.TrackingUtils;

public class CpuComponent extends AbstractComponent {
    private RecordView recordView;
    private long startTime = 0;

    public CpuComponent(Application app) {
        super(app);
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_cpu;
    }

    @Override
    public String title() {
        return mApp.getString(R.string.prettyfish_cpu_title);
    }

    /**
     * Stores the start time for the duration sent on close. It shows tool 1, the CPU monitor,
     * and then the record view.
     */
    @Override
    public boolean onClick(Context context) {
        startTime = System.currentTimeMillis();
        MonitorClient.showTool(1);
        recordView = new RecordView(context, 1, new CpuControlListener(this));
        recordView.attachView();
        return true;
    }

    /**
     * Hides the tool through MonitorClient and detaches the view. The null check lets this run when no
     * view was attached, or a second time.
     */
    @Override
    public void onClose() {
        TrackingUtils.sendPageDuration("Perf_CPU", startTime);
        MonitorClient.hideTool();
        if (recordView != null) {
            recordView.detachView();
            recordView = null;
        }
    }

    @Override
    public boolean isDeviceSupport() {
        return true;
    }


}
