/*
 * Opens and closes the color picker overlay. onClick builds the StrawGroupView on the application
 * context if needed and adds it as an overlay. onClose recycles its bitmaps, removes the overlay
 * and drops the group, so the next click builds a new group that captures the screen again.
 */
package com.taobao.appboard.ued.straw;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.util.OverlayUtils;
import com.taobao.appboard.util.TrackingUtils;

/**
 * 取色工具,最终组件
 * Internal use.
 */
public class StrawComponent extends AbstractComponent {

    private StrawGroupView strawGroup = null;

    public StrawComponent(Application app) {
        super(app);
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_ued_straw;
    }

    @Override
    public boolean isDeviceSupport() {
        return true;
    }

    @Override
    public boolean onClick(Context context) {
        TrackingUtils.sendPageView("Button_Ued_Straw");
        if (strawGroup == null) {
            strawGroup = new StrawGroupView(mApp);
        }
        OverlayUtils.addOverlay(mApp, strawGroup);
        return true;
    }

    @Override
    public void onClose() {
        // Recycling happens before the overlay is removed, and the reference is dropped so that a
        // later onClick cannot reuse a view whose bitmaps are gone.
        if (strawGroup != null) {
            strawGroup.removeStrawView();
            OverlayUtils.removeOverlaySafely(mApp, strawGroup);
            strawGroup = null;
        }
    }

    @Override
    public String title() {
        return "吸管";
    }
}
