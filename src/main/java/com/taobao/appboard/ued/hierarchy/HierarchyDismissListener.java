/*
 * When the hierarchy popup is dismissed, whether by the user or through release, calls
 * FabManager.closeComponent.
 */
package com.taobao.appboard.ued.hierarchy;

import android.widget.PopupWindow;

import com.taobao.appboard.core.fab.FabManager;

class HierarchyDismissListener implements PopupWindow.OnDismissListener {

    final HierarchyPopup owner;

    HierarchyDismissListener(final HierarchyPopup hierarchyPopup) {
        owner = hierarchyPopup;
    }

    @Override
    public void onDismiss() {
        FabManager.closeComponent();
    }
}
