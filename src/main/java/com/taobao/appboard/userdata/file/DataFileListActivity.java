/*
 * Screen listing the data files of one type. The type arrives as the "Type" extra, selects the
 * action bar title and is handed to a DataFileListPresenter, which loads and shows the list.
 * onDestroy releases the presenter so its counts are saved and its receiver and icons are freed.
 */
package com.taobao.appboard.userdata.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivityComponent;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;

public class DataFileListActivity extends ActivityComponent {
    private DataFileListPresenter presenter;
    private int dataType = 0;

    /**
     * type selects the data directory and title. FLAG_ACTIVITY_NEW_TASK is needed when the
     * context is not an activity.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, DataFileListActivity.class);
        intent.putExtra("Type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.prettyfish_datafile_list);

        try {
            // getInt falls back to 0 when the key is absent. With no extras at all, getExtras
            // returns null and the call throws; the error is logged and finish is called.
            this.dataType = this.getIntent().getExtras().getInt("Type", 0);
        } catch (Exception e) {
            Logger.log("", e, new Object[0]);
            this.finish();
        }

        this.setActionBarTitle(ReportConfig.typeLabel(this.dataType));
        this.presenter = new DataFileListPresenter(this, this.dataType);
    }

    protected void onDestroy() {
        super.onDestroy();
        if(this.presenter != null) {
            this.presenter.release();
            this.presenter = null;
        }

    }
}
