/*
 * Overlay that shows a title string in a strip as tall as the status bar. The constructor inflates
 * the layout and sizes it to full width by the status bar height. show adds the view through
 * OverlayUtils, and hide removes it and drops the reference.
 */
package com.taobao.appboard.userdata.net;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.util.OverlayUtils;
import com.taobao.appboard.util.ScreenUtils;

public class FloatingTitleView {
  private Context context;
  private View view;
  private TextView titleText;

  public FloatingTitleView(Context context, String title) {
    this.context = context;
    initView(title);
  }

  private void initView(String title) {
    view = LayoutInflater.from(context).inflate(R.layout.prettyfish_titleview, null);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(context));
    view.setLayoutParams(params);
    titleText = (TextView) view.findViewById(R.id.tv_title);
    titleText.setText(title);
  }

  public void show() {
    OverlayUtils.addStatusBarOverlay(context, view);
  }

  public void hide() {
    if (view != null) {
      OverlayUtils.removeOverlaySafely(context, view);
    }
    // Nulling the view makes a repeated hide call skip the removal.
    view = null;
  }
}
