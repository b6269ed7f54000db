/*
 * Position and index are zero-based, and index counts items in the order they were added.
 */
package com.taobao.appboard.ui.swipemenulistview;

/**
 * A tap on item index of the menu revealed in row position; the menu closes first.
 */
public interface OnMenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
