/*
 * Adds and removes floating views through a WindowManager that is fetched from the first Context
 * passed in and reused for the life of the process. Each add method builds
 * WindowManager.LayoutParams with a translucent pixel format and hardware acceleration, and
 * differs in window type, size, flags and position; several share addOverlayView. The phone,
 * system alert and system error window types draw over other apps, which on API 23+ needs the
 * overlay permission that AppLifecycleMonitor asks for. Exceptions from addView reach the caller.
 */
package com.taobao.appboard.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * add/remove overlay view by WindowManager
 *
 */
public class OverlayUtils {

  /**
   * Cached once; Contexts passed in later are not consulted.
   */
  private static WindowManager windowManager;

  private static void ensureWindowManager(Context context) {
    if (windowManager == null) {
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
  }

  public static void addOverlayView(Context context, int type, View overlay, int width, int height,
      int flags, int gravity) {
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.type = type;
    // Hardware acceleration is always added to the caller's flags.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | flags;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    layoutParams.width = width;
    layoutParams.height = height;
    layoutParams.gravity = gravity;
    ensureWindowManager(context);
    windowManager.addView(overlay, layoutParams);
  }

  public static void addOverlay(Context context, View overlay) {
    addOverlayWithFlags(context, overlay, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT, 0);
  }

  public static void addOverlayWithFlags(Context context, View overlay, int width, int height,
      int flags) {
    // Every wrapper that goes through here uses TYPE_PHONE, anchored at the top-left corner.
    addOverlayView(context, WindowManager.LayoutParams.TYPE_PHONE, overlay, width, height, flags,
        Gravity.LEFT | Gravity.TOP);
  }

  public static void removeOverlay(View overlay) {
    try {
      // This does not fetch the WindowManager. Before any add has run, the field is null, so the
      // resulting exception is caught and logged and the view is not removed; removeOverlaySafely
      // fetches the manager first.
      windowManager.removeView(overlay);
    } catch (Exception e) {
      Logger.log("", e);
    }
  }

  public static void removeOverlaySafely(Context context, View overlay) {
    ensureWindowManager(context);
    try {
      // A view that is not attached makes removeView throw; that exception is logged rather than
      // passed on.
      windowManager.removeView(overlay);
    } catch (Exception e) {
      Logger.log("", e);
    }
  }

  public static void addFullScreenOverlay(Context context, View overlay) {
    // FLAG_LAYOUT_IN_SCREEN lets the full-size window be laid out over the whole screen, including
    // the status bar area.
    addOverlayWithFlags(context, overlay, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
  }

  public static void addLayoutNoLimitsOverlay(Context context, View overlay) {

    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges. No gravity is set, so
    // the default applies.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    ensureWindowManager(context);
    windowManager.addView(overlay, layoutParams);
  }

  public static void addTopPanel(Context context, View overlay) {
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    // The panel is neither focusable nor touchable, so key and touch input pass through to the
    // windows beneath it.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    // Offsetting y by the status bar height, together with top gravity, places the panel just
    // below the status bar; it is 150 dp tall and spans the full width.
    layoutParams.y = ScreenUtils.getStatusBarHeight(context);
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.height = DensityUtil.dpToPx(context, 150);
    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    ensureWindowManager(context);
    windowManager.addView(overlay, layoutParams);
  }

  /**
   * add a 25dp high banner below the status bar
   */
  public static void addTopBanner(Context context, View overlay) {
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    layoutParams.y = ScreenUtils.getStatusBarHeight(context);
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    // Same placement and input flags as addTopPanel, but only 25 dp tall.
    layoutParams.height = DensityUtil.dpToPx(context, 25);
    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    ensureWindowManager(context);
    windowManager.addView(overlay, layoutParams);
  }

  /**
   * add a overlay view above status bar
   */
  public static void addStatusBarOverlay(Context context, View overlay) {
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    // Unlike the panels, this window stays touchable while not focusable. With y left at 0, it
    // covers exactly the status bar's height at the top of the screen.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.height = ScreenUtils.getStatusBarHeight(context);
    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    ensureWindowManager(context);
    windowManager.addView(overlay, layoutParams);
  }
}
