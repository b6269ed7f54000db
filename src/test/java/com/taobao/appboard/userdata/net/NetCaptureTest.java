/*
 * Runs network capture end to end against a local HttpServer that answers every request with the
 * launcher PNG. Each test starts the app through AppHost, turns capture on from the floating menu
 * and posts with HttpUtil. It then checks the files written to netDir and the list, detail and
 * body screens that read them. The @Before sets the server, url and netDir fields that the tests
 * and helpers share. The helpers build on each other: captureOn taps the menu, openList stops
 * capture and opens the file list, and openDetail posts one request and opens its detail. rows and
 * texts turn adapter rows into plain strings for the assertions.
 */
package com.taobao.appboard.userdata.net;

import static com.taobao.prettyfish.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taobao.appboard.R;
import com.taobao.appboard.extend.net.HttpUtil;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.ui.TouchImageView;
import com.taobao.prettyfish.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Network capture through the demo app's start and the board's menu (tools → 网络抓包 / 网络数据),
 * with requests to a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetCaptureTest {
    private HttpServer server;
    /**
     * Holds the port picked at bind time; the handler is mounted at "/", so the /logo.png path is
     * only what the detail screen shows back as url.
     */
    private String url;
    /**
     * The folder ReportConfig.dirPath gives for 10; the tests count its entries to see what one
     * request writes.
     */
    private File netDir;

    @Before
    public void startAppAndServer() throws Exception {
        // Start must come first: it resets the program's statics and replaces RuntimeEnvironment's
        // application, and the folder lookup below reads that application.
        AppHost.start();
        // The path is relative to the working directory, so the tests must run from the module
        // root; real PNG bytes let the image screen decode a drawable.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png"));
        // Port 0 lets the OS choose a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The request body is read in full and discarded before the reply is written.
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // A positive length makes HttpServer send a fixed Content-Length instead of a chunked
            // body.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        // The port is read back after start because it is only known once bound.
        url = "http://localhost:" + server.getAddress().getPort() + "/logo.png";
        netDir = new File(ReportConfig.dirPath(RuntimeEnvironment.getApplication(), 10));
        // AsyncTask work now runs inline on the calling thread, so each post's capture write is
        // done before the next assertion; work they post to the main looper still needs idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void captureOnWritesEachRequestAndOffStopsIt() {
        captureOn();
        // Exactly one overlay titled 网络抓包中… shows that capture was turned on once.
        assertEquals(1, banners());
        // While capture runs, the button shows the close icon, and tapping it is what stops
        // capture below.
        assertEquals(R.drawable.pf_icon_fabclose, fabIcon());
        HttpUtil.post(url, "q=fish");
        // One request gives exactly one .log file, yet three entries in all.
        assertEquals(1, netDir.list((dir, name) -> name.endsWith(".log")).length);
        assertEquals(3, netDir.list().length);

        // With capture on, a tap on the button ends capture instead of opening the menu.
        AppHost.tapFab();
        assertEquals(0, banners());
        assertEquals(R.drawable.pf_icon_fab, fabIcon());
        HttpUtil.post(url, "q=fish");
        // The count stays at three, so the second post was not recorded.
        assertEquals(3, netDir.list().length);
    }

    @Test
    public void listShowsEachRequestAndClearingEmptiesIt() {
        captureOn();
        // Two posts give two log files and so two rows.
        HttpUtil.post(url, "q=fish");
        HttpUtil.post(url, "q=cat");
        ActivityController<Activity> screen = openList();
        Activity list = screen.get();
        assertEquals(2, rows(list.findViewById(R.id.lv_filelist)).size());
        // A log name ends with the HTTP status, here 200; a failed request ends in -0.log.
        assertTrue(rows(list.findViewById(R.id.lv_filelist)).get(0).endsWith("-200.log"));

        // The action bar's tv_text clears the folder, showing a ProgressDialog while it works.
        list.getActionBar().getCustomView().findViewById(R.id.tv_text).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Idling runs what the delete posts back: the dialog closes, the toast shows and the list
        // empties.
        idle();
        assertFalse(progress.isShowing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list.findViewById(R.id.lv_filelist)).size());
        // Zero entries means the body files were removed with the logs.
        assertEquals(0, netDir.list().length);

        AppHost.tapFab();
        // A tap on the button while the list is open finishes the list.
        assertTrue(list.isFinishing());
        // The list is taken through its full teardown before capture restarts, so nothing from it
        // carries over.
        screen.pause().stop().destroy();
        captureOn();
        HttpUtil.post(url, "q=fish");
        // Capture still writes one log after a clear.
        assertEquals(1, netDir.list((dir, name) -> name.endsWith(".log")).length);
    }

    @Test
    public void detailShowsGeneralAndBothHeaders() {
        List<String> rows = rows(openDetail().findViewById(R.id.lv_netlist));
        // The response header reads Content-type because HttpServer normalises header names to one
        // leading capital; the request's Content-Type comes from HttpUtil's form post.
        assertTrue(rows.toString(), rows.containsAll(List.of("GENERAL", "url:" + url, "http_method:POST", "http_status_code:200",
                "REQUEST HEADERS", "Content-Type:application/x-www-form-urlencoded", "RESPONSE HEADERS", "Content-type:image/png")));
        // Bodies are not shown inline; each row holds the path of a .tmp file.
        assertTrue(rows.stream().anyMatch(row -> row.startsWith("http_req_body:") && row.endsWith(".tmp")));
        assertTrue(rows.stream().anyMatch(row -> row.startsWith("http_resp_body:") && row.endsWith(".tmp")));
    }

    @Test
    public void imageBodyOpensFittedAndTextBodyAsLines() {
        ListView detail = openDetail().findViewById(R.id.lv_netlist);
        body(detail, "http_resp_body:");
        // A click on the response body row starts the image screen, which next() builds.
        TouchImageView image = AppHost.next().get().findViewById(R.id.iv_img);
        // The image is decoded off the main thread, so its drawable only appears later.
        await(() -> image.getDrawable() != null);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        float side = image.getDrawable().getIntrinsicWidth();
        // The fitted scale is the smaller of view size over image side, using the intrinsic width
        // for both ratios; a 480×800 view and a 48 px side give min(10, 16.67) = 10.
        assertEquals(Math.min(image.getWidth() / side, image.getHeight() / side), values[Matrix.MSCALE_X], 0.01f);
        // a pinch with one finger held still: the moving finger lifts first, then the still one
        float fitted = values[Matrix.MSCALE_X];
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        // The second pointer's index, 1, is packed above ACTION_POINTER_INDEX_SHIFT, so the second
        // finger is the one going down at (30, 30).
        touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 30, 30);
        touch(image, MotionEvent.ACTION_MOVE, 10, 10, 250, 300);
        // Pointer 0 stays at (10, 10) while pointer 1 moves, so the spread grows from about 28 px
        // to about 492 px.
        touch(image, MotionEvent.ACTION_MOVE, 10, 10, 310, 400);
        touch(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 310, 400);
        touch(image, MotionEvent.ACTION_UP, 10, 10);
        image.getImageMatrix().getValues(values);
        // The pinch spreads about seventeen times, but the check asks only for a 20% gain over the
        // fitted scale.
        assertTrue(values[Matrix.MSCALE_X] > fitted * 1.2f);

        // The request body is text, so it opens a screen that lists its lines instead of an image.
        body(detail, "http_req_body:");
        ListView lines = AppHost.next().get().findViewById(R.id.lv_contentlist);
        await(() -> lines.getAdapter() != null);
        // The form body q=fish comes back as a single line.
        assertEquals(List.of("q=fish"), rows(lines));
    }

    @Test
    public void failedRequestIsListedAsAnError() throws Exception {
        // Binding port 0 and closing it leaves a port that nothing listens on, so the post fails
        // with ConnectException.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        captureOn();
        HttpUtil.post("http://localhost:" + closed.getLocalPort() + "/", "q=fish");
        ListView files = openList().get().findViewById(R.id.lv_filelist);
        // No response means a status of 0 in the file name.
        assertTrue(rows(files).get(0).endsWith("-0.log"));
        // Opening row 0 shows the detail of the failed request.
        files.performItemClick(null, 0, 0);
        ListView detail = AppHost.next().get().findViewById(R.id.lv_netlist);
        await(() -> detail.getAdapter() != null);
        List<String> rows = rows(detail);
        // The error row records the exception's class name.
        assertTrue(rows.toString(), rows.contains("network_error_code:java.net.ConnectException"));
    }

    private static void captureOn() {
        // With capture off, tapping 网络抓包 turns it on.
        menu("网络抓包");
    }

    /** Opens the menu at the tools group (it reopens where it was left) and taps item. */
    private static void menu(String item) {
        AppHost.tapFab();
        try {
            AppHost.tap(item);
        } catch (AssertionError topLevel) {
            AppHost.tap("工具");
            AppHost.tap(item);
        }
    }

    /** Capture off, then tools → 网络数据, loaded. */
    private static ActivityController<Activity> openList() {
        // Callers have capture on, so this tap stops it before the menu opens.
        AppHost.tapFab();
        menu("网络数据");
        ActivityController<Activity> list = AppHost.next();
        // The adapter is only set once the files have loaded in the background.
        await(() -> ((ListView) list.get().findViewById(R.id.lv_filelist)).getAdapter() != null);
        return list;
    }

    private Activity openDetail() {
        captureOn();
        HttpUtil.post(url, "q=fish");
        ((ListView) openList().get().findViewById(R.id.lv_filelist)).performItemClick(null, 0, 0);
        Activity detail = AppHost.next().get();
        await(() -> ((ListView) detail.findViewById(R.id.lv_netlist)).getAdapter() != null);
        return detail;
    }

    /**
     * Clicks every row whose text starts with key; getView with a null convertView builds a new
     * row, and its rl_bg click listener still fires.
     */
    private void body(ListView detail, String key) {
        for (int i = 0; i < detail.getAdapter().getCount(); i++) {
            View row = detail.getAdapter().getView(i, null, detail);
            if (texts(row).startsWith(key)) {
                row.findViewById(R.id.rl_bg).performClick();
            }
        }
    }

    /** One touch event with a pointer at each x, y pair. */
    private static void touch(View view, int action, float... xy) {
        // xy holds x, y pairs, one pointer per pair; an odd trailing value is ignored.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0..n-1 match the pointer indices that the action codes above refer to.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down and event time are 0, x and y precision are 1, and source, flags and meta state are
        // 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The text each row shows. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        // A list with no adapter yet yields an empty list instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    private static int banners() {
        int count = 0;
        for (View window : AppHost.windows()) {
            TextView title = window.findViewById(R.id.tv_title);
            // getText returns a CharSequence, which may be styled, so contentEquals compares the
            // characters.
            count += title != null && "网络抓包中…".contentEquals(title.getText()) ? 1 : 0;
        }
        return count;
    }

    private static int fabIcon() {
        for (View window : AppHost.windows()) {
            if (window.findViewById(R.id.iv_fab) != null) {
                // Returns the resource id the background was created from; 0 means no window holds
                // the button.
                return shadowOf(window.findViewById(R.id.iv_fab).getBackground()).getCreatedFromResId();
            }
        }
        return 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
