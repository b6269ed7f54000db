package com.taobao.appboard.userdata.file;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.taobao.appboard.ui.swipemenulistview.OnMenuCreateListener;
import com.taobao.appboard.ui.swipemenulistview.SwipeMenu;
import com.taobao.appboard.ui.swipemenulistview.SwipeMenuItem;

class DeleteMenuCreator implements OnMenuCreateListener {
    final DataFileListPresenter presenter;

    DeleteMenuCreator(DataFileListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * One red delete item per row, 66dp wide, with a white title. It is index 0 in the click
     * listener.
     */
    public void createMenu(SwipeMenu menu) {
        SwipeMenuItem item = new SwipeMenuItem(this.presenter.activity.getApplicationContext());
        item.setBackground(new ColorDrawable(Color.rgb(254, 56, 36)));
        item.setWidth(this.presenter.dipToPx(66));
        item.setTitle("删除");
        item.setTitleColor(Color.WHITE);
        item.setTitleSize(18);
        menu.addMenuItem(item);
    }
}
