/*
 * onCreate reads the extras, wires the header, detail list and gesture detector, then submits
 * DataLoadRunnable. queryTable fills columnNames, columnCount and rows off the main thread, and
 * updateTableViews turns them into the header and list on the main thread. The helper objects
 * built here each receive this activity. onDestroy cancels the load and drops the handler.
 */
package com.taobao.appboard.tool.database;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivitySubComponent;
import com.taobao.appboard.util.DensityUtil;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Shows the rows of one table of the database named by the "DBPath" and "TableName" extras: a
 * header of column names over one row per record, scrolling sideways together. The rows load on
 * the TaskExecutor; a tap on a row shows its "column:value" lines until back is pressed.
 */
public class DatabaseDetailActivity extends ActivitySubComponent {

    /**
     * Created while field initializers run on the main thread, so anything posted to it runs
     * there.
     */
    Handler handler = new Handler();
    Runnable showRunnable;
    /**
     * Kept so that onDestroy can cancel the load.
     */
    private Future loadTask;

    private String dbPath;
    private String tableName;

    List columnNames;
    /**
     * Always set together with columnNames, from the same list.
     */
    int columnCount;
    List rows;
    List detailLines = new ArrayList();

    boolean isSingleTap;
    View detailView;
    BaseAdapter detailAdapter;
    View headerView;
    GestureDetector gestureDetector;

    public static void start(Context context, String dbPath, String tableName) {
        startWithType(context, dbPath, tableName, 12);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    public static void startWithType(Context context, String dbPath, String tableName, int type) {
        Intent starter = new Intent(context, DatabaseDetailActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("DBPath", dbPath);
        starter.putExtra("TableName", tableName);
        starter.putExtra("Type", type);
        context.startActivity(starter);
    }

    /**
     * Runs off the main thread. Every cell becomes a String: a BLOB as its size, a null stays null.
     */
    void queryTable() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            // NO_LOCALIZED_COLLATORS skips setting up locale collators, and OPEN_READONLY keeps
            // this screen from writing to the database.
            database = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
            // The name is quoted as an identifier with inner quotes doubled, so a table named my"t
            // becomes "my""t" and is read as one name.
            cursor = database.rawQuery("select * from \"" + tableName.replace("\"", "\"\"") + "\"", null);
            List names = new ArrayList(Arrays.asList(cursor.getColumnNames()));
            List records = new ArrayList();
            while (cursor.moveToNext()) {
                List row = new ArrayList();
                // Each row gets one String per column, in cursor column order, so the cells line
                // up with columnNames.
                for (int i = 0; i < names.size(); i++) {
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                        // For example, a 16-byte blob shows as "[BLOB 16 bytes]". Numbers come
                        // back as their text, and SQL NULL comes back as null.
                        row.add("[BLOB " + cursor.getBlob(i).length + " bytes]");
                    } else {
                        row.add(cursor.getString(i));
                    }
                }
                records.add(row);
            }
            // The fields are assigned only after every row has been read, so a failure part way
            // through leaves them as they were.
            rows = records;
            columnCount = names.size();
            columnNames = names;
        } catch (Exception e) {
            Logger.logException("", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != database) {
                database.close();
            }
        }
    }

    /**
     * Main thread: fills the header with the column names, then lists the rows.
     */
    void updateTableViews() {
        LinearLayout headerCells = (LinearLayout) headerView.findViewById(R.id.ll_tableitem);
        // Cells are appended, so each call adds one header cell per column after whatever is
        // already there.
        for (Object name : columnNames) {
            TextView cell = createCellView();
            cell.setText((String) name);
            headerCells.addView(cell);
        }
        ListView listView = (ListView) findViewById(R.id.lv_contentlist);
        listView.setAdapter(new TableRowAdapter(this));
        listView.setOnItemClickListener(new RowClickListener(this));
        listView.setOnTouchListener(new ScrollTouchListener(this));
    }

    /**
     * One cell, the same width in the header and the rows so that columns line up.
     */
    TextView createCellView() {
        TextView cell = new TextView(this);
        // Cells have a fixed 100dp width and 4dp side padding: at density 2 a cell is 200px wide
        // with 8px padding, and longer text ends in an ellipsis.
        cell.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 100),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setPadding(DensityUtil.dpToPx(this, 4), 0, DensityUtil.dpToPx(this, 4), 0);
        cell.setSingleLine(true);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        return cell;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.prettyfish_table);
        try {
            Bundle extras = getIntent().getExtras();
            dbPath = extras.getString("DBPath");
            tableName = extras.getString("TableName");
        } catch (Exception e) {
            Logger.logException("", e);
            finish();
        }
        setActionBarTitle(tableName);

        headerView = findViewById(R.id.tablehead);
        detailView = findViewById(R.id.lv_tabledetaillist);
        // The detail list and its adapter are set up once here, before any data loads.
        detailAdapter = new LogAdapter(this);
        ((ListView) detailView).setAdapter(detailAdapter);
        gestureDetector = new GestureDetector(this, new TouchGestureListener(this));
        showRunnable = new LoadTableRunnable(this);

        // Submitted last, once every view and helper above exists.
        loadTask = TaskExecutor.submit(new DataLoadRunnable(this));
    }

    /**
     * Back first closes a shown row detail.
     */
    @Override
    public void onBackPressed() {
        if (detailView.isShown()) {
            detailView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Passing true interrupts the load thread if the query is still running.
            loadTask.cancel(true);
            loadTask = null;
        }
        if (handler != null) {
            // Removes showRunnable if it is still queued, then drops the handler.
            handler.removeCallbacks(showRunnable);
            handler = null;
        }
    }
}
