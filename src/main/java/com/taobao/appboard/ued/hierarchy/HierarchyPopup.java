/*
 * Shows a full-screen popup holding a ScalpelFrameLayout bound to the given activity's content
 * view. The constructor finds the content root, attaches the frame, then shows the popup; the
 * frame must exist first because the window is built around it. A missing root is only logged. Any
 * exception during setup calls release, which dismisses the popup, unbinds and destroys the frame
 * and clears the fields; afterwards setLayerInteraction and release find nulls and skip their
 * work.
 */
package com.taobao.appboard.ued.hierarchy;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.taobao.appboard.util.Logger;

public class HierarchyPopup {

    private PopupWindow popupWindow;
    private ScalpelFrameLayout frameLayout;
    private ViewGroup rootContainer;
    private Activity activity;

    public HierarchyPopup(Activity act) {
        try {
            rootContainer = (ViewGroup) act.findViewById(android.R.id.content);
            this.activity = act;
            // Only logged: nothing is attached or shown, and no popup or frame is created.
            if (rootContainer == null) {
                Logger.error("addRoot", "container view is null");
            } else {
                attachScalpel();
                showPopup();
            }
        } catch (Throwable t) {
            release();
            Logger.error("addRoot", t.getMessage());
        }
    }

    private void showPopup() {
        try {
            // The window is built once; the last constructor argument makes it focusable, and the
            // match-parent size fills the screen around the frame.
            if (popupWindow == null && activity != null) {
                popupWindow = new PopupWindow(frameLayout,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                // Because this listener closes the component, every dismissal path, including
                // release, reaches FabManager.
                popupWindow.setOnDismissListener(new HierarchyDismissListener(this));
            }
            // Shown centered on the content root with no offset.
            popupWindow.showAtLocation(rootContainer, Gravity.CENTER, 0, 0);
        } catch (Throwable t) {
            release();
        }
    }

    private void attachScalpel() {
        try {
            if (activity == null || rootContainer == null) {
                Logger.info("addScalpel", "add failed!");
            } else {
                if (!(rootContainer instanceof ViewGroup)) {
                    Logger.info("addScalpel", "already added");
                } else {
                    // The frame is created once and sized to fill its parent, while its root view
                    // is set again on each call.
                    if (frameLayout == null) {
                        frameLayout = new ScalpelFrameLayout(activity);
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        frameLayout.setLayoutParams(lp);
                    }
                    frameLayout.setRootView(rootContainer);
                }
            }
        } catch (Throwable t) {
            release();
            Logger.error("initScalpel", t.getMessage());
        }
    }

    public void release() {
        try {
            if (popupWindow != null) {
                // Dismissing here fires the dismiss listener, so release also triggers
                // FabManager.closeComponent.
                popupWindow.dismiss();
            }
            popupWindow = null;
            if (frameLayout != null) {
                // The root is unbound before the frame is destroyed.
                frameLayout.setRootView(null);
                frameLayout.destroy();
            }
            frameLayout = null;
            rootContainer = null;
            activity = null;
        } catch (Throwable t) {
            // Teardown errors are only logged, so release never throws to its caller.
            Logger.error("reset", t.getMessage());
        }
    }

    public void setLayerInteraction(boolean enable) {
        // After a failed setup or a release the frame is null, and there is nothing to enable.
        if (frameLayout != null) {
            frameLayout.setLayerInteractionEnabled(enable);
        }
    }
}
