/*
 * A single callback that lets other views follow a row's horizontal scrolling.
 */
package com.taobao.appboard.ui.stickytable;

/**
 * Told by StickyHScrollView each time it scrolls, with the arguments of View.onScrollChanged.
 */
public interface ScrollListener {

    void onScroll(int l, int t, int oldl, int oldt);
}
