package com.taobao.appboard.manager.component;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.perf.view.RecordView;
import com.taobao.appboard.service.MonitorClient;
import com.taobao.appboard.util.TrackingUtils;

public class MemoryComponent extends AbstractComponent {
    private RecordView recordView;
    private long startTime = 0;

    public MemoryComponent(Application app) {
        super(app);
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_memory;
    }

    @Override
    public String title() {
        return mApp.getString(R.string.prettyfish_mem_title);
    }


    @Override
    public boolean isDeviceSupport() {
        return true;
    }

    /**
     * Stores the start time for the duration sent on close. It shows tool 2, the memory monitor,
     * and then the record view.
     */
    @Override
    public boolean onClick(Context context) {
        startTime = System.currentTimeMillis();
        MonitorClient.showTool(2);
        recordView = new RecordView(context, 2, new MemoryControlListener(this));
        recordView.attachView();
        return true;

    }

    /**
     * Hides the tool through MonitorClient and detaches the view. The null check lets this run when no
     * view was attached, or a second time.
     */
    @Override
    public void onClose() {
        TrackingUtils.sendPageDuration("Perf_Mem",startTime);
        MonitorClient.hideTool();
        if (recordView != null) {
            recordView.detachView();
            recordView = null;
        }
    }

}
