/*
 * Handles a click on a sub component in the float menu by passing it to
 * FloatMenuManager.openComponent, which hides the menu and may make it the current component.
 */
package com.taobao.appboard.core.fab;

import android.view.View;

import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.util.Logger;

class SubComponentClickListener implements View.OnClickListener {
	final FloatMenuView owner;
	final AbstractComponent component;
	SubComponentClickListener(FloatMenuView owner,AbstractComponent component) {
		this.owner=owner;
		this.component=component;
	}

	@Override
	public void onClick(View v) {
		Logger.info("", "SubViewHolderList click");
		FloatMenuManager.openComponent(this.component);
	}
}
