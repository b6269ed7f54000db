/*
 * Tests the data viewers in the userdata menu group: shared preference files, databases and
 * webview cookies. Each test starts the demo host, opens a file list from the menu, and walks from
 * file to table list to rows to one row's detail by tapping rows with synthetic touch events; it
 * waits with await for lists that load asynchronously. Some tests first write their own files into
 * the app's data folders to cover cookie folders, non-database files, blob and null cells, and
 * quoted table names. items and cells turn adapters and row views into strings for comparison.
 */
package com.taobao.appboard.tool.database;

import static com.taobao.prettyfish.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.prettyfish.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppDataViewersTest {

    @Test
    public void sharedPreferencesShowTheDemosTestFileLineByLine() throws Exception {
        AppHost.start();
        Activity files = openFromMenu("SP查看");
        assertEquals("SP查看", title(files));
        // contains, not equality, because other preference files can appear in the list.
        assertTrue(items(files, R.id.lv_filelist).contains("test.xml"));

        Activity lines = tapItem(files, R.id.lv_filelist, "test.xml");
        assertEquals("test.xml", title(lines));
        // Each line of the XML file is one list item, with its leading spaces kept.
        assertTrue(items(lines, R.id.lv_contentlist).contains("    <string name=\"habit2\">playplayplay</string>"));
    }

    @Test
    public void databasesShowThePersonTableRowsUnderAHeaderThatScrollsThemSideways() throws Exception {
        AppHost.start();
        Activity files = openFromMenu("Database");
        Activity tables = tapItem(files, R.id.lv_filelist, "test.db");
        // Every table is listed, including android_metadata and sqlite_sequence.
        assertEquals("[android_metadata, person, sqlite_sequence]", items(tables, R.id.lv_filelist).toString());

        DatabaseDetailActivity rows = (DatabaseDetailActivity) tapItem(tables, R.id.lv_filelist, "person");
        assertEquals("person", title(rows));
        assertEquals("[_id, name, age, info]", cells(rows.headerView).toString());
        ListView list = rows.findViewById(R.id.lv_contentlist);
        // The demo's person table has 20 rows.
        assertEquals(20, list.getCount());
        View first = list.getChildAt(0);
        View last = list.getChildAt(list.getChildCount() - 1);
        // The index column counts from 1.
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_index)).getText().toString());
        assertEquals("[1, Alex0, 0, hot baby0]", cells(first).toString());

        // Dragging 200 px left from near the first row's right edge scrolls it sideways; the
        // header and every row must end up at the same scroll offset.
        drag(list, list.getWidth() - 10, first.getTop() + 5, 200);
        int headerX = rows.headerView.findViewById(R.id.shsv_item).getScrollX();
        assertTrue(headerX > 0);
        assertEquals(headerX, first.findViewById(R.id.shsv_item).getScrollX());
        // The last visible row follows as well, not only the row that was dragged.
        assertEquals(headerX, last.findViewById(R.id.shsv_item).getScrollX());

        // Tapping a row opens detailView, which lists the row as column:value pairs.
        tap(list, 0);
        assertTrue(rows.detailView.isShown());
        assertEquals("[_id:1, name:Alex0, age:0, info:hot baby0]", items(rows, R.id.lv_tabledetaillist).toString());
        // Back closes the detail view first and leaves the activity open.
        rows.onBackPressed();
        assertFalse(rows.detailView.isShown());
        assertFalse(rows.isFinishing());
    }

    @Test
    public void cookiesOpenTheWebviewCookiesTableAndLeaveFoldersUnopened() throws Exception {
        Activity main = AppHost.start().get();
        // The test builds the cookie folder itself: a Default subfolder and a Cookies database
        // with a single cookie row.
        File webview = main.getDir("webview", 0);
        new File(webview, "Default").mkdir();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(webview, "Cookies"), null);
        db.execSQL("CREATE TABLE cookies(host_key TEXT, name TEXT, value TEXT, encrypted_value BLOB)");
        db.execSQL("INSERT INTO cookies VALUES(?, ?, ?, ?)", new Object[]{".example.org", "sid", "", new byte[16]});
        db.close();

        Activity files = openFromMenu("Cookie");
        // The folder and the database are both listed, in this order.
        assertEquals("[Default, Cookies]", items(files, R.id.lv_filelist).toString());
        Activity folder = tapItem(files, R.id.lv_filelist, "Default");
        // Tapping a folder opens a table list with no adapter, so it shows nothing.
        assertNull(((ListView) folder.findViewById(R.id.lv_filelist)).getAdapter());

        // The same file list is tapped again, this time on the database.
        Activity tables = tapItem(files, R.id.lv_filelist, "Cookies");
        DatabaseDetailActivity rows = (DatabaseDetailActivity) tapItem(tables, R.id.lv_filelist, "cookies");
        assertEquals("[host_key, name, value, encrypted_value]", cells(rows.headerView).toString());
        assertEquals(".example.org", cells(((ListView) rows.findViewById(R.id.lv_contentlist)).getChildAt(0)).get(0));
    }

    @Test
    public void aFileWithoutTheSqliteHeaderListsNoTables() throws Exception {
        Activity main = AppHost.start().get();
        try (FileWriter notes = new FileWriter(main.getDatabasePath("notes.db"))) {
            notes.write("SQLite notes, not a database");
        }
        // Opens the table list for this file directly, without going through the menu.
        TableListActivity.start(main, "notes.db", 12);
        Activity tables = AppHost.next().get();
        // The text starts with SQLite but lacks the full file header, and the viewer sets no
        // adapter instead of listing tables.
        assertNull(((ListView) tables.findViewById(R.id.lv_filelist)).getAdapter());
    }

    @Test
    public void blobsShowTheirSizeAndNullsShowEmptyInTheRowAndAsNullInTheDetail() throws Exception {
        Activity main = AppHost.start().get();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(main.getDatabasePath("cells.db"), null);
        // The table name holds a space and doubled quotes, so in the database it is odd "name",
        // and the viewer has to quote it correctly when reading.
        db.execSQL("CREATE TABLE \"odd \"\"name\"\"\"(b BLOB, n TEXT)");
        db.execSQL("INSERT INTO \"odd \"\"name\"\"\" VALUES(?, NULL)", new Object[]{new byte[]{1, 2, 3}});
        db.close();
        // The activity receives the name without escaping.
        DatabaseDetailActivity.start(main, main.getDatabasePath("cells.db").getPath(), "odd \"name\"");
        DatabaseDetailActivity rows = (DatabaseDetailActivity) AppHost.next().get();
        ListView list = rows.findViewById(R.id.lv_contentlist);
        await(() -> list.getChildCount() > 0);

        // The row cell for a blob shows its size, and a null cell shows empty text.
        assertEquals("[[BLOB 3 bytes], ]", cells(list.getChildAt(0)).toString());
        tap(list, 0);
        // In the detail list the null shows as the text null.
        assertEquals("[b:[BLOB 3 bytes], n:null]", items(rows, R.id.lv_tabledetaillist).toString());
    }

    /** Taps the userdata group, then the component titled title, and returns its loaded file list. */
    private static Activity openFromMenu(String title) throws InterruptedException {
        AppHost.tapFab();
        AppHost.tap("数据");
        AppHost.tap(title);
        Activity files = AppHost.next().get();
        await(() -> ((ListView) files.findViewById(R.id.lv_filelist)).getChildCount() > 0);
        return files;
    }

    /** Taps the row showing text in the list listId, and returns the screen it opens, loaded. */
    private static Activity tapItem(Activity screen, int listId, String text) throws InterruptedException {
        // The position comes from adapter order but is used as a child index, which match only
        // while the list has not been scrolled.
        tap(screen.findViewById(listId), items(screen, listId).indexOf(text));
        Activity next = AppHost.next().get();
        // A table list can have no adapter at all, so only other screens wait for rows in
        // lv_contentlist.
        if (!(next instanceof TableListActivity)) {
            await(() -> ((ListView) next.findViewById(R.id.lv_contentlist)).getChildCount() > 0);
        }
        return next;
    }

    private static String title(Activity screen) {
        return ((TextView) screen.getActionBar().getCustomView().findViewById(R.id.pf_ab_title)).getText().toString();
    }

    private static List<String> items(Activity screen, int listId) {
        List<String> items = new ArrayList<>();
        Adapter adapter = ((ListView) screen.findViewById(listId)).getAdapter();
        // A null adapter yields an empty list, not an error.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    private static List<String> cells(View row) {
        List<String> cells = new ArrayList<>();
        LinearLayout cellViews = row.findViewById(R.id.ll_tableitem);
        for (int i = 0; i < cellViews.getChildCount(); i++) {
            cells.add(((TextView) cellViews.getChildAt(i)).getText().toString());
        }
        return cells;
    }

    private static void tap(ListView list, int position) {
        // A drag with dx 0 is a down and an up at the same point, five pixels into the row.
        drag(list, list.getWidth() / 2, list.getChildAt(position).getTop() + 5, 0);
    }

    /** A finger down at (x, y) of the list, moved left by dx, then lifted: dx 0 is a tap. */
    private static void drag(ListView list, int x, int y, int dx) {
        // All events share one down time; the moves are 1 ms apart and the up comes at +20 ms.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each a tenth further, end at the full offset; for dx 200 they go to x-20,
        // x-40 and so on up to x-200, while dx 0 skips them.
        for (int step = 1; step <= 10 && dx > 0; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE, x - dx * step / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x - dx, y, 0));
        // A second of main-looper time lets the posted click and any follow-up work run before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
