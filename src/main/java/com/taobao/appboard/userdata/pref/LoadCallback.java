package com.taobao.appboard.userdata.pref;

/**
 * 目的：数据加载回调
 */
public interface LoadCallback {

	// 数据加载完成时调用
	void onDataChanged();
}
