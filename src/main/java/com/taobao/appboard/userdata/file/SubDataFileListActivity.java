/*
 * Same file list as DataFileListActivity, hosted as an ActivitySubComponent. The "Type" extra
 * selects the title and the DataFileListPresenter, and onDestroy releases that presenter.
 */
package com.taobao.appboard.userdata.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivitySubComponent;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;

public class SubDataFileListActivity extends ActivitySubComponent {
    private DataFileListPresenter presenter;
    private int dataType = 0;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, SubDataFileListActivity.class);
        intent.putExtra("Type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.prettyfish_datafile_list);

        try {
            // getInt falls back to type 0 when the key is absent. With no extras at all, getExtras
            // returns null, the call throws, and the error is logged before finish.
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
        // release saves the unread counts before the presenter is dropped, so the next load of
        // this type finds them.
        if(this.presenter != null) {
            this.presenter.release();
            this.presenter = null;
        }

    }
}
