/*
 * Shows the page named by the "URL" extra in a WebView. loadPage starts loading and then attaches
 * ContentWebViewClient, which keeps followed links in this view and sets the title from finished
 * pages. It also attaches ContentWebChromeClient, removes three named JavaScript interfaces, turns
 * JavaScript on and turns file access off. Back steps through the page history before closing the
 * screen.
 */
package com.taobao.appboard.tool.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivityComponent;
import com.taobao.appboard.util.Logger;

public class WebActivity extends ActivityComponent {
	
	private String url = "";
	private WebView webView;
	
	
	public static void start(Context context, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("URL", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
	
	
	private void loadPage(String p_url) {
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(p_url);
		Logger.log("", p_url);
		
		webView.setWebViewClient(new ContentWebViewClient(this));
		webView.setWebChromeClient(new ContentWebChromeClient(this));
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
	}
	
	@Override
	public void onBackPressed() {
		// Leaves the activity only when the WebView has no earlier page.
		if(webView.canGoBack()){
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prettyfish_feedback_web);
		try {
        	// If reading the extras throws, url keeps its empty default and loadPage still runs,
        	// because finish() does not end onCreate.
        	url = getIntent().getExtras().getString("URL");
    	} catch (Exception e) {
    		Logger.error("", e.toString());
    		finish();
    	}
        loadPage(url);
	}
	
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
	}
}
