/*
 * Reads display facts: whether an activity window is full screen, the screen size in pixels and
 * the status bar height. OverlayUtils uses the status bar height to position its top views.
 */
package com.taobao.appboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * get screen info of device
 *
 */
public class ScreenUtils {

    /**
     * check if activity full screen.
     */
    public static boolean isFullScreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Only the FLAG_FULLSCREEN bit of the window attributes is tested; other ways of hiding
        // the status bar are not detected.
        return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * get screen resolution(width,height)in pixels.
     */
    public static int[] getScreenSize(Context context) {
        // Index 0 holds the width and index 1 the height; both stay 0 when no WindowManager is
        // available.
        int[] screenDisplay = new int[2];
        final WindowManager windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return screenDisplay;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenDisplay[0] = outMetrics.widthPixels;
        screenDisplay[1] = outMetrics.heightPixels;
        return screenDisplay;
    }

    /**
     * return height of statusbar
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The platform dimension is used when it exists. If it is absent, the fallback is 25 dp
        // converted to pixels, for example 75 px at density 3.0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 25;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        } else {
            height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    height,
                    context.getResources().getDisplayMetrics());
        }
        return height;
    }
}
