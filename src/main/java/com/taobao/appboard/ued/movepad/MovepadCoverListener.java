/*
 * Forwards each view picked on the cover layer to the component's movepad as the target of its
 * arrow buttons, and does nothing while no movepad has been set up.
 */
package com.taobao.appboard.ued.movepad;

import android.view.View;

import com.taobao.appboard.ued.coord.ViewSelectListener;

class MovepadCoverListener implements ViewSelectListener {

    final MovepadComponent component;

    MovepadCoverListener(MovepadComponent component) {
        this.component = component;
    }

    @Override
    public void onViewSelected(View view) {
        if (component.mMovepadView != null) {
            component.mMovepadView.setMovableView(view);
        }
    }
}
