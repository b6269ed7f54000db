/*
 * Holds a view with an integer index; clear resets them to null and -1, and assign sets both at
 * once, so one object can be refilled.
 */
package com.taobao.appboard.ued.hierarchy;

import android.view.View;

class LayerInfo {
    View view;
    int index;

    void clear() {
        view = null;
        index = -1;
    }

    void assign(View view, int i) {
        this.view = view;
        index = i;
    }
}
