/*
 * Collects feedback text and an optional phone number and sends them, with app and device details,
 * through FeedbackSubmitTask, which SubmitClickListener starts. The activity owns the state that
 * the listener and task share: the input boxes, the current submit task and the progress dialog,
 * which the listener creates and the task dismisses. The custom action bar opens
 * FeedbackWebActivity from its text view and closes through BackClickListener. The time between
 * onStart and onStop is reported as an event duration.
 */
package com.taobao.appboard.extend.Feedback;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.TrackingUtils;
import com.taobao.appboard.core.comp.ActivityComponent;
import com.taobao.appboard.core.activity.AppVerifier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackActivity extends ActivityComponent {

    /**
     * Package-visible so SubmitClickListener can reject empty text and buildQueryString can read
     * it.
     */
    EditText feedbackInput;
    private EditText phoneInput;
    private Button submitButton;
    ImageView imageView;

    private ImageLoadTask imageTask;
    /**
     * Replaced by SubmitClickListener on each new submit and cancelled in onDestroy.
     */
    FeedbackSubmitTask submitTask;
    /**
     * Created fresh by SubmitClickListener for every submit, dismissed by
     * FeedbackSubmitTask.showResult, and also dismissed and cleared in onDestroy.
     */
    ProgressDialog progressDialog;

    private long startTime = 0;

    /**
     * URL-encodes one query value as UTF-8 so characters such as & or = cannot split the key=value
     * pairs; for example "a b&c" becomes "a+b%26c". A null value becomes the empty string, and if
     * the encoding were unsupported the value is returned unencoded.
     */
    private String encode(String value) {
        if (null == value) {
            value = "";
        } else {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error("", e);
            }
        }

        return value;
    }

    /**
     * Returns false and changes nothing when the window has no action bar; onCreate ignores the
     * result, so the screen still works without the bar.
     */
    private boolean setupActionBar() {

        final ActionBar actionBar = getActionBar();

        if (null == actionBar) {
            return false;
        }

        // Only DISPLAY_SHOW_CUSTOM is set, which hides the default title and home icon so that
        // only the custom layout shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.pf_actionbar_text);

        TextView contentView = (TextView) actionBar.getCustomView().findViewById(R.id.tv_text);
        contentView.setText("公告");
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackWebActivity.start(FeedbackActivity.this);
            }
        });

        final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.tv_title);
        titleView.setText("公告与反馈");

        actionBar.getCustomView().findViewById(R.id.tv_close).setOnClickListener(new BackClickListener(this));

        return true;
    }

    /**
     * Builds the POST body from the two text boxes, AppVerifier.appKey, the package name and
     * version, the OS version, the device model and fixed os and v values. FeedbackSubmitTask
     * calls it from doInBackground, so the views must still exist when the task runs.
     */
    final String buildQueryString() {

        final String appKey = AppVerifier.appKey;
        String packageName = "";
        final String osType = "1";
        final String osVersion = android.os.Build.VERSION.RELEASE;
        final String deviceModel = android.os.Build.MODEL;
        String appVersion = "";

        final String feedback = feedbackInput.getText().toString();
        final String phoneNumber = phoneInput.getText().toString();

        // If the package lookup fails, an and av stay empty and the request is still built.
        try {
            final PackageManager pm = getPackageManager();
            final PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            packageName  = info.packageName;
            appVersion = info.versionName;
        } catch (Exception e) {
            Logger.error("", e);
        }

        // Logs the raw values before encoding, including the feedback and phone number; the next
        // line builds the encoded body with the same key order.
        Logger.debug("", String.format("ak=%s&an=%s&av=%s&os=%s&ov=%s&dm=%s&v=%s&fb=%s&pn=%s", appKey, packageName, appVersion, osType, osVersion, deviceModel, "1.4.0", feedback, phoneNumber));
        final String result = String.format("ak=%s&an=%s&av=%s&os=%s&ov=%s&dm=%s&v=%s&fb=%s&pn=%s", encode(appKey), encode(packageName), encode(appVersion), encode(osType), encode(osVersion), encode(deviceModel), encode("1.4.0"), encode(feedback), encode(phoneNumber));

        Logger.debug("", result);
        return result;
    }

    /**
     * Hides the soft keyboard whichever box has focus; SubmitClickListener calls it before showing
     * the progress dialog.
     */
    public void hideKeyboard() {

        final InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom bar view is separate from the content layout, so this can run before
        // setContentView.
        setupActionBar();

        setContentView(R.layout.prettyfish_feedback);

        feedbackInput = (EditText) findViewById(R.id.et_feedback);
        phoneInput = (EditText) findViewById(R.id.et_phonenumber);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // The listener keeps this activity so it can read the inputs and store the task and dialog
        // back into it.
        submitButton.setOnClickListener(new SubmitClickListener(this));

        imageView = (ImageView) findViewById(R.id.iv_img);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel(true) may interrupt the background work; a cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so no result toast appears after the activity is gone.
        if (imageTask != null) {
            imageTask.cancel(true);
        }

        if (submitTask != null) {
            submitTask.cancel(true);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Cleared so later code sees no dialog for this destroyed activity.
        progressDialog = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reset on every onStart, so each visible period is measured on its own when onStop
        // reports it.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();

        TrackingUtils.sendEventDuration("Page_MLFeedback", "Feedback", startTime);
    }
}
