/*
 * AsyncTask that decodes an image file on a worker thread and hands the bitmap to
 * ImageDetailActivity on the main thread. doInBackground delegates to decodeBitmap and
 * onPostExecute to onBitmapLoaded. Progress calls pass through unchanged.
 */
package com.taobao.appboard.tool.file;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.Toast;

import com.taobao.appboard.util.Logger;

public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
	final ImageDetailActivity activity;

	public ImageLoadTask(ImageDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only the first path is used. createFromPath gives null for an unreadable file. The exception
	 * that follows, like a cast failure for a non-bitmap drawable, is logged and becomes a null
	 * result.
	 */
	protected Bitmap decodeBitmap(String... paths) {
		Bitmap bmp = null;
		try {
			BitmapDrawable drawable = (BitmapDrawable) Drawable
					.createFromPath(paths[0]);
			bmp = drawable.getBitmap();
		} catch (Exception e) {
			Logger.logException("", e);
		}
		return bmp;
	}

	protected void onBitmapLoaded(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// A null bitmap means decoding failed, so the user gets a short toast instead of an image.
		if (bitmap == null) {
			Toast.makeText(activity, "图片解析失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (activity.imageView != null) {
				activity.imageView.setImageBitmap(bitmap);
			}
		}
	}

	protected void reportProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected Bitmap doInBackground(String... paths) {
		return decodeBitmap(paths);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		onBitmapLoaded(bitmap);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer[] progress) {
		reportProgress(progress);
	}
}
