/*
 * List adapter that shows each record of a PerfDataPanel as one row. Each row holds the record
 * time, formatted with the panel's time format, then the record name, and the value formatted with
 * the unit for the data type. The adapter reads the panel's records list directly on every call,
 * so the rows follow whatever list the panel holds, and a null list shows as empty.
 */
package com.taobao.appboard.userdata.pref;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.appboard.R;

class DataRowAdapter extends BaseAdapter {
	final PerfDataPanel owner;
	DataRowAdapter(PerfDataPanel owner){
		this.owner = owner;
	}
	/**
	 * Returns null when the panel has no records list, instead of failing on the cast.
	 */
	public DataPoint getRecord(int position){
		return owner.records != null ? (DataPoint)owner.records.get(position) : null;
	}
	@Override
	public int getCount() {
		return owner.records != null ? owner.records.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. Only a newly inflated row gets a RowHolder, so the getTag cast below
        // relies on every row passing through this branch once.
        if (convertView == null) {
            convertView = View.inflate(owner.activity.getApplicationContext(), R.layout.prettyfish_datarow, null);
            // the holder attaches itself to the row as its tag
            new RowHolder(this, convertView);
        }
        RowHolder rowHolder = (RowHolder) convertView.getTag();
        DataPoint record = getRecord(position);
        // A null record leaves the recycled row's previous text in place.
        if(record != null){
        	rowHolder.nameView.setText(owner.timeFormat.format(record.timestamp) + " " + record.name);
        	rowHolder.dataView.setText(owner.formatValueWithUnit(record.value));
        }
        return convertView;
	}

}
