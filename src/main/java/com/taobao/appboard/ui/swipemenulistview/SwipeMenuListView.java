/*
 * Catches horizontal drags in its own onTouchEvent and hands everything else to ListView. A down
 * touch either closes the single open row and claims the rest of that gesture, or remembers the
 * row under the finger. A move wider than it is tall and past touch slop turns into a swipe that
 * cancels ListView's tracking and scrolls that row, and release snaps the row open or shut.
 * touchRow and the swiping and closing flags carry state between the events of one gesture, and
 * openRow carries it into the next gesture.
 */
package com.taobao.appboard.ui.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows reveal a menu when swiped left. A swipe past half the menu's width leaves
 * it open; the next touch elsewhere closes it, and a tap on an item closes it and reports the
 * item. Row taps and vertical scrolling stay the ListView's.
 */
public class SwipeMenuListView extends ListView {
    OnMenuCreateListener menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    /**
     * How far, in pixels, a finger must move before a drag counts, scaled for the device.
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    /**
     * The row under the last down touch, or null when that touch hit no row.
     */
    private SwipeMenuLayout touchRow;
    /**
     * At most one row is open; a tap on its menu or the next down touch closes it and clears this.
     */
    private SwipeMenuLayout openRow;
    /**
     * Where the gesture's down touch landed; moves measure dx and dy from here.
     */
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * True from a down that closed openRow until the next down, so every later event of that
     * gesture is consumed.
     */
    private boolean closing;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped, so ListView works with the wrapper, not the adapter passed in.
        super.setAdapter(new SwipeMenuAdapter(this, adapter));
    }

    public void setMenuCreator(OnMenuCreateListener menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    void onMenuItemClicked(SwipeMenuLayout row, int index) {
        // The row is shut before the listener runs, so the listener sees it closed.
        row.scrollTo(0, 0);
        openRow = null;
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            swiping = false;
            // With a menu open, the whole gesture only closes it.
            closing = openRow != null;
            if (closing) {
                openRow.scrollTo(0, 0);
                openRow = null;
                return true;
            }
            downX = ev.getX();
            downY = ev.getY();
            // Off the rows, pointToPosition gives -1, and getChildAt returns null for that
            // negative index; header views fail the instanceof check, so both cases leave touchRow
            // null.
            View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchRow = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
        } else if (closing) {
            return true;
        } else if (action == MotionEvent.ACTION_MOVE && touchRow != null) {
            float dx = ev.getX() - downX;
            // Example: with a slop of 24, a move of dx = -40, dy = 10 starts a swipe, while dx =
            // -40, dy = 50 stays a vertical scroll.
            if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                // The list drops its pending tap and scroll.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // Only ListView's handler gets the cancel, and this event isn't passed on, so the
                // list stops tracking the gesture.
                super.onTouchEvent(cancel);
                cancel.recycle();
                if (swipeListener != null) {
                    swipeListener.onSwipeStart(touchRow.position);
                }
            }
            if (swiping) {
                // dx is negative for a leftward drag, so -dx is how far to reveal, clamped to
                // 0..menuWidth; for example, dx = -300 with a menuWidth of 210 scrolls 210, and a
                // rightward drag stays at 0.
                touchRow.scrollTo((int) Math.max(0, Math.min(touchRow.menuWidth, -dx)), 0);
                return true;
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
            swiping = false;
            // More than half revealed stays open: with a menuWidth of 210, a scrollX of 106 or
            // more opens and 105 or less closes.
            boolean open = touchRow.getScrollX() > touchRow.menuWidth / 2;
            touchRow.scrollTo(open ? touchRow.menuWidth : 0, 0);
            // No other row can be open here, because a down with an open row sets closing and
            // never starts a swipe.
            openRow = open ? touchRow : null;
            if (swipeListener != null) {
                swipeListener.onSwipeEnd(touchRow.position);
            }
            return true;
        }
        // Everything not claimed above, including downs on no row and moves that aren't swipes,
        // goes to ListView for taps and vertical scrolling.
        return super.onTouchEvent(ev);
    }
}
