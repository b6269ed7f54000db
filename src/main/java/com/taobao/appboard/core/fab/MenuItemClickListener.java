/*
 * Handles a click on a base component in the float menu. The component's own onClick always runs
 * first. The menu then either switches to the circle of sub components this device supports or,
 * when there are none, hides itself.
 */
package com.taobao.appboard.core.fab;

import android.view.View;

import com.taobao.appboard.core.comp.AbstractBaseComp;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.util.Logger;

import java.util.List;

class MenuItemClickListener implements View.OnClickListener {
	final FloatMenuView owner;
	final AbstractBaseComp comp;
	MenuItemClickListener(FloatMenuView owner,AbstractBaseComp comp) {
		this.owner = owner;
		this.comp=comp;
	}

	@Override
	public void onClick(View v) {
		Logger.debug();
		this.comp.onClick();
		List componentList = this.comp.mAbstractComponentList;
		// Only entries this device supports are shown, so a group with none is treated as empty.
		int supportItemCount = 0;
		for (int i = 0; componentList != null && i < componentList.size(); i++) {
			if (((AbstractComponent) componentList.get(i)).isDeviceSupport())
				supportItemCount++;
		}
		if (supportItemCount >= 1) {
			this.owner.hideMainItems();
			this.owner.showSubItems(this.comp);
		} else {
			this.owner.hide();
		}
	}

}
