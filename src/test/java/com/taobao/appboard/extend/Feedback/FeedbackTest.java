/*
 * Drives the feedback form from end to end. Each test starts a local FeedbackServer that writes
 * every post it accepts into a fresh records file, sends the JVM's plain-http traffic to it
 * through the proxy properties, and opens the form from the host app's menu. A test fills the two
 * fields, clicks submit and idles the main looper, then checks the dialog, the toast and the
 * stored line. AsyncTask work runs inline, so the request and its result callback both finish
 * inside that one idle. The proxy properties are JVM-wide, so they are cleared after every test.
 */
package com.taobao.appboard.extend.Feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taobao.appboard.R;
import com.taobao.appboard.extend.net.HttpUtil;
import com.taobao.prettyfish.AppHost;

import example.feedbackapi.FeedbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackTest {
    /**
     * TemporaryFolder gives each test an empty folder, so the records file is absent until the
     * server writes to it; the records.exists() checks rely on this.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File records;
    private HttpServer server;
    private Activity form;

    @Before
    public void openForm() throws IOException {
        records = new File(folder.getRoot(), "feedback.txt");
        // Port 0 lets the system pick a free port, and the next lines read the real port back from
        // the server's address.
        server = FeedbackServer.start(0, records);
        // the app's plain-http requests, to whatever host, reach the stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy must be set before AppHost.start, so that every request the app makes goes to
        // this server.
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // Background work then runs synchronously on the thread that starts it, so the main-looper
        // idle in submit covers the whole post and its callback.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppHost.start();
        AppHost.tapFab();
        // The group label is tapped first and then the item inside that group.
        AppHost.tap("扩展");
        AppHost.tap("反馈");
        // AppHost.next() returns the controller of the activity that was just started, and get()
        // unwraps the form.
        form = AppHost.next().get();
    }

    @After
    public void stopServer() {
        // System properties outlive the test, so both are removed here; otherwise the next test
        // would start with the old port.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void extendGroupOpensTheForm() {
        assertTrue(form instanceof FeedbackActivity);
        assertEquals("公告与反馈", ((TextView) form.getActionBar().getCustomView().findViewById(R.id.tv_title)).getText().toString());
        // Each control must be shown on screen, not just present in the layout.
        for (int id : new int[]{R.id.et_feedback, R.id.et_phonenumber, R.id.btn_submit}) {
            assertTrue(form.findViewById(id).isShown());
        }
    }

    @Test
    public void submitPostsTheFormAndTellsItSucceeded() throws IOException {
        submit("按钮太小", "13800000000");
        // The last dialog is the progress dialog, and it is already dismissed once the looper has
        // idled.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The server stores the body URL-encoded; decoding it first lets the regex compare the
        // Chinese text directly.
        String record = URLDecoder.decode(Files.readAllLines(records.toPath()).get(0), "UTF-8");
        // t is only checked to be digits, and ov and dm only to be non-empty, because they change
        // per run and per device; the other pairs are fixed values followed by the two typed
        // fields.
        assertTrue(record, record.matches("t=\\d+&ak=123&an=com.taobao.prettyfish&av=1.0&os=1&ov=.+&dm=.+&v=1.4.0&fb=按钮太小&pn=13800000000"));
    }

    @Test
    public void aPostsTextGoesAsUtf8() throws IOException {
        // HttpUtil.post is called directly with a host that does not exist; the proxy delivers the
        // request to the local server, which answers 200.
        assertEquals(200, HttpUtil.post("http://feedback-api.example/api/OnlineTest/sendFeedBack", "fb=按钮太小").statusCode);
        // The stored tail must equal the UTF-8 percent-encoding, so a body sent in any other
        // charset would not match.
        assertTrue(Files.readAllLines(records.toPath()).get(0).endsWith("&fb=" + URLEncoder.encode("按钮太小", "UTF-8")));
    }

    @Test
    public void noticeTextOpensTheAnnouncementsPageTitledByTheServer() throws IOException {
        // A submission comes first, so the server has one record to list on the page.
        submit("按钮太小", "");
        form.getActionBar().getCustomView().findViewById(R.id.tv_text).performClick();
        Activity page = AppHost.next().get();
        WebView web = page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the fixed prefix is checked, because the parameters after it depend on the device.
        assertTrue(url, url.startsWith("http://feedback-api.example/appboard/info?ak=123&an=com.taobao.prettyfish&av=1.0&os=1&"));
        // what the page's WebView would load on a device, through the same proxy
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The server puts the number of stored submissions into the page title.
        assertTrue(html, html.contains("<title>公告与反馈：1条反馈</title>") && html.contains("<li>按钮太小"));
        // Robolectric does not load pages, so the test calls onPageFinished itself; the activity
        // then copies the WebView's title into its action bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(web.getTitle(), ((TextView) page.getActionBar().getCustomView().findViewById(R.id.pf_ab_title)).getText().toString());
    }

    @Test
    public void emptyTextSendsNothing() {
        // An empty text is refused before any dialog is shown or any request is sent.
        submit("", "13800000000");
        assertEquals("问题和意见不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(records.exists());
    }

    @Test
    public void aRefusedPostOrNoServerShowsFailure() {
        // A single space gets past the app's empty check, and the test expects the server to
        // refuse it, so the failure toast appears and nothing is stored.
        submit(" ", "");
        assertEquals("反馈失败", ShadowToast.getTextOfLatestToast());
        assertFalse(records.exists());
        // With the server stopped, the proxy has no listener to connect to, and the post fails.
        server.stop(0);
        // Resetting the toasts makes sure the next check can't pass on the earlier failure toast.
        ShadowToast.reset();
        submit("按钮太小", "");
        assertEquals("反馈失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * When this returns, the request has finished and its toast has been shown, because AsyncTask
     * work runs inline and the main looper is idled at the end.
     */
    private void submit(String feedback, String phone) {
        ((EditText) form.findViewById(R.id.et_feedback)).setText(feedback);
        ((EditText) form.findViewById(R.id.et_phonenumber)).setText(phone);
        form.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
