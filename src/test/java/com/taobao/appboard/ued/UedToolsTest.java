/*
 * Drives the UED tools in the demo app under Robolectric with native graphics. Each test opens one
 * tool from the floating menu, finds the window that tool adds, and feeds it synthetic touches,
 * key events and looper time. The helpers build multi-pointer MotionEvents, render views into
 * bitmaps to read pixels, and find windows by a view id they contain. Setup captures the demo's
 * guide text view before the menu opens, so that tests can press it through an overlay. Looper
 * time only moves when idle is called, so held presses and posted redraws depend on those calls.
 */
package com.taobao.appboard.ued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.ued.grid.RulerView;
import com.taobao.appboard.ued.grid.UedGridView;
import com.taobao.appboard.ued.hierarchy.ScalpelFrameLayout;
import com.taobao.appboard.ued.straw.StrawGroupView;
import com.taobao.appboard.util.ScreenUtils;
import com.taobao.prettyfish.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The UED group's tools, opened from the menu over the demo's main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UedToolsTest {
    /**
     * The running main activity; its content frame is where the straw test adds its coloured dot.
     */
    private Activity main;
    /**
     * The demo's text view that the font and move tools target; the tests check its text size and
     * translation.
     */
    private TextView guide;

    @Before
    public void openUed() {
        main = AppHost.start().get();
        guide = (TextView) main.findViewById(com.taobao.prettyfish.R.id.btn_guide);
        // Opens the floating menu and then its UED entry; each test then taps one tool by its
        // label.
        AppHost.tapFab();
        AppHost.tap("UED");
    }

    @Test
    public void gridPansWithOneFingerAndResizesWithAPinch() {
        AppHost.tap("网格");
        // The grid window's root holds the grid and two rulers; the rulers are taken as children 1
        // and 2, so changing the layout's child order breaks these casts.
        ViewGroup overlay = (ViewGroup) window(R.id.uedGirdView);
        UedGridView grid = (UedGridView) overlay.findViewById(R.id.uedGirdView);
        RulerView top = (RulerView) overlay.getChildAt(1);
        RulerView left = (RulerView) overlay.getChildAt(2);
        // The rulers are told apart by shape rather than by id: the top one is wider than it is
        // tall, and the left one is taller than it is wide.
        assertTrue(top.getWidth() > top.getHeight() && left.getHeight() > left.getWidth());
        // ink returns the most opaque pixel, so each ruler's colour is checked without knowing
        // where it draws.
        assertEquals(0xffd32f2f, ink(top));
        assertEquals(0xff1976d2, ink(left));
        // The fields are read through reflection, so renaming cellSize, offsetX or offsetY breaks
        // this test without any compile error.
        assertEquals(50, (int) ReflectionHelpers.getField(grid, "cellSize"));

        // A one-finger drag from (100,100) to (130,110) shifts the grid by the difference, giving
        // offsetX 30 and offsetY 10.
        grid.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100, 100));
        grid.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 130, 110));
        grid.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 130, 110));
        assertEquals(30, (int) ReflectionHelpers.getField(grid, "offsetX"));
        assertEquals(10, (int) ReflectionHelpers.getField(grid, "offsetY"));

        // The fingers start 100 apart and end 200 apart, and the cell grows from 50 to 60.
        pinch(grid, 100, 200);
        assertEquals(60, (int) ReflectionHelpers.getField(grid, "cellSize"));
        // the first finger lifts; the other pans on from where it is
        grid.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, 0, 100, 200, 100));
        grid.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 230, 110));
        // The remaining finger moves from (200,100) to (230,110), and the offsets go from 30,10 to
        // 60,20. So the pinch left the offsets alone, and the pan continues from this finger's own
        // last position.
        assertEquals(60, (int) ReflectionHelpers.getField(grid, "offsetX"));
        assertEquals(20, (int) ReflectionHelpers.getField(grid, "offsetY"));
    }

    @Test
    public void gridCellStopsAtItsMinimum() {
        AppHost.tap("网格");
        UedGridView grid = (UedGridView) window(R.id.uedGirdView).findViewById(R.id.uedGirdView);
        // The fingers start 600 apart and close to 0; the cell shrinks but stops at 10.
        pinch(grid, 600, 0);
        assertEquals(10, (int) ReflectionHelpers.getField(grid, "cellSize"));
    }

    @Test
    public void fontShowsThePressedTextSizeAndStepsItByOnePixel() {
        AppHost.tap("字体");
        View overlay = window(R.id.fv_fontview);
        TextView label = (TextView) overlay.findViewById(R.id.tv_fontsize);
        View cover = overlay.findViewById(R.id.clv_coverlayer);
        // The size is read in pixels before the press; the label shows it truncated to an int.
        int size = (int) guide.getTextSize();
        press(overlay, guide);
        assertEquals("font:" + size, label.getText().toString());

        // Clearing the flag means the check below only sees a redraw caused by the size step.
        shadowOf(cover).clearWasInvalidated();
        overlay.findViewById(R.id.btn_add).performClick();
        // The 100 ms idle lets posted work run before the new size is read.
        idle(100);
        assertEquals(size + 1, (int) guide.getTextSize());
        assertEquals("font:" + (size + 1), label.getText().toString());
        assertTrue("the outline follows the new size", shadowOf(cover).wasInvalidated());
        // The minus button steps the size back to where it started.
        overlay.findViewById(R.id.btn_del).performClick();
        assertEquals("font:" + size, label.getText().toString());

        View panel = overlay.findViewById(R.id.fv_fontview);
        int panelLeft = panel.getLeft();
        // A 20-pixel horizontal drag on the panel moves its left edge by 20.
        panel.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 1));
        panel.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 21, 1));
        assertEquals(panelLeft + 20, panel.getLeft());
    }

    @Test
    public void fontPicksOnlyTextViews() {
        AppHost.tap("字体");
        View overlay = window(R.id.fv_fontview);
        int size = (int) guide.getTextSize();
        press(overlay, guide);
        // the main screen's padding: its layout, no text view
        press(overlay, ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0), 2, 2);
        // After the non-text press the label reads font:0 and the plus button leaves the guide
        // unchanged, so the earlier text-view selection is dropped.
        assertEquals("font:0", ((TextView) overlay.findViewById(R.id.tv_fontsize)).getText().toString());
        overlay.findViewById(R.id.btn_add).performClick();
        assertEquals(size, (int) guide.getTextSize());
    }

    @Test
    public void movepadMovesThePressedViewByOnePixelAndRepeatsWhileHeld() {
        AppHost.tap("移动");
        View overlay = window(R.id.mpv_movepad);
        View cover = overlay.findViewById(R.id.clv_coverlayer);
        View right = overlay.findViewById(R.id.tv_right);
        press(overlay, guide);
        shadowOf(cover).clearWasInvalidated();

        // A finger going down on the right button moves the guide by one pixel at once, before any
        // time passes.
        right.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 1));
        assertEquals(1f, guide.getTranslationX(), 0);
        // Holding for 600 ms repeats the move, so the translation goes past 2.
        idle(600);
        right.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 1, 1));
        float moved = guide.getTranslationX();
        assertTrue(moved > 2);
        // Another 600 ms after the finger lifts leaves the translation unchanged, so the repeat
        // stops on up.
        idle(600);
        assertEquals(moved, guide.getTranslationX(), 0);
        // The centre label shows dx and dy as ints on two lines.
        assertEquals("dx:" + (int) moved + "\ndy:0", ((TextView) overlay.findViewById(R.id.tv_center)).getText().toString());
        assertTrue("the outline follows the view", shadowOf(cover).wasInvalidated());
    }

    @Test
    public void movepadStopsRepeatingWhenThePressIsCancelled() {
        AppHost.tap("移动");
        View overlay = window(R.id.mpv_movepad);
        press(overlay, guide);
        // Each button gets a down and then a cancel. The down moves one pixel (the up button gives
        // -1 in y), and the cancel stops any further repeats.
        for (int id : new int[] {R.id.tv_right, R.id.tv_up}) {
            View button = overlay.findViewById(id);
            button.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 1));
            button.dispatchTouchEvent(fingers(MotionEvent.ACTION_CANCEL, 1, 1));
            idle(600);
        }
        assertEquals(1f, guide.getTranslationX(), 0);
        assertEquals(-1f, guide.getTranslationY(), 0);
    }

    @Test
    public void strawShowsTheColourUnderItsCentreAndPicksThePixelsAgainWhenDragged() {
        // A one-pixel view with a known colour, placed at (211,233) inside the content frame.
        View dot = new View(main);
        dot.setBackgroundColor(0xff123456);
        ((FrameLayout) main.findViewById(android.R.id.content)).addView(dot, new FrameLayout.LayoutParams(1, 1));
        dot.setTranslationX(211);
        dot.setTranslationY(233);
        // The idle lets the layout and the translation settle before the straw captures the
        // screen.
        idle(100);
        AppHost.tap("吸管");
        View straw = strawView();
        int bar = ScreenUtils.getStatusBarHeight(main);
        // At first the ring takes the colour of the screen pixel at (160, 160 plus the status bar
        // height).
        assertEquals(draw(main.getWindow().getDecorView(), Color.TRANSPARENT).getPixel(160, 160 + bar), ring(straw));

        int[] at = new int[2];
        dot.getLocationOnScreen(at);
        // The drag offset moves that starting point onto the dot's screen position, so the ring
        // must then show the dot's colour.
        dragStraw(straw, at[0] - 160, at[1] - 160 - bar);
        assertEquals(0xff123456, ring(straw));
    }

    @Test
    public void hierarchyShowsTheScreenAsTurnedLayersUntilBack() {
        AppHost.tap("布局");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ScalpelFrameLayout layers = (ScalpelFrameLayout) popup.getContentView();
        // A white background means that any non-white centre pixel was drawn by the layers.
        Bitmap before = draw(layers, Color.WHITE);
        assertNotEquals("the layers are drawn", Color.WHITE, before.getPixel(layers.getWidth() / 2, layers.getHeight() / 2));

        // A drag of 100 by 50 must change the rendering, compared pixel for pixel with the earlier
        // bitmap.
        layers.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100, 100));
        layers.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200, 150));
        assertFalse("a drag turns them", before.sameAs(draw(layers, Color.WHITE)));

        // Back is sent as a down and then an up to the popup's root; after 100 ms the popup must
        // be gone.
        layers.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        layers.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertFalse(popup.isShowing());
    }

    private static View window(int id) {
        // Returns the first window, in AppHost.windows order, that contains a view with this id.
        // Failing here as an AssertionError reports the missing id.
        for (View window : AppHost.windows()) {
            if (window.findViewById(id) != null) {
                return window;
            }
        }
        throw new AssertionError("no window holds " + id);
    }

    private static View strawView() {
        // The straw's window root is itself a StrawGroupView, and its first child is the view that
        // ring renders.
        for (View window : AppHost.windows()) {
            if (window instanceof StrawGroupView) {
                return ((ViewGroup) window).getChildAt(0);
            }
        }
        throw new AssertionError("no straw shown");
    }

    /**
     * A finger held on target (at x, y inside it, else at its centre) until the cover takes it as a press.
     */
    private static void press(View overlay, View target, int... xy) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        // When xy is given it is an offset from the target's top-left corner; otherwise the
        // target's centre is used. Either way the event carries screen coordinates.
        float x = at[0] + (xy.length > 0 ? xy[0] : target.getWidth() / 2f);
        float y = at[1] + (xy.length > 0 ? xy[1] : target.getHeight() / 2f);
        // Only a down is sent and no up follows, so the finger is still down when later steps run.
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, x, y));
        idle(200);
    }

    private static void dragStraw(View straw, int dx, int dy) {
        // A down at the straw's own origin followed by one move by dx,dy, with no up, so the move
        // offset equals the drag.
        straw.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 0, 0));
        straw.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, dx, dy));
    }

    /**
     * Two fingers apart by from, then by to, on a horizontal line.
     */
    private static void pinch(View view, int from, int to) {
        // The first finger goes down at (0,100). The second pointer goes down with index 1 packed
        // into the action bits, and then both move while the second one sits at to.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 0, 100));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, from, 100));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, 100, to, 100));
    }

    /**
     * An event with one finger for each x, y pair.
     */
    private static MotionEvent fingers(int action, float... xy) {
        // One pointer per x,y pair, with ids 0, 1 and so on in order; integer division drops a
        // trailing unpaired value.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, pressure and size are 1, and the meta state, button
        // state, precision, device, edge flags and source are all 0.
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static Bitmap draw(View view, int background) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The colour of the magnifier's ring, at its top.
     */
    private static int ring(View straw) {
        // x is 160, and y is half of 4 dp in pixels plus one; at density 2 that is 8/2+1 = 5.
        return draw(straw, Color.TRANSPARENT).getPixel(160, (int) (4 * straw.getResources().getDisplayMetrics().density) / 2 + 1);
    }

    /**
     * The colour of a view's most opaque pixel.
     */
    private static int ink(View view) {
        Bitmap bitmap = draw(view, Color.TRANSPARENT);
        // Starts at 0, whose alpha is 0; a view with no opaque pixels returns 0.
        int ink = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Rows are scanned top to bottom and only a strictly higher alpha replaces the
                // current pixel, so ties keep the pixel found first.
                if (Color.alpha(bitmap.getPixel(x, y)) > Color.alpha(ink)) {
                    ink = bitmap.getPixel(x, y);
                }
            }
        }
        return ink;
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every task that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
