/*
 * Hands a cover-layer pick to the component's FontView as its target text view; null clears the
 * selection.
 */
package com.taobao.appboard.ued.font;

import android.view.View;
import android.widget.TextView;

import com.taobao.appboard.ued.coord.ViewSelectListener;

class FontSelectCallback implements ViewSelectListener {
	final FontComponent component;
	FontSelectCallback(FontComponent component){
		this.component = component;
	}
	@Override
	public void onViewSelected(View selectedView) {
		// 取消选择，找不到targetView等
		if (null != component.fontView) {
			// The cast relies on TextView-only mode, where non-TextView picks arrive as null.
			component.fontView.setFontTextView((TextView) selectedView);
		}
	}
}
