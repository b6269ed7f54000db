/*
 * Handles the back button of the float menu: hides the sub component circle and its back button,
 * then lays out the base components again.
 */
package com.taobao.appboard.core.fab;

import android.view.View;

import com.taobao.appboard.util.Logger;

class MenuBackClickListener implements View.OnClickListener {
	final FloatMenuView owner;
	MenuBackClickListener(FloatMenuView owner) {
		this.owner=owner;
	}

	@Override
	public void onClick(View v) {
		Logger.info("", "iv_back click");
		owner.hideSubItems();
		owner.showMainItems();
	}

}
