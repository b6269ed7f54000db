/*
 * Called once for each new row view; a recycled row keeps the menu it was built with.
 */
package com.taobao.appboard.ui.swipemenulistview;

/**
 * Fills the menu that a row of SwipeMenuListView reveals when swiped left.
 */
public interface OnMenuCreateListener {
    void createMenu(SwipeMenu menu);
}
