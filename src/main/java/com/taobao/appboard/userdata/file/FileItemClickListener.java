/*
 * Forwards list row taps to the presenter by position only. The view and id arguments are ignored,
 * so the presenter's own data decides which item was tapped.
 */
package com.taobao.appboard.userdata.file;

import android.view.View;
import android.widget.AdapterView;

class FileItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DataFileListPresenter presenter;

  FileItemClickListener(DataFileListPresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    this.presenter.onItemClicked(position);
  }
}
