/*
 * Loads a bitmap on a background thread, from the network or from a local file, and shows it in
 * FeedbackActivity's image view. The source is the first execute parameter, and URLUtil.isHttpUrl
 * chooses between the two branches. Any failure gives a null result, and onPostExecute then sets
 * that null bitmap. The activity field has to be assigned before the task runs, because showBitmap
 * dereferences it.
 */
package com.taobao.appboard.extend.Feedback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.alibaba.apmplus.agent.android.instrumentation.net.urlconnection.HttpURLConntectionInstrumentation;
import com.taobao.appboard.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

    FeedbackActivity activity;

    protected Bitmap loadBitmap(final String... params) {

        Bitmap result = null;

        try {

            final String url = params[0];

            // isHttpUrl accepts only the http scheme; every other string, an https address for
            // example, goes to the file branch.
            if (URLUtil.isHttpUrl(url)) {

                // The connection is passed through
                // HttpURLConntectionInstrumentation.openConnection before it is used.
                HttpURLConnection connection = (HttpURLConnection) HttpURLConntectionInstrumentation.openConnection((new URL(url)).openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                result = myBitmap;
            } else {

                // For a file that cannot be decoded, createFromPath gives null, getBitmap then
                // throws, and the catch leaves the result null.
                result = ((BitmapDrawable) Drawable.createFromPath(url)).getBitmap();
            }
        } catch (Exception e) {
            Logger.error("", e);
        }

        return result;
    }

    protected void showBitmap(final Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // Skips the update when the image view was not found.
        if (activity.imageView != null) {
            activity.imageView.setImageBitmap(bitmap);
        }
    }

    protected void reportProgress(final Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        reportProgress(progress);
    }
}
