/*
 * Shows five title strings from resources, in the order cpu, mem, traffic, fps, synthetic, with a
 * hint naming the export directory below them. onCreate inflates the layout, fills items, then
 * binds them through a FileNameAdapter whose item clicks go to a PrefItemClickListener built with
 * this activity.
 */
package com.taobao.appboard.userdata.pref;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivityComponent;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.tool.file.FileNameAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的：文件列表
 */
public class PrefListActivity extends ActivityComponent {

	private ListView listView;
	private List items;
	private FileNameAdapter adapter;

	/**
	 * The single %s receives ReportConfig.baseDir(this) in initListView.
	 */
	private String hintFormat = "通过 USB 连接，导出监控数据\n1. 将设备连接电脑\n2. 进入%s路径";

	private void loadItems() {
		items = new ArrayList();
		items.add(getString(R.string.prettyfish_cpu_title));
		items.add(getString(R.string.prettyfish_mem_title));
		items.add(getString(R.string.prettyfish_traffic_title));
		items.add(getString(R.string.prettyfish_fps_title));
		items.add(getString(R.string.prettyfish_synthetic_title));
	}
	
	public static void start(Context context) {
        Intent intent = new Intent(context, PrefListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	private void initListView() {
		listView = (ListView)findViewById(R.id.lv_filelist);
		// The adapter and click listener are attached only when items has entries, so loadItems
		// must run before this.
		if(items != null && items.size() > 0) {
			adapter = new FileNameAdapter(this, items);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new PrefItemClickListener(this));
		}

		TextView infoView = (TextView) findViewById(R.id.tv_info);
		infoView.setText(String.format(hintFormat, ReportConfig.baseDir(this)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initListView looks up lv_filelist and tv_info.
		setContentView(R.layout.prettyfish_preffilelist);
		
		setActionBarTitle("监测结果");
		loadItems();
		initListView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is cleared and dropped along with the adapter when the page is destroyed.
		if(items != null) {
			items.clear();
			items = null;
		}
		adapter = null;
	}
}
