/*
 * Screen that shows a previously saved log file, named by the FileName extra. It uses the same
 * list layout and LogcatController as the live logcat screen. start puts the name into the intent,
 * and onCreate reads it back. onCreate then builds a custom action bar with back and save icons
 * and creates a controller that loads the file in the background. onDestroy releases the
 * controller.
 */
package com.taobao.appboard.userdata.logcat;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivitySubComponent;
import com.taobao.appboard.util.Logger;

/**
 * 日志查看页面
 *
 */
public class ShowLogDataActivity extends ActivitySubComponent {
	private LogcatController controller;
	String fileName="";
	
	/**
	 * NEW_TASK lets callers start this screen from a context that is not an activity.
	 */
	public static void start(Context ctx,String logfile) {
		Logger.trace();
		Intent i = new Intent(ctx, ShowLogDataActivity.class);
		i.putExtra("FileName",logfile);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	/**
	 * Returns false when there is no action bar. Otherwise it installs the image-style custom bar
	 * and wires the back and save listeners.
	 */
	private boolean setupActionBar() {
		ActionBar ab = getActionBar();
		if (ab == null) {
			return false;
		}
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(R.layout.pf_actionbar_img);
		TextView title = (TextView) ab.getCustomView().findViewById(
				R.id.tv_title);
		title.setText("日志查看");
		View saveIcon = ab.getCustomView().findViewById(R.id.rl_img);// 保存按钮
		View backView = ab.getCustomView().findViewById(R.id.rl_back);// 关闭按钮
		backView.setOnClickListener(new ShowLogBackListener(this));

		saveIcon.setOnClickListener(new ShowLogSaveListener(this));
		return true;
	}

	@Override
	public void onCreate(android.os.Bundle bundle) {
		super.onCreate(bundle);
		try{
			// If the intent has no extras, getExtras returns null and this line throws; the error
			// is logged and finish is requested.
			fileName=this.getIntent().getExtras().getString("FileName");
		}catch(Exception ex)
		{
			Logger.error("", ex, new Object[]{});
			this.finish();
		}
	
		this.setupActionBar();
		// The list layout must be in place before the controller is created, because its bindViews
		// later finds views in it.
		setContentView(R.layout.prettyfish_loglist);
		controller=new LogcatController(this,fileName);
		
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
