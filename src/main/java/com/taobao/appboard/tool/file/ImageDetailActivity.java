/*
 * Shows one image file, named by the "FilePath" extra, in a zoomable TouchImageView. onCreate sets
 * the title to the file name and finds the image view. It then starts an ImageLoadTask, which
 * decodes the file on a background thread and sets the bitmap on the view. onDestroy cancels that
 * task.
 */
package com.taobao.appboard.tool.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivitySubComponent;
import com.taobao.appboard.ui.TouchImageView;
import com.taobao.appboard.util.FileListUtil;
import com.taobao.appboard.util.Logger;

public class ImageDetailActivity extends ActivitySubComponent {
	
	private String title;
	private String filePath;
	private ImageLoadTask loadTask;
	TouchImageView imageView;
	
	
	public static void start(Context context, String filePath) {
		Intent intent = new Intent(context, ImageDetailActivity.class);
		intent.putExtra("FilePath", filePath);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	setContentView(R.layout.prettyfish_detail_image);

		try {
			Bundle extras = getIntent().getExtras();
			filePath = extras.getString("FilePath");
    		title = FileListUtil.getFileName(filePath);
    	} catch (Exception e) {
    		Logger.error("", e.toString());
    		finish();
    	}
    	
    	setActionBarTitle(title);

    	// Assigned before the task starts, because the task's result callback reads this field.
    	imageView = (TouchImageView)findViewById(R.id.iv_img);
    	
    	loadTask = new ImageLoadTask(this);
    	loadTask.execute(filePath);
	}
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
        	// A cancelled AsyncTask skips onPostExecute, so no bitmap is set on a destroyed
        	// screen.
        	loadTask.cancel(true);
        }
	}
}
