/*
 * Base activity for secondary screens opened from a component. It shows the shared action bar
 * layout with a back button that acts like the system back key. It also finishes itself when
 * ActivityComponent sends its close broadcast, listening from onCreate until onDestroy.
 */
package com.taobao.appboard.core.comp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.taobao.appboard.R;

public abstract class ActivitySubComponent extends Activity {
    private TextView mActionBarTitle;
    
    private boolean initCustomActionBar() {  
        ActionBar actionBar = getActionBar();  
        if(actionBar == null) {
            return false;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); 
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.pf_actionbar);
        mActionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.pf_ab_title);
        
        actionBar.getCustomView().findViewById(R.id.pf_ab_back).setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
                onBackPressed();
            }  
        });  
        actionBar.getCustomView().findViewById(R.id.pf_ab_back).setVisibility(View.VISIBLE);        
        return true;          
    }
    
    @Override    
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);                
        initCustomActionBar();
        // LocalBroadcastManager has one instance per process, so a close broadcast sent by
        // closeInstance from any context reaches this receiver. Unregistering in onDestroy keeps
        // it from outliving the activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mCloseActivityReceiver, 
                new IntentFilter(ActivityComponent.ACTION_CLOSE_PF_ACTIVITY));
    } 
    
    @Override 
    protected void onDestroy() { 
        super.onDestroy(); 
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mCloseActivityReceiver);
    } 
    
    /**
     * Created when the object is constructed, so it exists before onCreate registers it.
     */
    private final BroadcastReceiver mCloseActivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips finish when the activity is already finishing, for example after the user
            // pressed back.
            if (!isFinishing()) {
                finish();
            }
        }
    };
    
    protected void setActionBarTitle(String title) {
        if(mActionBarTitle != null) {
            mActionBarTitle.setText(title);
        }
    }
}
