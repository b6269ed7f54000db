/*
 * Reacts to the leak-result broadcast by revealing the hint on the component's title view. The
 * null check covers a broadcast that arrives after onClose has cleared the view.
 */
package com.taobao.appboard.extend.memleak;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LeakResultReceiver extends BroadcastReceiver {
     final MemLeakComponent component;
     LeakResultReceiver(MemLeakComponent component){
        this.component = component;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if(component.memleakView != null){
        	component.memleakView.showMemleakHint();
        }
    }
}
