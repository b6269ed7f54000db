/*
 * Hides the float menu when a click lands on the menu view's own background rather than on an item
 * or the back button.
 */
package com.taobao.appboard.core.fab;

import android.view.View;

import com.taobao.appboard.util.Logger;

class EmptyAreaClickListener implements View.OnClickListener {
	final FloatMenuView owner;

	EmptyAreaClickListener(FloatMenuView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Logger.info("", "OnEmptyAreaClicked");
		owner.hide();
	}
	
}
