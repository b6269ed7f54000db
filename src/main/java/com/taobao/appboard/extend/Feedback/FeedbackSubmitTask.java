/*
 * Posts the feedback form on a background thread and turns the reply into a toast. doInBackground
 * takes the target URL as its first parameter and asks the activity for the request body.
 * onPostExecute dismisses the activity's progress dialog and reports success only for HTTP 200
 * with errorCode 0. Each overridden AsyncTask hook passes straight to a named helper method.
 */
package com.taobao.appboard.extend.Feedback;

import android.os.AsyncTask;
import android.widget.Toast;

import com.taobao.appboard.util.Logger;
import com.taobao.appboard.extend.net.HttpResult;
import com.taobao.appboard.extend.net.HttpUtil;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class FeedbackSubmitTask extends AsyncTask<String, Integer, HttpResult> {

    final FeedbackActivity activity;

    public FeedbackSubmitTask(final FeedbackActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns null on any exception, such as an empty params array or a network failure;
     * showResult treats null as a failure.
     */
    protected HttpResult requestFeedback(final String... params) {

        Logger.trace();

        HttpResult result = null;

        try {

            String url = params[0];
            result = HttpUtil.post(url, activity.buildQueryString());

        } catch (Exception e) {
            Logger.error("", e);
        }

        return result;
    }

    /**
     * Runs on the UI thread. Success needs all of these: a non-null result, status 200, a body
     * that parses as JSON, and errorCode 0. For example, status 200 with {"errorCode":3} shows the
     * failure toast, and status 500 never gets its body parsed.
     */
    protected void showResult(final HttpResult result) {
        super.onPostExecute(result);

        Logger.trace();

        // This dialog is set by SubmitClickListener before execute is called.
        activity.progressDialog.dismiss();

        if (result != null && HttpURLConnection.HTTP_OK == result.statusCode) {

            try {
                String response = new String(result.body, "UTF-8");

                JSONObject obj = new JSONObject(response);
                // getInt throws when errorCode is missing or not numeric; the catch below then
                // shows the failure toast.
                if (0 == obj.getInt("errorCode")) {
                    Toast.makeText(activity, "反馈成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "反馈失败", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Logger.error("", e);
                Toast.makeText(activity, "反馈失败", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(activity, "反馈失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void reportProgress(final Integer... progress) {
        super.onProgressUpdate(progress);
        Logger.trace();
    }

    protected void handleCancel(final HttpResult result) {
        super.onCancelled(result);

        Logger.trace();

    }

    @Override
    protected HttpResult doInBackground(String... params) {
        return requestFeedback(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Logger.trace();
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel, so a cancelled submit only logs.
     */
    @Override
    protected void onCancelled(HttpResult result) {
        handleCancel(result);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logger.trace();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        reportProgress(progress);
    }
}
