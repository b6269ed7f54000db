/*
 * Callback that receives the level, tag and filter chosen in LogSearchPopup.
 */
package com.taobao.appboard.userdata.logcat;

public interface SearchListener {

    void onSearch(int level, String tag, String filter);

}
