/*
 * Receives swipe start and end events for a list row, and each callback only writes a trace log
 * entry. Neither callback uses the position or the presenter it holds.
 */
package com.taobao.appboard.userdata.file;

import com.taobao.appboard.util.Logger;

class FileSwipeListener implements com.taobao.appboard.ui.swipemenulistview.OnSwipeListener {
    final DataFileListPresenter presenter;

    FileSwipeListener(DataFileListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSwipeStart(int position) {
        Logger.trace();
    }

    @Override
    public void onSwipeEnd(int position) {
        Logger.trace();
    }
}
