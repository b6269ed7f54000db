/*
 * Bundles the views of one inflated menu item; root is the item's ll_menuitem view, which the menu
 * adds to its frame, positions and shows or hides.
 */
package com.taobao.appboard.core.fab;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.appboard.R;

class MenuItemHolder {
	final FloatMenuView owner;
	View root;
	ImageView icon;
	TextView label;
	
	public MenuItemHolder(FloatMenuView owner,View itemRoot) {
		this.owner=owner;
		this.root = itemRoot.findViewById(R.id.ll_menuitem);
		this.icon = ((ImageView) itemRoot.findViewById(R.id.iv_menuicon));
		this.label = ((TextView) itemRoot.findViewById(R.id.tv_menutext));
	}
}
