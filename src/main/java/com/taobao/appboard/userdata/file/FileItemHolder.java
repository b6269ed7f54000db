/*
 * Caches the icon and file-name views of one inflated list row. It stores itself as that row's
 * tag, so FileNameAdapter can reuse recycled rows without looking the views up again.
 */
package com.taobao.appboard.userdata.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.appboard.R;

class FileItemHolder
{
  final FileNameAdapter adapter;
  ImageView iconView;
  TextView nameView;

  public FileItemHolder(FileNameAdapter fileNameAdapter, View view)
  {
    this.adapter = fileNameAdapter;
    this.iconView = ((ImageView)view.findViewById(R.id.iv_tag));
    this.nameView = ((TextView)view.findViewById(R.id.tv_filename));
    view.setTag(this);
  }
}
