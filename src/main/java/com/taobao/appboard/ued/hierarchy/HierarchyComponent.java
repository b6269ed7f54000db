/*
 * Opens a layout-hierarchy popup over the top tracked activity on click and releases it when the
 * component closes. Each click builds a new HierarchyPopup and enables layer interaction on it.
 * onClose releases the popup and drops the reference, doing nothing when there is none.
 */
package com.taobao.appboard.ued.hierarchy;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.util.TrackingUtils;
import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.core.comp.AbstractComponent;

public class HierarchyComponent extends AbstractComponent {

    HierarchyPopup popup;

    public HierarchyComponent(Application application) {
        super(application);
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_ued_hierarchy;
    }

    @Override
    public String title() {
        return "布局";
    }

    @Override
    public boolean isDeviceSupport() {
        //所有设备可用
        return true;
    }

    @Override
    public boolean onClick(Context context) {
        TrackingUtils.sendPageView("Button_Ued_Hierarchy");
        // A new popup is built on every click and replaces the held reference.
        popup = new HierarchyPopup(ActivityTracker.getInstance().getTopActivity());
        popup.setLayerInteraction(true);
        return true;
    }

    @Override
    public void onClose() {
        if (popup != null) {
            popup.release();
        }
        popup = null;
    }
}
