/*
 * Robolectric tests that start the demo app, check what its first start shows and writes, and
 * click its buttons to check the screens and the network flow they lead to. Before each test
 * startApp makes paused AsyncTasks run on the calling thread, starts the app, and opens a loopback
 * socket server that the http.proxyHost and http.proxyPort properties send every plain-http
 * request to. After each test stopServer closes that server and clears the properties. The two
 * network tests depend on the server: while it listens the request gets a 200 reply, and once it
 * is closed the request fails.
 */
package com.taobao.prettyfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DemoAppTest {
    /**
     * The app's first activity, whose buttons each test clicks.
     */
    private Activity main;
    /**
     * Shared with the accept thread, and closing it ends that thread. stopServer closes it after
     * every test, and networkButtonToastsAFailedRequest closes it early so that the request finds
     * no proxy.
     */
    private ServerSocket server;

    @Before
    public void startApp() throws IOException {
        // set before the start, so that the crash prompt's check runs there and not on into the next test
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = AppHost.start().get();
        // every plain-http request, whatever host it names, reaches this server; a ServerSocket, as
        // com.sun.net.httpserver answers 404 to "GET http://host HTTP/1.1", the path-less form sent to a proxy
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        // Serves one connection at a time on its own thread until the server socket is closed.
        new Thread(() -> {
            while (true) {
                try (Socket client = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    String line;
                    // Reads header lines up to the blank line that ends them, or to end of stream,
                    // so the reply goes out only after the request head has arrived; the request's
                    // content is not used.
                    while ((line = request.readLine()) != null && !line.isEmpty()) {
                    }
                    // Every request gets the same reply: a 2-byte body "ok" that matches
                    // Content-Length, and Connection: close because the try block closes the
                    // socket after this one reply.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes());
                } catch (IOException closed) {
                    // Any IOException ends the thread, including the one accept throws once the
                    // server socket is closed.
                    return;
                }
            }
        }).start();
        // Set only after binding, since the port is known only then; these properties are
        // JVM-wide, so stopServer clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getLocalPort());
    }

    @After
    public void stopServer() throws IOException {
        // Clearing the properties keeps later tests in the same JVM from being sent to a closed
        // port.
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void firstStartShowsTheButtonsAndSeedsPreferencesAndDatabase() {
        for (int id : new int[]{R.id.btn_guide, R.id.btn_fps, R.id.btn_web, R.id.btn_memleak, R.id.btn_network, R.id.btn_crash}) {
            assertTrue(main.findViewById(id).isShown());
        }
        // Exactly 6 keys, so any further preference written into "test" at first start breaks this
        // count.
        assertEquals(6, main.getSharedPreferences("test", Context.MODE_PRIVATE).getAll().size());
        assertEquals("playplayplay", main.getSharedPreferences("test", Context.MODE_PRIVATE).getString("habit2", null));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("test.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Sorting by age makes the last row the oldest; with 20 seeded rows that is Alex19, aged
        // 19, with info "hot baby19".
        Cursor rows = db.rawQuery("SELECT name, age, info FROM person ORDER BY age", null);
        assertEquals(20, rows.getCount());
        rows.moveToLast();
        // Joining the three columns checks them all in one assertion.
        assertEquals("Alex19 19 hot baby19", rows.getString(0) + " " + rows.getInt(1) + " " + rows.getString(2));
        db.close();
    }

    @Test
    public void buttonsOpenTheListTheLeakyAndTheWebScreens() {
        main.findViewById(R.id.btn_fps).performClick();
        // Each new screen is taken right after its own click, in the order the buttons are
        // pressed.
        Activity list = AppHost.next().get();
        assertEquals("低帧率测试", list.getActionBar().getTitle());
        ListView rows = list.findViewById(R.id.lv_listview);
        assertEquals(100, rows.getAdapter().getCount());
        // getView builds row 4 directly, without layout or scrolling; that row should read "Test -
        // 4" on a red background.
        View row = rows.getAdapter().getView(4, null, rows);
        assertEquals("Test - 4", ((TextView) row.findViewById(R.id.tv_str)).getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) row.findViewById(R.id.ll_bg).getBackground()).getColor());

        main.findViewById(R.id.btn_memleak).performClick();
        Activity leaky = AppHost.next().get();
        assertEquals("内存泄漏", leaky.getActionBar().getTitle());
        // The leaky screen is expected in the static MainApplication.sLeakyActivities collection.
        assertTrue(MainApplication.sLeakyActivities.contains(leaky));

        main.findViewById(R.id.btn_web).performClick();
        Activity web = AppHost.next().get();
        assertEquals("淘宝头条", web.getActionBar().getTitle());
        // The WebView shadow records the URL passed to it; no page is fetched.
        assertEquals("https://h5.m.taobao.com/headlines/hlHomepage.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void networkButtonWaitsForTheRequestThenTellsItWasSent() {
        main.findViewById(R.id.btn_network).performClick();
        // Runs what the click posted to the main looper; with the inline AsyncTask executor set in
        // startApp, the request has finished by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
        // The first dialog shown in this test is the progress dialog. It should already be
        // dismissed, and the alert shown after it carries the success title.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals("网络请求发起成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void networkButtonToastsAFailedRequest() throws IOException {
        // With the socket closed, the proxy port refuses connections, so the request fails and the
        // app shows its failure toast.
        server.close();
        main.findViewById(R.id.btn_network).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络请求失败!", ShadowToast.getTextOfLatestToast());
    }
}
