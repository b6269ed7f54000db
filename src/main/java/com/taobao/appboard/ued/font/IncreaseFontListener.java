/*
 * Click handler for the plus button: it grows the selected text view's font by one pixel through
 * FontView.setFontSize, and does nothing without a selection.
 */
package com.taobao.appboard.ued.font;

import android.view.View;

class IncreaseFontListener implements View.OnClickListener {
	final FontView fontView;
	IncreaseFontListener(FontView fontView){
		this.fontView = fontView;
	}
	@Override
	public void onClick(View v) {
		if (null != fontView.fontTextView) {
			float oldSize = fontView.fontTextView.getTextSize();
			float newSize = oldSize + 1;
			fontView.setFontSize(newSize);
		}
	}
}
