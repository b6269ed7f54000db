/*
 * Builds a status-bar-height overlay that shows a title and a leak hint, which starts hidden until
 * showMemleakHint reveals it. The view is inflated once in the constructor, added by show and
 * removed by dismiss. dismiss drops the root, so a second call does nothing.
 */
package com.taobao.appboard.extend.memleak;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.util.ScreenUtils;
import com.taobao.appboard.util.OverlayUtils;

public class MemLeakTitleView {
	private Context context;
	private View rootView;
	private TextView titleView;
	private TextView memleakHintView;
	
	
	public MemLeakTitleView(Context context,String title) {
		this.context = context;
		initViews(title);
	}
	
	
	
	private void initViews(String title) {
		// Inflated with no parent, so the layout params set below decide its size: full width and
		// exactly the status bar height.
		rootView = LayoutInflater.from(context).inflate(R.layout.prettyfish_titleview_memleak, null);
		ViewGroup.LayoutParams frame = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtils.getStatusBarHeight(context));
		rootView.setLayoutParams(frame);
		
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleView.setText(title);
		
		memleakHintView = (TextView) rootView.findViewById(R.id.tv_memleak);
		
		memleakHintView.setVisibility(View.GONE);
	}
	
	public void show() {
		OverlayUtils.addStatusBarOverlay(context, rootView);
	}
	
	public void dismiss(){
		if(rootView != null){
			OverlayUtils.removeOverlaySafely(context, rootView);
		}
		rootView = null;
	}

	/**
	 * The hint view reference is never cleared, so this call does not fail after dismiss; the view
	 * just no longer sits in an overlay.
	 */
	public void showMemleakHint(){
		memleakHintView.setVisibility(View.VISIBLE);
	}
}
