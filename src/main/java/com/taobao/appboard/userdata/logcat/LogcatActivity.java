/*
 * Screen that lists the device's current logcat output with filtering. onCreate sets up a custom
 * action bar with a title, a close button and a save button, then inflates the list layout. Next
 * it creates a LogcatController, which starts reading logcat on a worker thread. onDestroy
 * releases the controller, which cancels the read and drops the loaded lines.
 */
package com.taobao.appboard.userdata.logcat;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivityComponent;
import com.taobao.appboard.util.Logger;

/**
 * 日志采集页面
 * 
 */
public   class LogcatActivity extends ActivityComponent {
	LogcatController  controller; 
	TextView saveView;
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed so that a context which is not an activity, such as the
	 * application context, can start this screen.
	 */
	public static void start(Context ctx) {
		Logger.trace();
		Intent i = new Intent(ctx , LogcatActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	/**
	 * Returns false and leaves the default bar when the activity has no action bar. Otherwise it
	 * installs the text-style custom bar and wires the close and save clicks.
	 */
	private boolean setupActionBar() {
		ActionBar ab = getActionBar();
		if (ab == null) {
			return false;
		}
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(R.layout.pf_actionbar_text);
		saveView = (TextView) ab.getCustomView().findViewById(R.id.tv_text);
		TextView title = (TextView) ab.getCustomView().findViewById(R.id.tv_title);
		title.setText("日志采集");
		saveView.setText("保存");
		View back = ab.getCustomView().findViewById(R.id.tv_close);
		back.setOnClickListener(new BackClickListener(this));
		saveView.setOnClickListener(new SaveClickListener(this));
		return true;
	}

	boolean isSaved = false;

	@Override
	public void onCreate(android.os.Bundle bundle) {
		super.onCreate(bundle);
		this.setupActionBar();
		// The layout must be set before the controller exists, because bindViews later looks up
		// its list, filter text and overlay views in it.
		setContentView(R.layout.prettyfish_loglist);
		controller=new LogcatController(this);
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
	    if(controller!=null)
	    {
	    	controller.release();
	    }
	}

}
