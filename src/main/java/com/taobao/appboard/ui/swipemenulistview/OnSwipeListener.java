/*
 * Brackets one horizontal drag on a row: the start comes once the drag passes touch slop, and the
 * end comes on release.
 */
package com.taobao.appboard.ui.swipemenulistview;

public interface OnSwipeListener {
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
