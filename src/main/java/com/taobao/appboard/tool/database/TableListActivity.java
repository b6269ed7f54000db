/*
 * Lists the tables of one database file. onCreate reads the file name and type code from the
 * intent, resolves the path through ReportConfig, checks the file's header and queries
 * sqlite_master read-only. It then binds the names to a list whose clicks open the table detail
 * screen. The tables list, dbPath and type are package fields because the adapter and click
 * listener read them directly. If the header check or the open fails, tables stays null, and no
 * adapter is attached.
 */
package com.taobao.appboard.tool.database;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivitySubComponent;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TableListActivity extends ActivitySubComponent {

    /**
     * Holds the table names sorted by name. It is null until queried and set back to null in
     * onDestroy.
     */
    List tables;

    private TableNameAdapter adapter;

    private ListView listView;

    String dbPath;

    private String fileName;

    /**
     * Type code read from the intent, defaulting to 0. It is also passed to ReportConfig.filePath
     * and compared with 12 and 13 by TableItemClickListener.
     */
    int type = 0;

    /*
    * 打开文件
    * */
    private void openDatabaseFile() {

        // The path depends on type, so onCreate must read type from the intent before this runs.
        dbPath = ReportConfig.filePath(this, type, fileName);
        if (isSqliteFile(dbPath)) {
            try {
                // Also catches failures from openDatabase, which queryTableNames calls outside its
                // own try block.
                queryTableNames();
            } catch (Exception e) {
                Logger.log("", e);
            }
        } else {
            Logger.warn("", "file is encrypted or is not a database");
        }
    }

    public static void start(Context context, String fileName, int fileType) {
        Intent starter = new Intent(context, TableListActivity.class);
        // NEW_TASK lets a context that is not an activity, such as the application, start this
        // screen.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("FileName", fileName);
        starter.putExtra("Type", fileType);
        context.startActivity(starter);
    }

    /**
     * Returns true only when the file is readable and its first 16 chars match the SQLite header.
     * An unreadable file returns false before any reader is opened.
     */
    private boolean isSqliteFile(String path) {
        Logger.log("", path);
        boolean isSqliteFile = true;

        File dbFile = new File(path);
        if (!dbFile.canRead()) {
            return false;
        }
        char[] buffer = new char[16];

        // 每个sqlite文件的头16个字节为“SQLite format 3\000” 的字符
        FileReader reader = null;
        try {
            reader = new FileReader(dbFile);
            // A file shorter than 16 chars leaves the rest of the buffer as '\0' and fails on an
            // earlier letter; for example, with a 10-char file, buffer[10] is '\0', not 'm'.
            reader.read(buffer, 0, 16);

            if (buffer[0] != 'S' || buffer[1] != 'Q' || buffer[2] != 'L'
                    || buffer[3] != 'i' || buffer[4] != 't' || buffer[5] != 'e'
                    || buffer[6] != ' ' || buffer[7] != 'f' || buffer[8] != 'o'
                    || buffer[9] != 'r' || buffer[10] != 'm' || buffer[11] != 'a'
                    || buffer[12] != 't' || buffer[13] != ' ' || buffer[14] != '3'
                    || buffer[15] != '\0') {
                isSqliteFile = false;
            }
        } catch (FileNotFoundException e) {
            Logger.logException("", e);
            isSqliteFile = false;
        } catch (IOException e) {
            Logger.logException("", e);
            isSqliteFile = false;
        }
        // Closing happens after the try/catch so the reader is released on both paths, and a close
        // error also marks the file as not SQLite.
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            Logger.logException("", e);
            isSqliteFile = false;
        }

        return isSqliteFile;
    }

    private void setupList() {

        // With no tables, no adapter or click listener is attached, so the list stays empty.
        if (null != tables && tables.size() > 0) {
            adapter = new TableNameAdapter(this);

            listView = (ListView) findViewById(R.id.lv_filelist);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new TableItemClickListener(this));
        }
    }

    private void queryTableNames() {
        // Opened read-only and without localized collators. It sits outside the try, so an open
        // failure goes up to openDatabaseFile.
        SQLiteDatabase database = SQLiteDatabase
                .openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = null;
        try {
            // Only entries of type 'table' are listed, so views, indexes and triggers are left
            // out.
            cursor = database.rawQuery("select name from sqlite_master where type='table' order by name", null);
            tables = new ArrayList();
            while (cursor.moveToNext()) {

                String tableName = cursor.getString(0);
                tables.add(tableName);
            }
        } catch (Exception e) {
            Logger.log("", e);
        } finally {
            // The cursor and database are closed whether or not the loop fails, and names read
            // before a failure stay in tables.
            if (null != cursor) {
                cursor.close();
            }
            if (null != database) {
                database.close();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prettyfish_filelist);

        // finish() only schedules closing, so the lines after this block still run with whatever
        // fields were set.
        try {
            Bundle extras = getIntent().getExtras();
            fileName = extras.getString("FileName");
            type = extras.getInt("Type", 0);

        } catch (Exception e) {
            Logger.logException("", e);
            finish();
        }
        setActionBarTitle(fileName);
        // The order matters: opening the file fills tables, and setupList reads them.
        openDatabaseFile();
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and dropping the list and the adapter releases the names when the screen is
        // destroyed.
        if (tables != null) {
            tables.clear();
            tables = null;
        }
        adapter = null;
    }

}
