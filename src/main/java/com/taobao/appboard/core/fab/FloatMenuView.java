/*
 * A menu laid out as a circle of items inside a square frame. Two fixed pools of eight item views
 * are inflated up front, one for the base components and one for a chosen component's sub
 * components, and items are placed by setting their x and y around the centre. Picking a base item
 * swaps the main circle for the sub circle and shows a back button; back restores the main circle.
 * Clicks on empty space and the back key hide the whole view without removing it.
 */
package com.taobao.appboard.core.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.AbstractBaseComp;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.core.comp.BaseCompListMgr;
import com.taobao.appboard.util.DensityUtil;
import com.taobao.appboard.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Radial menu listing the base components and, after one is picked, its sub components.
 */
public class FloatMenuView extends FrameLayout {
	/**
	 * Size of each item pool and the cap on how many entries of either list are shown.
	 */
	private final int maxItems = 8;
	/**
	 * These three sizes start in dp and are converted to pixels in initView before any item is
	 * placed.
	 */
	private int itemSize = 51;
	private int menuSize = 270;
	private int radius = 90;
	private final double pi = 3.14;
	private List menuItems;
	private List subMenuItems;
	private ImageView backButton;
	private final View.OnClickListener emptyAreaListener = new EmptyAreaClickListener(
			this);

	public FloatMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public FloatMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FloatMenuView(Context context) {
		super(context);
		initView(context);
	}

	

	/**
	 * The sine of the angle gives the horizontal offset from the centre, so index 0 sits at the
	 * top and items go clockwise. At one pixel per dp the centred left edge is (270 - 51) / 2 =
	 * 109; for index 1 of 4 the offset truncates to 89, giving x 198.
	 */
	private float computeX(int index, int count) {
		double deltaX = Math.sin(pi * 2 * index / count) * radius;
		return (int) deltaX + (menuSize - itemSize) / 2;
	}

	private void initView(Context context) {
		this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.prettyfish_floatmenuview, this);

		FrameLayout flMenu = (FrameLayout) rootView.findViewById(R.id.fl_menu);
		backButton = (ImageView) rootView.findViewById(R.id.iv_back);
		backButton.setOnClickListener(new MenuBackClickListener(this));
		backButton.setVisibility(View.GONE);
		this.menuItems = new ArrayList();
		for (int i = 0; i < maxItems; i++) {
			View itemRoot = LayoutInflater.from(this.getContext()).inflate(
					R.layout.prettyfish_floatmenu_item, null);
			MenuItemHolder holder = new MenuItemHolder(this, itemRoot);
			this.menuItems.add(holder);
			flMenu.addView(holder.root);
			holder.root.setVisibility(View.GONE);
		}
		this.subMenuItems = new ArrayList();
		for (int i = 0; i < maxItems; i++) {
			View itemRoot = LayoutInflater.from(this.getContext()).inflate(
					R.layout.prettyfish_floatmenu_item, null);
			MenuItemHolder holder = new MenuItemHolder(this, itemRoot);
			this.subMenuItems.add(holder);
			flMenu.addView(holder.root);
			holder.root.setVisibility(View.GONE);
		}
		// Conversion happens after the pools are built but before showMainItems, which is the
		// first code to use these sizes.
		itemSize = DensityUtil.dpToPx(this.getContext(), itemSize);
		menuSize = DensityUtil.dpToPx(this.getContext(), menuSize);
		radius = DensityUtil.dpToPx(this.getContext(), radius);
		this.setOnClickListener(emptyAreaListener);
		this.showMainItems();
	}

	void showSubItems(AbstractBaseComp comp) {
		List dataList = comp.mAbstractComponentList;

		// Nothing happens for a null or empty list, or when no entry is supported on this device,
		// so the back button stays hidden in those cases.
		if (dataList != null && dataList.size() >= 1) {
			int subListSize = dataList.size();
			int supportItemCount=0;
			for (int i = 0; i < subListSize; i++) {
				if (((AbstractComponent) dataList.get(i)).isDeviceSupport()) {
					supportItemCount++;
				}
			}
			if (supportItemCount < 1)
				return;
			// The pool slot follows the list index i while the position follows showItemIndex, so
			// an unsupported entry leaves its slot unused but takes no place in the circle.
			int showItemIndex=0;
			for (int i = 0; i < subListSize; i++) {
				AbstractComponent oc = (AbstractComponent) dataList.get(i);
				if (oc == null || !oc.isDeviceSupport() || i >= maxItems)
					continue;
				((MenuItemHolder) this.subMenuItems
						.get(i))
						.icon
						.setBackgroundDrawable(
								this.getResources().getDrawable(
										((AbstractComponent) dataList.get(i))
												.iconRes()));
				((MenuItemHolder) this.subMenuItems.get(i)).icon
						.setOnClickListener(new SubComponentClickListener(
								FloatMenuView.this, oc));
				((MenuItemHolder) this.subMenuItems.get(i)).label
						.setText(((AbstractComponent) dataList.get(i)).title());
				((MenuItemHolder) this.subMenuItems.get(i)).root
						.setX(this.computeX(showItemIndex, supportItemCount));
				((MenuItemHolder) this.subMenuItems.get(i)).root
						.setY(this.computeY(showItemIndex, supportItemCount));
				((MenuItemHolder) this.subMenuItems.get(i)).root
						.setVisibility(View.VISIBLE);
				showItemIndex++;
			}

			backButton.setVisibility(View.VISIBLE);
		}
	}
	private float computeY(int index, int count) {
		double deltaY = Math.cos(pi * 2 * index / count) * radius;
		// Cosine is subtracted because screen y grows downwards; for index 0 of 4 at one pixel per
		// dp, y is 109 - 90 = 19, the top of the circle.
		return (menuSize - itemSize) / 2 - (int) deltaY;
	}

	final void showMainItems() {
		// At most eight base components are placed, spaced evenly by the number actually placed.
		int componentSize = BaseCompListMgr.getBaseCompList().size();
		int dataCount = componentSize;
		if (componentSize > maxItems)
			dataCount = maxItems;
		for (int i = 0; i < dataCount; ++i) {
			
			AbstractBaseComp comp = (AbstractBaseComp) BaseCompListMgr
					.getBaseCompList().get(i);
			((MenuItemHolder) menuItems.get(i)).icon
					.setBackgroundDrawable(this.getResources().getDrawable(
							comp.iconRes()));
			((MenuItemHolder) menuItems.get(i)).icon
					.setOnClickListener(new MenuItemClickListener(this, comp));
			((MenuItemHolder) menuItems.get(i)).label.setText(comp.title());
			((MenuItemHolder) menuItems.get(i)).root.setX(computeX(i, dataCount));
			((MenuItemHolder) menuItems.get(i)).root.setY(computeY(i, dataCount));
			((MenuItemHolder) menuItems.get(i)).root.setVisibility(View.VISIBLE);
		}
	}

	final void hideMainItems() {
		for (int i = 0, size = menuItems.size(); i < size; ++i) {
			((MenuItemHolder) menuItems.get(i)).root.setVisibility(View.GONE);
		}
	}

	public void hideSubItems() {
		for (int i = 0; i < maxItems; ++i) {
			((MenuItemHolder) subMenuItems.get(i)).root
					.setVisibility(View.GONE);
		}

		backButton.setVisibility(View.GONE);
	}

	void hide() {
		this.setVisibility(View.GONE);
	}

	void show() {
		this.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is hidden and consumed on release only; every other key goes the normal
		// way.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& KeyEvent.ACTION_UP == event.getAction()) {
			Logger.debug();
			this.hide();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
