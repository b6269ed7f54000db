/*
 * Handles taps on a row's swipe menu. Index 0 is the only item DeleteMenuCreator adds, and it
 * deletes the row's file.
 */
package com.taobao.appboard.userdata.file;

import com.taobao.appboard.ui.swipemenulistview.OnMenuItemClickListener;
import com.taobao.appboard.ui.swipemenulistview.SwipeMenu;
import com.taobao.appboard.util.Logger;

class DeleteMenuItemClickListener implements OnMenuItemClickListener {
    final DataFileListPresenter presenter;

    DeleteMenuItemClickListener(DataFileListPresenter presenter) {
        this.presenter = presenter;
    }

    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Positions past the current list are ignored.
        if(this.presenter.fileNames != null && this.presenter.fileNames.size() >= position + 1) {
            String fileName = (String)this.presenter.fileNames.get(position);
            switch(index) {
                case 0:
                    Logger.flush();
                    this.presenter.deleteFile(fileName);
                    // position is an int, so this removes by index. The count is dropped as well
                    // so the next save does not keep an entry for a deleted file.
                    this.presenter.fileNames.remove(position);
                    if(this.presenter.unreadCounts != null) {
                        this.presenter.unreadCounts.remove(fileName);
                    }

                    this.presenter.adapter.notifyDataSetChanged();
            }
        }

    }
}
