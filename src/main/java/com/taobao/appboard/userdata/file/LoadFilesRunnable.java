package com.taobao.appboard.userdata.file;

/**
 * Background job submitted by the presenter: it loads the names, then posts the list setup unless
 * the list is empty or the presenter was released.
 */
class LoadFilesRunnable implements Runnable {
    final DataFileListPresenter presenter;

    LoadFilesRunnable(DataFileListPresenter presenter) {
        this.presenter = presenter;
    }

    public void run() {
        this.presenter.loadFileNames();
        if(this.presenter.fileNames != null && this.presenter.fileNames.size() > 0 && this.presenter.handler != null) {
            this.presenter.handler.post(this.presenter.refreshRunnable);
        }

    }
}
