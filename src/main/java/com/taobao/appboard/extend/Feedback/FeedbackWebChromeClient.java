/*
 * Chrome client for FeedbackWebActivity's WebView; it keeps the default title handling and only
 * logs a trace each time a page title arrives.
 */
package com.taobao.appboard.extend.Feedback;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.taobao.appboard.util.Logger;

class FeedbackWebChromeClient extends WebChromeClient {

    final FeedbackWebActivity activity;

    FeedbackWebChromeClient(FeedbackWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        Logger.trace();
    }
}
