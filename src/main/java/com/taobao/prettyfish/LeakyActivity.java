/*
 * Shows a titled screen, then adds itself to a static list in MainApplication, which keeps every
 * opened instance referenced after it is destroyed.
 */
package com.taobao.prettyfish;

import android.app.Activity;
import android.os.Bundle;

public class LeakyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leak);
        getActionBar().setTitle("内存泄漏");
        MainApplication.sLeakyActivities.add(this);
    }
}
