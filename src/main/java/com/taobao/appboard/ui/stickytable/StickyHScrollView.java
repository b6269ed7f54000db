/*
 * A horizontal scroller for table rows that passes every scroll change on to its listeners and
 * takes no touches of its own. Scroll changes flow from onScrollChanged to each listener in the
 * order the listeners were added. Nothing in this view moves it from a finger, so it scrolls only
 * when other code calls scrollTo or scrollBy on it.
 */
package com.taobao.appboard.ui.stickytable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A HorizontalScrollView of a table row that tells every added listener when it scrolls. It takes
 * no touches itself: they go to the table's list, which hands them to the header's view.
 */
public class StickyHScrollView extends HorizontalScrollView {

    /**
     * Listeners are never removed, so one added twice is told twice.
     */
    private final List<ScrollListener> listeners = new ArrayList<>();

    public StickyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the listener: each row adds one on the same header. */
    public void setScrollListener(ScrollListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Listeners run one after another, in the order they were added, on the thread that
        // scrolled the view.
        for (ScrollListener listener : listeners) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false means this view never handles its own touches, so the finger can't move
        // it directly.
        return false;
    }
}
