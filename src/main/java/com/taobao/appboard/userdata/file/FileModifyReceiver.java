/*
 * Forwards the preference-file-modified local broadcast, which the presenter registers this
 * receiver for, to onPrefChanged.
 */
package com.taobao.appboard.userdata.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FileModifyReceiver extends BroadcastReceiver {
    final DataFileListPresenter presenter;

    FileModifyReceiver(DataFileListPresenter presenter) {
        this.presenter = presenter;
    }

    public void onReceive(Context context, Intent intent) {
        this.presenter.onPrefChanged();
    }
}
