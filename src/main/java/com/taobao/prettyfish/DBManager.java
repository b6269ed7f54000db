/*
 * Wraps one writable SQLite handle, opened in the constructor and held until closeDB. add inserts
 * a batch and delete empties the table, while DBHelper creates the table the first time the file
 * is opened.
 */
package com.taobao.prettyfish;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The demo's database, test.db in the app's databases folder, with one table: person(name, age, info).
 */
public class DBManager {
    private SQLiteDatabase db;

    public DBManager(Context context) {
        // getWritableDatabase opens or creates the file on the calling thread, running onCreate
        // the first time.
        db = new DBHelper(context).getWritableDatabase();
    }

    /**
     * All rows go in one transaction.
     */
    public void add(List<Person> persons) {
        db.beginTransaction();
        try {
            for (Person person : persons) {
                // A null _id lets AUTOINCREMENT assign it, and the three values bind in the column
                // order name, age, info.
                db.execSQL("INSERT INTO person VALUES(null, ?, ?, ?)", new Object[]{person.name, person.age, person.info});
            }
            db.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful wasn't reached, for example after an exception mid-loop,
            // endTransaction rolls back every insert of the batch.
            db.endTransaction();
        }
    }

    /**
     * Removes every row of the person table.
     */
    public void delete() {
        // The table itself stays; only its rows are removed.
        db.delete("person", null, null);
    }

    public void closeDB() {
        db.close();
    }

    static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, "test.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS lets the statement pass even when the table is already there.
            db.execSQL("CREATE TABLE IF NOT EXISTS person(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, age INTEGER, info TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
