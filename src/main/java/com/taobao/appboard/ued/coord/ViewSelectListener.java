/*
 * Receives the cover layer's pick, or null when a pick is cleared or rejected.
 */
package com.taobao.appboard.ued.coord;

import android.view.View;

/**
 * View 选择回调接口
 *
 */

public interface ViewSelectListener {

	void onViewSelected(View selectedView);
}
