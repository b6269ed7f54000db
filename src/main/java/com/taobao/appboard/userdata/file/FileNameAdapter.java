/*
 * Feeds the presenter's list of file names to a list view, creating rows on demand. Each row's
 * icon is chosen from the presenter's per-name unread state. The adapter holds no data of its own:
 * the count, the items and the states are read from presenter.fileNames and presenter.unreadCounts
 * on every call.
 */
package com.taobao.appboard.userdata.file;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.appboard.R;
import com.taobao.appboard.util.Logger;

class FileNameAdapter extends BaseAdapter {
    FileNameAdapter(DataFileListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns an empty string while the presenter has no name list. Once a list exists, an index
     * outside it throws from List.get.
     */
    public String getFileName(int i) {
        String filename;
        if (presenter.fileNames != null)
            filename = (String) presenter.fileNames.get(i);
        else
            filename = "";
        return filename;
    }

    public int getCount() {
        int count;

        if (presenter.fileNames != null)
            count = presenter.fileNames.size();
        else
            count = 0;
        return count;
    }

    public Object getItem(int i) {
        return getFileName(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * A row is inflated only when no recycled view is passed in. The FileItemHolder constructor
     * tags the new view, which is why getTag below finds the holder.
     */
    public View getView(int i, View view, ViewGroup viewgroup) {
        Logger.trace();
        if (view == null) {
            android.content.Context context = presenter.activity.getApplicationContext();
            view = View.inflate(context, R.layout.prettyfish_datafile_listitem, null);
            new FileItemHolder(FileNameAdapter.this, view);
        }
        FileItemHolder holder = (FileItemHolder) view.getTag();
        String name = getFileName(i);
        holder.nameView.setText(name);
        int state;
        // A name with no entry in unreadCounts is treated as state 0.
        if (presenter.unreadCounts != null && presenter.unreadCounts.containsKey(name))
            state = ((Integer) presenter.unreadCounts.get(name)).intValue();
        else
            state = 0;
        // Icons are set only when the presenter reports unread counts; otherwise the row's icon is
        // left as it is. State 0 shows unreadIcon and state 2 shows tagIcon. State 1 and any other
        // value clear the icon.
        if (presenter.hasUnreadCounts()) {
            if (state == 0)
                holder.iconView.setImageBitmap(presenter.unreadIcon);
            else if (1 == state)
                holder.iconView.setImageBitmap(null);
            else if (2 == state)
                holder.iconView.setImageBitmap(presenter.tagIcon);
            else
                holder.iconView.setImageBitmap(null);
        }
        Logger.debug("", Integer.valueOf(state));
        return view;
    }

    final DataFileListPresenter presenter;
}
