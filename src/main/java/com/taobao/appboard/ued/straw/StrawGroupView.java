/*
 * Holds a single StrawView created at construction and sized by createLayoutParams.
 * removeStrawView recycles that view's bitmaps and drops the reference to it. The StrawView stays
 * attached as a child.
 */
package com.taobao.appboard.ued.straw;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.appboard.util.ScreenUtils;

/**
 * 取色工具浮层的容器
 * <p/>
 * Internal use.
 */
public class StrawGroupView extends FrameLayout {


    private StrawView strawView;


    public StrawGroupView(Context context) {
        super(context);
        init(context);
    }

    public StrawGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StrawGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        strawView = new StrawView(context);
        addView(strawView, createLayoutParams(context));
    }

    /**
     * Both sizes are 320 pixels to match the 320 by 320 magnifier bitmap that StrawView draws. The
     * window flags do not take focus and let touches outside pass through. With left and top
     * gravity, x is the full screen width and y is half the screen height.
     */
    private static WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.format = PixelFormat.TRANSLUCENT;
        int[] size = ScreenUtils.getScreenSize(context);
        wmParams.width = 320;
        wmParams.height = 320;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = size[0];
        wmParams.y = size[1] / 2;
        return wmParams;
    }

    /**
     * A second call does nothing, because the reference is null after the first call.
     */
    public void removeStrawView() {
        if (strawView != null) {
            strawView.recycleBitmaps();
            strawView = null;
        }
    }
}
