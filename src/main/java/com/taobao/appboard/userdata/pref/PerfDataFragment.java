/*
 * Fragment wrapper around a PerfDataPanel built from records handed in by configure, so the panel
 * does not read a file itself. configure and setListener must be called before onCreateView, which
 * creates the panel from those fields. The list and action bar calls go to the panel once it
 * exists, and onDestroy releases it.
 */
package com.taobao.appboard.userdata.pref;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.appboard.R;

import java.util.List;

public class PerfDataFragment extends Fragment  {
	private Activity activity;
	private int dataType = 0;
	private List records;
	private String fileName;
	public PerfDataPanel panel;
	private LoadCallback listener; 
	
	public void configure(Activity activity, int dataType, String fileName, List records){
		this.activity = activity;
		this.dataType = dataType;
		this.fileName = fileName;
		this.records = records;
	}
	
	public void setListener(LoadCallback listener){
		this.listener = listener;
	}
	
	public boolean isListShown(){
		return panel != null && panel.isDataListShown();
	}
	
	public void hideList(){
		if(panel != null){
			panel.hideDataList();
		}
	}
	
	/**
	 * Before the view is created there is no panel, so the listener is told about the change
	 * directly.
	 */
	public void refresh(){
		if(panel != null){
			panel.updateActionBar();
		}else {
			if(listener != null){
				listener.onDataChanged();
			}
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prettyfish_datachart, container, false);
        panel = new PerfDataPanel(activity, view, dataType, fileName, records);
        panel.setListener(listener);
        return view;
    }
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// release clears the records list in place, and the panel holds the same list passed to
		// configure.
		if(panel != null){
			panel.release();
		}
	}

}
