/*
 * Chrome client for WebActivity. It keeps the default handling of received page titles and adds a
 * trace log call.
 */
package com.taobao.appboard.tool.file;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.taobao.appboard.util.Logger;

class ContentWebChromeClient extends WebChromeClient {
	final WebActivity activity;
	
	ContentWebChromeClient(WebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		Logger.trace();
	}
}
