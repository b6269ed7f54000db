/*
 * Handles the submit button. It rejects empty feedback, hides the keyboard, records the click and
 * shows a blocking progress dialog. It then starts a new FeedbackSubmitTask, or cancels the one
 * still running.
 */
package com.taobao.appboard.extend.Feedback;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.taobao.appboard.util.TrackingUtils;

class SubmitClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    SubmitClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Only the feedback text is required; the phone number may be empty.
        if (activity.feedbackInput.getText().length() < 1) {
            Toast.makeText(activity, "问题和意见不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        activity.hideKeyboard();

        TrackingUtils.sendControlClick("Page_MLFeedback", "Button_Submit");

        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("提示信息");
        activity.progressDialog.setMessage("正在提交中，请稍后......");
        // The user cannot dismiss the dialog; FeedbackSubmitTask.showResult dismisses it.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.show();

        // An AsyncTask can execute only once, so a new task is created when there is none or the
        // last one has finished.
        if (activity.submitTask == null || activity.submitTask.getStatus() == AsyncTask.Status.FINISHED) {
            activity.submitTask = new FeedbackSubmitTask(activity);
            activity.submitTask.execute(new String[] {"http://feedback-api.example/api/OnlineTest/sendFeedBack"});
        } else {
            activity.submitTask.cancel(true);
            activity.submitTask = null;
        }
    }
}
