/*
 * Keeps every link inside FeedbackWebActivity's WebView and copies each finished page's title into
 * that activity's action bar.
 */
package com.taobao.appboard.extend.Feedback;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.appboard.util.Logger;

class FeedbackWebViewClient extends WebViewClient {

    final FeedbackWebActivity activity;

    FeedbackWebViewClient(FeedbackWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Logger.trace();

        // Runs after every page load, so the bar always shows the title of the latest page.
        activity.setActionBarTitle(view.getTitle());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        view.loadUrl(url);
        Logger.debug("", url);

        // Returning true after loading the URL here means the WebView never hands the link to
        // another app.
        return true;
    }
}
