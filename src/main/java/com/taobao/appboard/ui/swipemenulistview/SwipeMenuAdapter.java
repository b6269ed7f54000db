/*
 * Lets a plain ListAdapter feed SwipeMenuListView by building row shells lazily and forwarding
 * every other query unchanged. getView either makes a new SwipeMenuLayout, asking the list's menu
 * creator once for its menu, or reuses the shell the list hands back. It then resets the shell's
 * scroll, records its position and swaps in the wrapped adapter's view.
 */
package com.taobao.appboard.ui.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Wraps the list's adapter: each row view goes into a SwipeMenuLayout with the menu that the
 * list's creator fills. Data and observers stay the wrapped adapter's.
 */
class SwipeMenuAdapter implements ListAdapter {
    private final SwipeMenuListView listView;
    private final ListAdapter adapter;

    SwipeMenuAdapter(SwipeMenuListView listView, ListAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because ListView only passes back views this adapter returned, and those
        // are always SwipeMenuLayout.
        SwipeMenuLayout row = (SwipeMenuLayout) convertView;
        if (row == null) {
            SwipeMenu menu = new SwipeMenu();
            // With no creator the menu stays empty, which gives a menu 0 wide that a swipe can't
            // reveal, since the row's scroll is clamped to 0..0.
            if (listView.menuCreator != null) {
                listView.menuCreator.createMenu(menu);
            }
            row = new SwipeMenuLayout(listView, menu);
        }
        // A recycled row shows another item: its menu starts closed.
        row.scrollTo(0, 0);
        // The row reports this position on menu taps and swipes, so it has to be refreshed on
        // every reuse.
        row.position = position;
        // The old content view goes back to the wrapped adapter as its convertView; setContentView
        // swaps it only if a different view comes back.
        row.setContentView(adapter.getView(position, row.contentView, row));
        return row;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go straight to the wrapped adapter, so its notifyDataSetChanged reaches the
        // list directly.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Forwarding the view types keeps one recycle pool per type, so the inner convertView
        // handed back always comes from a row of the same type.
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }
}
