/*
 * Base activity for a component's main screen. onCreate installs a custom action bar with a close
 * button and hands the activity to FabManager; onDestroy flushes the Logger and clears that
 * registration. Closing finishes this activity and sends a local broadcast that
 * ActivitySubComponent screens listen for, so they finish too.
 */
package com.taobao.appboard.core.comp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.fab.FabManager;
import com.taobao.appboard.util.Logger;

public abstract class ActivityComponent extends Activity {
    
    public static final String ACTION_CLOSE_PF_ACTIVITY = "com.taobao.prettyfish.CLOSE_PF_ACTIVITY";
    /**
     * True between onResume and onPause, while the screen is in the foreground.
     */
    protected boolean isShown = false;
    private TextView mActionBarTitle;
    
    public static void closeInstance(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                ACTION_CLOSE_PF_ACTIVITY));
    }
    
   
    /**
     * Returns false and leaves mActionBarTitle null when the theme gives no action bar;
     * setActionBarTitle then does nothing.
     */
    private boolean initCustomActionBar() {  
        ActionBar actionBar = getActionBar();  
        if(actionBar == null) {
            return false;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); 
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.pf_actionbar);
        mActionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.pf_ab_title);
        
        actionBar.getCustomView().findViewById(R.id.pf_ab_close).setVisibility(View.VISIBLE);
        actionBar.getCustomView().findViewById(R.id.pf_ab_close).setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                FabManager.closeActivityComponent();
            }  
        });        
        return true;          
    }
    
    /**
     * Finishes this activity, then broadcasts the close action so that any open sub-screens finish
     * as well.
     */
    public void onCloseActivityComponent() {
        finish();
        closeInstance(this);
    }
    
    @Override    
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);                
        initCustomActionBar();
        onStartActivityComponent();
    }    
    
    @Override 
    protected void onDestroy() { 
        super.onDestroy(); 
        Logger.flush();
        FabManager.setActivityComponent(null);
    } 
    
    @Override
    protected void onPause() {
        super.onPause();
        isShown = false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isShown = true;
    }
    
    /**
     * A subclass that overrides this without calling super never hands this activity to
     * FabManager.
     */
    protected void onStartActivityComponent(){        
        FabManager.setActivityComponent(this);           
    }
    
    public void setActionBarTitle(String title) {
        if(mActionBarTitle != null) {
            mActionBarTitle.setText(title);
        }
    }
}
