/*
 * Opens the font tool as a full-screen overlay holding a cover layer in TextView-only mode and a
 * draggable FontView. A pick on the cover layer flows through FontSelectCallback into the
 * FontView, whose buttons resize the picked text. FontView redraws the cover after each selection
 * change.
 */
package com.taobao.appboard.ued.font;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.ued.coord.CoverLayerView;
import com.taobao.appboard.util.OverlayUtils;
import com.taobao.appboard.util.TrackingUtils;

public class FontComponent extends AbstractComponent {

	private View overlay = null;
	private CoverLayerView coverLayer;
	FontView fontView;

	public FontComponent(Application app) {
		super(app);
	}

	@Override
	public boolean isDeviceSupport() {
		return true ;
	}

	@Override
	public int iconRes() {
		return R.drawable.prettyfish_ued_font;
	}

	@Override
	public String title() {
		return "字体";
	}

	@Override
	public boolean onClick(Context context) {
		TrackingUtils.sendPageView("Button_Ued_Font");

		// The inflated overlay is reused until onClose clears it, while views and listener are
		// rewired on every click.
		if (null == overlay) {
			overlay = View.inflate(context, R.layout.prettyfish_ued_uedfont_coverview, null);
		}
		// 标杆覆盖图
		coverLayer = (CoverLayerView) overlay.findViewById(R.id.clv_coverlayer);
		coverLayer.setListener(new FontSelectCallback(this));
		coverLayer.setViewType(1);
		
		// 信息展示
		fontView = (FontView) overlay.findViewById(R.id.fv_fontview);
		fontView.setUpdateView(coverLayer);
		
		OverlayUtils.addFullScreenOverlay(context, overlay);
		return true;
	}

	@Override
	public void onClose() {
		if(null != fontView){
			fontView.detachUpdateView();
		}
		// coverLayer is dereferenced directly, so onClose requires an earlier onClick. Nulling
		// overlay makes the next click inflate a fresh one.
		coverLayer.reset();
		OverlayUtils.removeOverlaySafely(mApp, overlay);
		overlay = null;
	}

}
