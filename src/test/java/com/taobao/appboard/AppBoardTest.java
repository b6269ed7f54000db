/*
 * Robolectric tests of the floating debug board: its button window, the menu of component groups,
 * refusal of the overlay, the app key check and the bound monitor service. AppHost starts the main
 * activity before each test; it also gives access to the app's windows and to the next started
 * activity, and taps the button or menu labels. Window 0 is the floating button and window 1 is
 * the menu once it has been opened. The tests move activities through their lifecycle and check
 * visibility, layout params and icons.
 */
package com.taobao.appboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.IWindowSession;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.core.activity.AppVerifier;
import com.taobao.appboard.core.comp.AbstractBaseComp;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.core.comp.BaseCompListMgr;
import com.taobao.appboard.manager.AppBoardManager;
import com.taobao.appboard.service.MonitorBinder;
import com.taobao.appboard.service.MonitorClient;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.prettyfish.AppHost;
import com.taobao.prettyfish.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppBoardTest {
    /**
     * The app's main activity, started again by AppHost for each test.
     */
    private ActivityController<Activity> main;
    /**
     * Order of the probe component's open and close calls.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startApp() {
        main = AppHost.start();
    }

    @Test
    public void buttonShowsWithTheAppAndSnapsToTheNearerEdgeAfterADrag() {
        // The button window exists as soon as the main activity is up.
        View fab = AppHost.windows().get(0);
        assertTrue(fab.isShown());
        // Stopping the only started activity hides the button, and starting it again shows it.
        main.pause().stop();
        assertFalse(fab.isShown());
        main.start().resume();
        assertTrue(fab.isShown());

        // The drag ends at x 60, left of the middle of the screen at 160, so the button snaps to
        // 0.
        drag(fab, 20, 60);
        assertEquals(0, ((WindowManager.LayoutParams) fab.getLayoutParams()).x);
        drag(fab, 20, 200); // past the middle of the 320 px wide screen
        assertEquals(320, ((WindowManager.LayoutParams) fab.getLayoutParams()).x);
    }

    @Test
    public void buttonStaysWhileAnyActivityIsStartedAndGoesWithTheLast() {
        // btn_memleak starts a second activity, which AppHost.next() returns.
        main.get().findViewById(com.taobao.prettyfish.R.id.btn_memleak).performClick();
        ActivityController<Activity> leaky = AppHost.next();
        View fab = AppHost.windows().get(0);
        // With one of the two activities still started, the button stays shown.
        main.pause().stop();
        assertTrue(fab.isShown());
        leaky.pause().stop();
        assertFalse(fab.isShown());
        main.destroy();
        leaky.destroy();
        // Idling lets pending main-thread work run before the windows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.windows().isEmpty());
    }

    @Test
    public void menuShowsGroupsThenComponentsAndAnOpenComponentTurnsTheButtonIntoClose() {
        // Index 3 is the group the menu labels 工具, matching the label order checked below, so the
        // probe appears under that label.
        AbstractBaseComp tools = (AbstractBaseComp) BaseCompListMgr.getBaseCompList().get(3);
        // Test component that records its open and close in calls and always reports that the
        // device supports it.
        tools.registerComp(new AbstractComponent(main.get().getApplication()) {
            public String title() {
                return "probe";
            }

            public int iconRes() {
                return R.drawable.prettyfish_icon_tools;
            }

            public boolean onClick(Context context) {
                calls.add("open");
                return true;
            }

            public void onClose() {
                calls.add("close");
            }

            public boolean isDeviceSupport() {
                return true;
            }
        });
        AppHost.tapFab();
        View menu = AppHost.windows().get(1);
        // The top level of the menu lists the five group labels in list order.
        assertEquals(Arrays.asList("性能", "UED", "数据", "工具", "扩展"), labels(menu));
        AppHost.tap("工具");
        assertTrue(labels(menu).contains("probe"));
        // Back leaves the group and returns to the five group labels.
        menu.findViewById(R.id.iv_back).performClick();
        assertEquals(5, labels(menu).size());

        AppHost.tap("工具");
        // Opening a component hides the menu and switches the button to the close icon. The next
        // tap closes the component, calling onClose, and restores the normal icon without opening
        // the menu.
        AppHost.tap("probe");
        assertFalse(menu.isShown());
        assertEquals(R.drawable.pf_icon_fabclose, fabIcon());
        AppHost.tapFab();
        assertEquals(Arrays.asList("open", "close"), calls);
        assertEquals(R.drawable.pf_icon_fab, fabIcon());
        assertFalse(menu.isShown());

        // a component's screen closes from the button too, and the next tap opens the menu
        AppHost.tapFab();
        menu.findViewById(R.id.iv_back).performClick();
        AppHost.tap("数据");
        AppHost.tap("性能数据");
        // 性能数据 starts an activity of its own, and tapping the button while it shows finishes that
        // activity.
        Activity screen = AppHost.next().get();
        assertEquals(R.drawable.pf_icon_fabclose, fabIcon());
        AppHost.tapFab();
        assertTrue(screen.isFinishing());
        assertEquals(R.drawable.pf_icon_fab, fabIcon());
        AppHost.tapFab();
        assertTrue(menu.isShown());
    }

    @Test
    public void menuClosesOnTheButtonTheBackKeyAnEmptyAreaAndAGroupWithNothingToShow() {
        AppHost.tapFab();
        View menu = AppHost.windows().get(1);
        assertTrue(menu.isShown());
        // the whole screen, beyond the app's own area
        assertTrue((((WindowManager.LayoutParams) menu.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
        AppHost.tapFab();
        assertFalse(menu.isShown());
        AppHost.tapFab();
        // A back key release on the menu window closes it.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShown());
        AppHost.tapFab();
        // A click on the menu view itself, outside any item, closes it.
        menu.performClick();
        assertFalse(menu.isShown());
        AbstractBaseComp extend = (AbstractBaseComp) BaseCompListMgr.getBaseCompList().get(4);
        // With the last group emptied, tapping it closes the menu instead of opening an empty
        // page.
        extend.mAbstractComponentList.clear();
        AppHost.tapFab();
        AppHost.tap("扩展");
        assertFalse(menu.isShown());
        // a group whose components this device doesn't support shows as empty too
        extend.registerComp(new AbstractComponent(main.get().getApplication()) {
            public String title() {
                return "unsupported";
            }

            public int iconRes() {
                return R.drawable.prettyfish_icon_tools;
            }

            public boolean onClick(Context context) {
                return true;
            }

            public void onClose() {
            }

            public boolean isDeviceSupport() {
                return false;
            }
        });
        AppHost.tapFab();
        AppHost.tap("扩展");
        assertFalse(menu.isShown());
    }

    @Test
    public void aButtonTheSystemRefusedIsBuiltAgainOnTheNextStart() {
        // The main activity is destroyed first, so the next start has to build the button window
        // anew.
        main.pause().stop().destroy();
        // The real session is kept both to forward calls to and to restore it later.
        IWindowSession session = ReflectionHelpers.getStaticField(ShadowWindowManagerGlobal.class, "windowSession");
        // overlay windows are refused, as without the overlay permission
        ReflectionHelpers.setStaticField(ShadowWindowManagerGlobal.class, "windowSession", Proxy.newProxyInstance(
                IWindowSession.class.getClassLoader(), new Class<?>[]{IWindowSession.class}, (proxy, method, args) ->
                        method.getName().startsWith("addToDisplay") && ((WindowManager.LayoutParams) args[1]).type
                                >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? WindowManagerGlobal.ADD_PERMISSION_DENIED
                                : method.invoke(session, args)));
        // Any addToDisplay call for a window type at or above FIRST_SYSTEM_WINDOW is refused with
        // ADD_PERMISSION_DENIED, and every other call goes to the saved session. The button window
        // of this start is therefore refused, and none are listed after idling.
        ActivityController<? extends Activity> again = Robolectric.buildActivity(main.get().getClass(), main.get().getIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.windows().isEmpty());
        // The activity is stopped before the session is restored, so the next start is the one
        // that must build the button again.
        again.pause().stop();
        // granted, and back in the app
        ReflectionHelpers.setStaticField(ShadowWindowManagerGlobal.class, "windowSession", session);
        // Starting and resuming after the grant must rebuild the button window and show it.
        again.start().resume();
        assertTrue(AppHost.windows().get(0).isShown());
    }

    @Test
    public void anInvalidAppKeyKeepsTheMenuClosed() {
        // With this key the menu window is never added: after two taps only the button window is
        // listed, and the latest toast is the key warning.
        AppVerifier.appKey = "not-a-key";
        AppHost.tapFab();
        AppHost.tapFab();
        assertEquals(1, AppHost.windows().size());
        assertEquals("请使用有效的AppKey!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boundServiceGetsTheAppAndRunsTheBoardsCallsOnItsThread() {
        // The application is the manifest's MainApplication, and the manager holds that same
        // object.
        assertTrue(main.get().getApplication() instanceof MainApplication);
        assertSame(main.get().getApplication(), ReflectionHelpers.getField(AppBoardManager.getInstance(), "application"));
        main.get().findViewById(com.taobao.prettyfish.R.id.btn_memleak).performClick();
        Activity leaky = AppHost.next().get();
        assertSame(leaky, ActivityTracker.getInstance().getTopActivity());
        // ReportConfig.mainActivity holds the short, package-relative class name of the leaky
        // activity.
        assertEquals(".LeakyActivity", ReportConfig.mainActivity);

        // MonitorBinder runs calls on its own HandlerThread, so the test idles that thread's
        // looper to make each call run before the check.
        Looper service = ((HandlerThread) ReflectionHelpers.getStaticField(MonitorBinder.class, "thread")).getLooper();
        MonitorClient.showTool(1);
        shadowOf(service).idle();
        // showTool leaves the manager with a tracker, and hideTool clears it back to null.
        assertNotNull(ReflectionHelpers.getField(AppBoardManager.getInstance(), "tracker"));
        MonitorClient.hideTool();
        shadowOf(service).idle();
        assertNull(ReflectionHelpers.getField(AppBoardManager.getInstance(), "tracker"));
    }

    /**
     * Sends down, move and up at y 100, all with the same timestamp. It then idles 400 ms of
     * main-looper time so that delayed work from the drag finishes before x is read.
     */
    private static void drag(View fab, int fromX, int toX) {
        long now = SystemClock.uptimeMillis();
        fab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        fab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 100, 0));
        fab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Identifies the button's icon by the drawable resource its background was created from.
     */
    private static int fabIcon() {
        return shadowOf(AppHost.windows().get(0).findViewById(R.id.iv_fab).getBackground()).getCreatedFromResId();
    }

    /**
     * Collects the texts of the visible menu items among the ring's direct children. Hidden items
     * are left out, so the list matches what is on screen.
     */
    private static List<String> labels(View menu) {
        ViewGroup ring = menu.findViewById(R.id.fl_menu);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < ring.getChildCount(); i++) {
            if (ring.getChildAt(i).isShown() && ring.getChildAt(i).getId() == R.id.ll_menuitem) {
                labels.add(((TextView) ring.getChildAt(i).findViewById(R.id.tv_menutext)).getText().toString());
            }
        }
        return labels;
    }
}
