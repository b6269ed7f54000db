/*
 * A one-shot layout listener tied to a single FontView.
 */
package com.taobao.appboard.ued.font;

import android.view.View;

/**
 * Redraws the outline once the resized text view has laid out again, then leaves it.
 */
class FontLayoutListener implements View.OnLayoutChangeListener {
	final FontView fontView;
	FontLayoutListener(FontView fontView){
		this.fontView = fontView;
	}
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		fontView.invalidateUpdateView();
		// Removing itself after the first change stops later layouts of the view from redrawing
		// the outline again.
		v.removeOnLayoutChangeListener(this);
	}
}
