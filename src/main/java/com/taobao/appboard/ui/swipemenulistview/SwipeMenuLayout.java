/*
 * Builds a row shell once per menu and reuses it as the content changes. The constructor turns
 * each menu item into a TextView button and sums their widths into menuWidth, setContentView swaps
 * the content under the menu, and onLayout parks the menu beyond the row's right edge.
 * SwipeMenuListView moves the row by scrolling it horizontally between 0 and menuWidth.
 */
package com.taobao.appboard.ui.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of SwipeMenuListView: the adapter's view, with the menu laid out just past its right
 * edge. Scrolling the row left by the menu's width reveals the menu.
 */
class SwipeMenuLayout extends FrameLayout {
    final SwipeMenu menu;
    private final LinearLayout menuView;
    View contentView;
    int position;
    int menuWidth;

    SwipeMenuLayout(final SwipeMenuListView listView, SwipeMenu menu) {
        super(listView.getContext());
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(item.context);
            button.setBackground(item.background);
            button.setText(item.title);
            button.setTextColor(item.titleColor);
            button.setTextSize(item.titleSize);
            button.setGravity(Gravity.CENTER);
            final int index = i;
            // index is captured per button so a tap reports which item it was; the list closes the
            // row before telling its listener.
            button.setOnClickListener(v -> listView.onMenuItemClicked(this, index));
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            // Example: two items of 90 and 120 px give a menuWidth of 210.
            menuWidth += item.width;
        }
        addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
    }

    void setContentView(View view) {
        // Skipping an unchanged view avoids removing and re-adding the same child when the adapter
        // reused its convertView.
        if (view != contentView) {
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            // Index 0 puts the content before the menu among the children, so the menu draws after
            // it.
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The menu spans x = width to width + menuWidth, so it stays off screen until scrollX
        // grows, and it exactly fills the right end at scrollX = menuWidth; for example, a 1080 px
        // row with a 210 px menu puts it at 1080..1290.
        menuView.layout(right - left, 0, right - left + menuWidth, bottom - top);
    }
}
