/*
 * Fills a ListView with 100 generated strings through an inner BaseAdapter whose getView colours
 * each row by position and sleeps before returning. This makes scrolling noticeably slow. onCreate
 * must build mItemList before setAdapter, because the adapter reads that list for its count and
 * items. Recycled row views carry their ViewHolder as the view tag, so lookups by id happen only
 * when a row is first inflated.
 */
package com.taobao.prettyfish;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 低帧率测试列表
 */
public class ListActivity extends Activity {
    /**
     * 列表对象
     */
    private ListView mListView;
    /**
     * 列表数据源
     */
    private List<String> mItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle("低帧率测试");

        mItemList = new ArrayList<String>();

        //构建几组测试数据,列表数据量大时会有顿挫感
        for (int i = 0; i < 100; i++) {
            // Produces "Test - 0" through "Test - 99".
            mItemList.add("Test - " + i);
        }
        mListView = (ListView) findViewById(R.id.lv_listview);
        mListView.setAdapter(new AppAdapter());
    }

    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both getCount and getItem guard against a null list, returning 0 and an empty
            // string.
            return mItemList != null ? mItemList.size() : 0;
        }

        @Override
        public String getItem(int position) {
            return mItemList != null ? mItemList.get(position) : "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row's ViewHolder constructor stores itself as the tag, so the read below works
            // for both new and recycled views.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.listitem, null);
                holder = new ViewHolder(convertView);
            }

            holder = (ViewHolder) convertView.getTag();
            String item = getItem(position);
            holder.tv_name.setText(item);
            // Colours cycle every three rows: position 0 is blue, 1 red, 2 yellow, and 3 is blue
            // again.
            if (position % 3 == 0) {
                holder.ll_bg.setBackgroundColor(Color.BLUE);
            } else if (position % 3 == 1) {
                holder.ll_bg.setBackgroundColor(Color.RED);
            } else {
                holder.ll_bg.setBackgroundColor(Color.YELLOW);
            }

            // getView runs on the UI thread, so every row that is bound adds at least 30 ms to
            // that frame. An interruption is ignored.
            try {
                //睡对应的毫秒数，人为低帧场景
                Thread.sleep(30);
            } catch (Exception e) {
            }

            return convertView;
        }

        class ViewHolder {
            View ll_bg;
            TextView tv_name;

            /**
             * Looks up the row's views once and attaches this holder to the row as its tag.
             */
            public ViewHolder(View convertView) {
                ll_bg = convertView.findViewById(R.id.ll_bg);
                tv_name = (TextView) convertView.findViewById(R.id.tv_str);
                convertView.setTag(this);
            }
        }
    }
}
