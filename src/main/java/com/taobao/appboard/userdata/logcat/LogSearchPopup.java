/*
 * Popup form for choosing a log level, a tag and a filter text. The constructor finds six level
 * buttons, the two inputs, and the reset and search buttons, then fills them through setFilter
 * with the caller's values. Level buttons only move the highlight and logLevel. Reset restores
 * Verbose and empty inputs. Search hands logLevel and both texts to the SearchListener, then hides
 * the keyboard and dismisses the popup.
 */
package com.taobao.appboard.userdata.logcat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * PopupWindow：Logcat 搜索界面
 */
public class LogSearchPopup extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private TextView resetView, searchView;
    private EditText tagInput, filterInput;
    /**
     * Holds the level buttons in order from Verbose to Assert, so a list index equals the level
     * minus Log.VERBOSE.
     */
    private List levelViews;
    private View contentView;
    /**
     * Always lies between Log.VERBOSE and Log.ASSERT once highlightLevel has run, which the
     * constructor does.
     */
    private int logLevel; // Log 级别(Error..)
    private SearchListener searchListener;

    public LogSearchPopup(Activity activity, int level, String tag, String filter) {
        super(activity);
        this.activity = activity;

        contentView = LayoutInflater.from(this.activity).inflate(R.layout.prettyfish_logsearch, null);
        levelViews = new ArrayList();

        TextView textView0 = (TextView) contentView.findViewById(R.id.tv_loglevel0);
        textView0.setOnClickListener(this);
        levelViews.add(textView0);
        
        TextView textView1 = (TextView) contentView.findViewById(R.id.tv_loglevel1);
        textView1.setOnClickListener(this);
        levelViews.add(textView1);
        
        TextView textView2 = (TextView) contentView.findViewById(R.id.tv_loglevel2);
        textView2.setOnClickListener(this);
        levelViews.add(textView2);
        
        TextView textView3 = (TextView) contentView.findViewById(R.id.tv_loglevel3);
        textView3.setOnClickListener(this);
        levelViews.add(textView3);
        
        TextView textView4 = (TextView) contentView.findViewById(R.id.tv_loglevel4);
        textView4.setOnClickListener(this);
        levelViews.add(textView4);
        
        TextView textView5 = (TextView) contentView.findViewById(R.id.tv_loglevel5);
        textView5.setOnClickListener(this);
        levelViews.add(textView5);
        
        tagInput = (EditText) contentView.findViewById(R.id.et_tag);
        filterInput = (EditText) contentView.findViewById(R.id.et_filter);

        resetView = (TextView) contentView.findViewById(R.id.tv_reset);
        resetView.setOnClickListener(this);
        searchView = (TextView) contentView.findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);

        // Must run after tagInput and filterInput are found, since setFilter writes into them.
        setFilter(level, tag, filter);

        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // A transparent background, together with focusable and outside-touchable, lets the popup
        // take keyboard input and be closed by touches outside it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setAnimationStyle(R.style.AbLogAnimTools);
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // Behaves like the base method and also makes a Logger.trace call.
        super.setOnDismissListener(onDismissListener);
        Logger.trace();
    }
    
    private void highlightLevel(int level) {
        // Every button is first reset to the unselected background and grey text, so only one
        // stays highlighted.
        for (ListIterator iterator = levelViews.listIterator(); iterator.hasNext(); ) {
            TextView textView = (TextView) iterator.next();
            textView.setBackgroundResource(R.drawable.prettyfish_loglevelbg0);
            textView.setTextColor(0xFFA9A9A9);
        }

        // Values outside 2..7 fall back to Verbose, so a caller passing -1 or 0 gets the Verbose
        // button.
        if (level >= Log.VERBOSE && level <= Log.ASSERT) {
            logLevel = level;
        } else {
            logLevel = Log.VERBOSE;
        }

        // For example, Log.WARN (5) gives index 3, which is the tv_loglevel3 button.
        int index = logLevel - Log.VERBOSE;
        TextView selected = (TextView) levelViews.get(index);
        selected.setBackgroundResource(R.drawable.prettyfish_loglevelbg1);
        selected.setTextColor(Color.WHITE);
    }

    public void setFilter(int level, String tag, String filter) {
        highlightLevel(level);
        tagInput.setText(tag);
        filterInput.setText(filter);
    }

    public void setSearchListener(SearchListener searchListener) {
        // Replaces any earlier listener; only one is kept.
        this.searchListener = searchListener;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (R.id.tv_loglevel0 == vid) { // Verbose级别
            highlightLevel(Log.VERBOSE);
        } else if (R.id.tv_loglevel1 == vid) { // Debug级别
            highlightLevel(Log.DEBUG);
        } else if (R.id.tv_loglevel2 == vid) { // Info级别
            highlightLevel(Log.INFO);
        } else if (R.id.tv_loglevel3 == vid) { // Warn级别
            highlightLevel(Log.WARN);
        } else if (R.id.tv_loglevel4 == vid) { // Error级别
            highlightLevel(Log.ERROR);
        } else if (R.id.tv_loglevel5 == vid) { // Assert级别
            highlightLevel(Log.ASSERT);
        } else if (R.id.tv_reset == vid) { // 重置
            highlightLevel(Log.VERBOSE);
            tagInput.setText("");
            filterInput.setText("");
            hideKeyboard();
        } else if (R.id.tv_search == vid) { // 搜索
            // Without a listener, search only closes the popup.
            if (searchListener != null) {
                searchListener.onSearch(logLevel, tagInput.getText().toString(), filterInput.getText().toString());

            }
            hideKeyboard();
            dismiss();
        }
    }

    private void hideKeyboard() {
        // Hides the soft keyboard through each input's window token, whichever input had focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tagInput.getWindowToken(), 0); // 隐藏键盘
        imm.hideSoftInputFromWindow(filterInput.getWindowToken(), 0); // 隐藏键盘
    }

}
