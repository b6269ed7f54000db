/*
 * Mirrors a reported scroll position onto one row's scroll view. Each (l, t) offset goes to
 * smoothScrollTo, so the row follows the header with an animated scroll.
 */
package com.taobao.appboard.tool.database;

import com.taobao.appboard.ui.stickytable.ScrollListener;
import com.taobao.appboard.ui.stickytable.StickyHScrollView;

class ScrollSyncListener implements ScrollListener {

    final TableRowAdapter adapter;
    StickyHScrollView scrollView;


    public ScrollSyncListener(TableRowAdapter adapter, StickyHScrollView scrollView) {
        this.adapter = adapter;
        this.scrollView = scrollView;
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        scrollView.smoothScrollTo(l, t);
    }
}
