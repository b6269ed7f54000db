/*
 * Shows a grid overlay, inflated from a layout, when the component is clicked and removes it when
 * the component closes. The inflated view is kept in gridView and reused on later clicks. As a
 * result, onClose removes the same instance that onClick added, even though onClose passes the
 * application rather than the click context.
 */
package com.taobao.appboard.ued.grid;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.taobao.appboard.R;
import com.taobao.appboard.util.OverlayUtils;
import com.taobao.appboard.util.TrackingUtils;
import com.taobao.appboard.core.comp.AbstractComponent;

public class GridComponent extends AbstractComponent {

    private View gridView = null;

    public GridComponent(Application application) {
        super(application);
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_grid;
    }

    @Override
    public String title() {
        return mApp.getString(R.string.prettyfish_grid_title);
    }

    @Override
    public boolean isDeviceSupport() {
        //所有设备可用
        return true;
    }

    @Override
    public boolean onClick(Context context) {
        TrackingUtils.sendPageView("Button_Ued_Grid");
        // The layout is inflated only on the first click, so every later click hands the same view
        // to addOverlay.
        if (gridView == null) {
            gridView = View.inflate(context, R.layout.prettyfish_uedgird, null);
        }
        OverlayUtils.addOverlay(context, gridView);
        return true;
    }

    @Override
    public void onClose() {
        OverlayUtils.removeOverlaySafely(mApp, gridView);
    }
}
