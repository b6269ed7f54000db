/*
 * Posted to the presenter's handler so that setupListView touches views on the main thread.
 */
package com.taobao.appboard.userdata.file;

class SetupListRunnable implements Runnable {
    final DataFileListPresenter presenter;

    SetupListRunnable(DataFileListPresenter presenter) {
        this.presenter = presenter;
    }

    public void run() {
        this.presenter.setupListView();
    }
}
