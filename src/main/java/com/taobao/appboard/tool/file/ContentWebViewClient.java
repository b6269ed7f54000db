/*
 * Page client for WebActivity. It opens every followed link inside the same WebView and copies
 * each finished page's title into the action bar.
 */
package com.taobao.appboard.tool.file;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.appboard.util.Logger;

class ContentWebViewClient extends WebViewClient {
	final WebActivity activity;
	
	ContentWebViewClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.trace();
		activity.setActionBarTitle(view.getTitle());
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		Logger.log("", url);
		// Returning true tells the WebView the link is handled here, since loadUrl above has
		// already started it.
		return true;
	}
}
