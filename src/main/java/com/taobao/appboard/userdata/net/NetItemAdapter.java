/*
 * List adapter for one network record that shows three row kinds chosen by NetItem.type: 0 for
 * section headers, 1 for "key:value" rows, and 2 for body rows. Body rows show only the body file
 * name and open the file on click. On first use getView inflates the layout and stores its views
 * in a holder. For a recycled view it takes the holder back from the view tag, then binds the
 * item. Body clicks go through BodyClickListener to openBody, which picks an image viewer or a
 * text viewer.
 */
package com.taobao.appboard.userdata.net;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.appboard.R;
import com.taobao.appboard.tool.file.FileDetailListActivity;
import com.taobao.appboard.tool.file.ImageDetailActivity;
import com.taobao.appboard.util.FileListUtil;
import com.taobao.appboard.util.Logger;

import java.util.ArrayList;

class NetItemAdapter extends BaseAdapter {

    /**
     * Shared with ShowNetActivity, which clears it in onDestroy; the constructor stores the
     * reference without copying it.
     */
    ArrayList items;
    ShowNetActivity activity;
    /**
     * Must stay one more than the largest type, since ListView requires getItemViewType to be
     * below getViewTypeCount.
     */
    private final int itemTypeCount = 3;

    public NetItemAdapter(ShowNetActivity activity, ArrayList items) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * filepath is the body file path from the row value. Only a length above 0 and at most
     * 0x200000 opens a viewer; 0, a negative value or anything larger shows a toast instead.
     */
    final void openBody(String contentType, String filepath) {
        Logger.log("", "contentType", contentType);
        long length = FileListUtil.fileLength(filepath);
        Logger.log("", "length", Long.valueOf(length));
        if (length <= 0x200000L && length > 0L) {
            // Any type containing "image", such as "image/png", opens the image viewer. Everything
            // else, including an empty type, opens the text file viewer.
            if (contentType.contains("image")) {
                ImageDetailActivity.start(activity, filepath);
            } else {
                FileDetailListActivity.startWithPath(activity, filepath);
            }
        } else {
            Toast.makeText(activity, "BodySize\u5F02\u5E38", Toast.LENGTH_SHORT).show();
        }
    }
    
    public NetItem getEntry(int index) {
        return (NetItem) items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type chooses the layout, so it must be 0, 1 or 2.
        return ((NetItem) items.get(position)).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnView = null;
        TextView titleView = null;
        TextView text = null;
        View itemView = null;
        int itemType = getItemViewType(position);
        // A fresh row is inflated for its own type, and ListView hands back recycled views only of
        // the same type, so a holder always matches its layout.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            HeaderViewHolder headerViewHolder;
            NameViewHolder nameViewHolder;
            ItemViewHolder itemViewHolder;
            switch (itemType) {
                case 0: // header
                    convertView = inflater.inflate(
                            R.layout.prettyfish_netitem0, parent, false);
                    headerViewHolder = new HeaderViewHolder(this);
                    titleView = (TextView) convertView
                            .findViewById(R.id.tv_nettitle);
                    headerViewHolder.titleView = titleView;
                    convertView.setTag(headerViewHolder);
                    break;

                case 1: // key:value
                    convertView = inflater.inflate(
                            R.layout.prettyfish_netitem1, parent, false);
                    nameViewHolder = new NameViewHolder(this);
                    text = (TextView) convertView.findViewById(R.id.tv_net);
                    nameViewHolder.text = text;
                    convertView.setTag(nameViewHolder);
                    break;

                case 2: // body
                    convertView = inflater.inflate(
                            R.layout.prettyfish_netitem2, parent, false);
                    itemViewHolder = new ItemViewHolder(this);
                    itemView = convertView.findViewById(R.id.rl_bg);
                    text = (TextView) convertView.findViewById(R.id.tv_net);
                    itemViewHolder.itemView = itemView;
                    itemViewHolder.text = text;
                    convertView.setTag(itemViewHolder);
                    break;

                default:
                    break;
            }
        } else {
            // A recycled view still carries the holder that was set when it was inflated.
            switch (itemType) {
                case 0: // header
                    returnView = convertView;
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) returnView
                            .getTag();
                    titleView = headerViewHolder.titleView;
                    break;

                case 1: // key:value
                    returnView = convertView;
                    NameViewHolder nameViewHolder = (NameViewHolder) returnView
                            .getTag();
                    text = nameViewHolder.text;
                    break;

                case 2: // body
                    returnView = convertView;
                    ItemViewHolder itemViewHolder = (ItemViewHolder) returnView
                            .getTag();
                    itemView = itemViewHolder.itemView;
                    text = itemViewHolder.text;
                    break;

                default:
                    break;
            }
        }
        // Binding runs for both fresh and recycled rows.
        switch (itemType) {
            case 0: // header
                titleView.setText(((NetItem) items.get(position)).key);
                break;

            case 1: // key:value
                text.setText(((NetItem) items.get(position)).key + ":"
                        + ((NetItem) items.get(position)).value);
                break;

            case 2: // body
                // A new listener is set on every bind, because a recycled row may now show a
                // different position.
                itemView.setOnClickListener(new BodyClickListener(this,
                        position));
                // Shows only the file name of the path; the full path stays in the item value for
                // the click.
                text.setText(((NetItem) items.get(position)).key + ":"
                        + FileListUtil
                        .getFileName(((NetItem) items.get(position)).value));
                break;

            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return itemTypeCount;
    }

}
