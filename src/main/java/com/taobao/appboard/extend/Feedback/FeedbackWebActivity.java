/*
 * Shows the announcement and feedback web page in a WebView, with app and device details in the
 * URL query. onCreate builds the query with buildAppInfo and hands the full address to loadPage,
 * which also installs the view and chrome clients; the view client copies each page title into
 * this activity's action bar. Back steps through the WebView history before it leaves the screen.
 * FeedbackActivity opens this screen through start().
 */
package com.taobao.appboard.extend.Feedback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taobao.appboard.R;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.core.comp.ActivityComponent;
import com.taobao.appboard.core.activity.AppVerifier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackWebActivity extends ActivityComponent {

    private WebView webView;

    private final String title = "公告与反馈";

    /**
     * Same fields as FeedbackActivity.buildQueryString but without feedback and phone number; each
     * value goes through encode, and an and av stay empty if the package lookup fails.
     */
    private String buildAppInfo() {

        final String appKey = AppVerifier.appKey;
        String packageName = "";
        final String osType = "1";
        final String osVersion = android.os.Build.VERSION.RELEASE;
        final String deviceModel = android.os.Build.MODEL;
        String appVersion = "";

        try {
            final PackageManager pm = getPackageManager();
            final PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            packageName  = info.packageName;
            appVersion = info.versionName;
        } catch (Exception e) {
            Logger.error("", e);
        }

        final String result = String.format("ak=%s&an=%s&av=%s&os=%s&ov=%s&dm=%s&v=%s", encode(appKey), encode(packageName), encode(appVersion), encode(osType), encode(osVersion), encode(deviceModel), encode("1.4.0"));

        Logger.debug("", result);
        return result;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass any Context, not only an Activity; starting an
     * activity from a non-activity context without this flag throws.
     */
    public static void start(final Context context) {

        Intent intent = new Intent(context, FeedbackWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stores the WebView in the field that onBackPressed reads, so it must run in onCreate before
     * any back press.
     */
    private void loadPage(final String pUrl) {

        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(pUrl);
        Logger.debug("", pUrl);

        webView.setWebViewClient(new FeedbackWebViewClient(this));
        webView.setWebChromeClient(new FeedbackWebChromeClient(this));

        // Removes JavaScript bridge objects that some Android versions add by themselves, so page
        // scripts cannot reach them once JavaScript is enabled below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Stops the WebView from loading file URLs.
        settings.setAllowFileAccess(false);

    }

    /**
     * Same rules as FeedbackActivity.encode: null becomes empty, and other values are UTF-8
     * URL-encoded.
     */
    private String encode(String value) {
        if (null == value) {
            value = "";
        } else {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error("", e);
            }
        }

        return value;
    }

    @Override
    public void onBackPressed() {

        // Goes back one page at a time and leaves the activity only when the history is empty.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prettyfish_feedback_web);

        // The values are already encoded by buildAppInfo, so the query is simply added after the
        // '?'.
        loadPage("http://feedback-api.example/appboard/info?" + buildAppInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
