/*
 * Holds the items a creator adds; SwipeMenuLayout reads them once to build the row's buttons.
 */
package com.taobao.appboard.ui.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's menu, left to right.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
