/*
 * List adapter over a list of file name strings, with one row per entry, reusing rows through
 * FileNameViewHolder. A null list yields zero rows.
 */
package com.taobao.appboard.tool.file;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.appboard.R;

import java.util.List;

public class FileNameAdapter extends BaseAdapter {
	
	private List items;
	private Context context;
	
	public FileNameAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}
	
	public String getItemText(int pos) {
		// pos must be below getCount. Each item is cast to String as it is read.
		return items != null ? (String)items.get(pos) : null;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return getItemText(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * The holder's constructor attaches the holder as the new row's tag. That lets new and
	 * recycled rows alike read it back from getTag below.
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view;
		FileNameViewHolder holder;
		
		if (convertView == null) {
			view = View.inflate(context, R.layout.prettyfish_datafile_listitem, null);
			holder = new FileNameViewHolder(this, view);
		} else {
			view = convertView;
		}
		holder = (FileNameViewHolder)view.getTag();
		holder.nameView.setText(getItemText(pos));
		
		return view;
	}

}
