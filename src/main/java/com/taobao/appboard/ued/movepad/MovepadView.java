/*
 * Floating panel with four arrow buttons that shift a selected view's translation by one pixel per
 * step. A held button goes through the shared MoveRepeater, and each step prints the target's
 * translation in the center text and invalidates the update view so the cover layer redraws. The
 * panel can itself be dragged, clamped to the screen below the status bar. Screen bounds are read
 * at construction and again on configuration changes.
 */
package com.taobao.appboard.ued.movepad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.ScreenUtils;

/**
 * 移动工具,浮层
 * Internal use.
 */
public class MovepadView extends RelativeLayout {

    //面板拖动
    private int mLastX;
    /**
     * Raw screen coordinates of the previous touch. They are updated after each move, so every
     * move applies only the distance since the last event.
     */
    private int mLastY;

    /**
     * Right and bottom limits for dragging the panel, in pixels.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Top limit for dragging; it is 0 when the top activity is full screen.
     */
    private int mStatuBarHeight;

    private Context mContext;

    private TextView mLeftButton;
    private TextView mRightButton;
    private TextView mUpButton;
    private TextView mDownButton;

    private TextView mCenterText;

    /**
     * View whose translation the arrows change. While it is null, every move method and
     * MoveRepeater.run does nothing.
     */
    View mMovableView;

    private View mUpdateView = null;

    /**
     * Single Runnable shared by all four touch listeners: each press sets its direction and posts
     * it. release() sets it to null.
     */
    MoveRepeater mRepeater = new MoveRepeater(this);

    /**
     * Direction codes read by MoveRepeater; they match the numbers in its direction field comment.
     */
    final int DIRECTION_NONE = 0;
    final int DIRECTION_LEFT = 1;
    final int DIRECTION_RIGHT = 2;
    final int DIRECTION_UP = 3;
    final int DIRECTION_DOWN = 4;

    public MovepadView(Context context) {
        super(context);
        init(context);
    }

    public MovepadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MovepadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        //使用硬件加速
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mContext = context;
        refreshScreenBounds();
        View view = LayoutInflater.from(context).inflate(R.layout.prettyfish_ued_movepad, this);
        mLeftButton = (TextView) view.findViewById(R.id.tv_left);
        mLeftButton.setOnTouchListener(new LeftTouchListener(this));
        mRightButton = (TextView) view.findViewById(R.id.tv_right);
        mRightButton.setOnTouchListener(new RightTouchListener(this));
        mUpButton = (TextView) view.findViewById(R.id.tv_up);
        mUpButton.setOnTouchListener(new UpTouchListener(this));
        mDownButton = (TextView) view.findViewById(R.id.tv_down);
        mDownButton.setOnTouchListener(new DownTouchListener(this));
        mCenterText = (TextView) view.findViewById(R.id.tv_center);
        mCenterText.setText("dx:0\ndy:0");
    }

    /**
     * If no activity is tracked, the screen is treated as not full screen and the status bar
     * height is kept as the top limit.
     */
    private void refreshScreenBounds() {
        //屏幕宽高
        boolean isFullScreen = false;

        //topActivity可能为空,需要判空
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity != null) {
            isFullScreen = ScreenUtils.isFullScreen(topActivity);
        }
        int[] screenSize = ScreenUtils.getScreenSize(mContext);
        mScreenWidth = screenSize[0];
        mScreenHeight = screenSize[1];
        if (isFullScreen) {
            mStatuBarHeight = 0;
        } else {
            mStatuBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        }
    }

    private void invalidateUpdateView() {
        if (mUpdateView != null) {
            mUpdateView.invalidate();
        }
    }

    /**
     * Each step moves one pixel. The text truncates the float translation, so -2.6 shows as dx:-2.
     */
    final void moveLeft() {
        if (mMovableView != null) {
            float dx = mMovableView.getTranslationX() - 1f;
            mMovableView.setTranslationX(dx);
            mCenterText.setText("dx:" + (int) dx + "\ndy:" + (int) mMovableView.getTranslationY());
            invalidateUpdateView();
        }
    }

    final void moveRight() {
        if (mMovableView != null) {
            float dx = mMovableView.getTranslationX() + 1f;
            mMovableView.setTranslationX(dx);
            mCenterText.setText("dx:" + (int) dx + "\ndy:" + (int) mMovableView.getTranslationY());
            invalidateUpdateView();
        }
    }

    final void moveUp() {
        if (mMovableView != null) {
            float dy = mMovableView.getTranslationY() - 1f;
            mMovableView.setTranslationY(dy);
            mCenterText.setText("dx:" + (int) mMovableView.getTranslationX() + "\ndy:" + (int) dy);
            invalidateUpdateView();
        }
    }

    final void moveDown() {
        if (mMovableView != null) {
            float dy = mMovableView.getTranslationY() + 1f;
            mMovableView.setTranslationY(dy);
            mCenterText.setText("dx:" + (int) mMovableView.getTranslationX() + "\ndy:" + (int) dy);
            invalidateUpdateView();
        }
    }


    /**
     * The update view is invalidated before it is cleared so the cover redraws once more. Pending
     * repeats are removed before the repeater is dropped so none of them runs later.
     */
    public void release() {
        invalidateUpdateView();
        mUpdateView = null;
        removeCallbacks(mRepeater);
        mRepeater.setDirection(DIRECTION_NONE);
        mRepeater = null;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug();
        refreshScreenBounds();
        // The target is kept only if it is still on screen; otherwise it is cleared so the text
        // resets to zero and the cover redraws.
        if (mMovableView != null && mMovableView.isShown()) {
            Logger.log("", "mMovableView != null");
        } else {
            Logger.log("", "mMovableView == null");
            mMovableView = null;
            setMovableView(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN is what makes the following ACTION_MOVE events reach this
        // view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - mLastX;
                int dy = (int) event.getRawY() - mLastY;
                int l = getLeft() + dx;
                int b = getBottom() + dy;
                int r = getRight() + dx;
                int t = getTop() + dy;
                // 下面判断移动是否超出屏幕
                if (l < 0) {
                    l = 0;
                    r = l + getWidth();
                }
                if (t < mStatuBarHeight) {
                    t = mStatuBarHeight;
                    b = t + getHeight();
                }

                if (r > mScreenWidth) {
                    r = mScreenWidth;
                    l = r - getWidth();
                }
                if (b > mScreenHeight) {
                    b = mScreenHeight;
                    t = b - getHeight();
                }
                layout(l, t, r, b);
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                postInvalidate();
                break;
        }
        return true;
    }

    /**
     * Shows the new target's current translation, so a view that was already moved shows its
     * offset rather than zero.
     */
    public void setMovableView(View view) {
        mMovableView = view;
        if (mMovableView != null) {
            mCenterText.setText("dx:" + (int) mMovableView.getTranslationX() + "\ndy:" + (int) mMovableView.getTranslationY());
        } else {
            mCenterText.setText("dx:0\ndy:0");
        }
        invalidateUpdateView();
    }

    public void setUpdateView(View view) {
        mUpdateView = view;
    }

}
