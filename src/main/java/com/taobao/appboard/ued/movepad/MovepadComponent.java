/*
 * Drives the move tool overlay. onClick inflates the cover view once and reuses it later, connects
 * the cover layer's view selection to the movepad through MovepadCoverListener, and gives the
 * movepad the cover layer to redraw after each nudge. onClose releases the movepad, resets the
 * cover layer, removes the overlay and drops the cover view, so the next click inflates a fresh
 * one. Call onClick before onClose, since mCoverLayerView is assigned only in onClick.
 */
package com.taobao.appboard.ued.movepad;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.ued.coord.CoverLayerView;
import com.taobao.appboard.util.OverlayUtils;
import com.taobao.appboard.util.TrackingUtils;

/**
 * 移动工具,最终组件
 * Internal use.
 */
public class MovepadComponent extends AbstractComponent {

    /**
     * Package-visible so MovepadCoverListener can hand it the selected view.
     */
    MovepadView mMovepadView;

    private CoverLayerView mCoverLayerView;

    private View mCoverView = null;

    public MovepadComponent(Application app) {
        super(app);
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_ued_move;
    }

    @Override
    public boolean isDeviceSupport() {
        return true;
    }

    @Override
    public boolean onClick(Context context) {
        TrackingUtils.sendPageView("Button_Ued_Move");
        if (mCoverView == null) {
            mCoverView = View.inflate(context, R.layout.prettyfish_ued_movepad_coverview, null);
        }
        // These lookups and listener wiring run on every click, even when the cover view is
        // reused.
        mCoverLayerView = (CoverLayerView) mCoverView.findViewById(R.id.clv_coverlayer);
        mCoverLayerView.setListener(new MovepadCoverListener(this));
        mMovepadView = (MovepadView) mCoverView.findViewById(R.id.mpv_movepad);
        mMovepadView.setUpdateView(mCoverLayerView);
        OverlayUtils.addFullScreenOverlay(context, mCoverView);
        return true;
    }

    @Override
    public void onClose() {
        if (mMovepadView != null) {
            mMovepadView.release();
        }
        mCoverLayerView.reset();
        OverlayUtils.removeOverlaySafely(mApp, mCoverView);
        mCoverView = null;
    }

    @Override
    public String title() {
        return "移动";
    }
}
