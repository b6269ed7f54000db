/*
 * Runs the perf-data viewer: each test starts the app and opens the type list, writes GBK CSV
 * files into one type's folder with record, then opens the file list and chart through helpers.
 * The types field, set in the @Before, is the list every test starts from. openList clicks a type
 * row and waits until file rows are laid out. openChart clicks a file and waits until the record
 * count is filled in. Types passed to record count from 1 and list rows from 0: row 2 starts Type
 * 3, so record(1) goes with openList(0) and record(5) with openList(4).
 */
package com.taobao.appboard.userdata.pref;

import static com.taobao.prettyfish.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.ui.chart.MovableLineChart;
import com.taobao.appboard.userdata.file.SubDataFileListActivity;
import com.taobao.prettyfish.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The perf-data viewer, opened from the menu: data → 性能数据 → a type → a file. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PerfDataViewerTest {

    private Activity types;

    @Before
    public void startApp() {
        AppHost.start();
        openTypes();
    }

    /** A file as the perf monitors record it: 8 device lines, the header, then the rows. */
    private static File record(int type, String name, String... rows) throws Exception {
        // Lines are split by ';' and end in CRLF; the eight device lines come before the column
        // header, and then come the rows given.
        StringBuilder text = new StringBuilder("应用包名;com.taobao.prettyfish\r\n应用名称;PrettyFish\r\n内存总量;2048MB\r\n"
                + "CPU型号;arm\r\nCPU核数;4\r\nCPU频率;1.8GHz\r\nAndroid版本;15\r\n手机型号;robolectric\r\n时间;页面;值;值\r\n");
        for (String row : rows) {
            text.append(row).append("\r\n");
        }
        File file = new File(ReportConfig.dirPath(RuntimeEnvironment.getApplication(), type), name);
        // The text is written as GBK bytes, which keeps the Chinese labels intact.
        Files.write(file.toPath(), text.toString().getBytes(Charset.forName("GBK")));
        return file;
    }

    /** Menu → 数据 → 性能数据: the type list. */
    private void openTypes() {
        AppHost.tapFab();
        AppHost.tap("数据");
        AppHost.tap("性能数据");
        // The type list is built from the intent the menu tap started.
        types = AppHost.next().get();
    }

    /** Row of the type list: the file list, once loaded. */
    private ActivityController<Activity> openList(int row) throws Exception {
        ((ListView) types.findViewById(R.id.lv_filelist)).performItemClick(null, row, row);
        ActivityController<Activity> list = AppHost.next();
        ListView files = list.get().findViewById(R.id.smlv_datafile);
        // Waits for laid-out child views rather than an adapter, because the tests read rows with
        // getChildAt.
        await(() -> files.getChildCount() > 0);
        return list;
    }

    private static ActivityController<Activity> openChart(ActivityController<Activity> list, int row) throws Exception {
        ListView files = list.get().findViewById(R.id.smlv_datafile);
        // The row's own view is passed so the item click sees the child that was tapped.
        files.performItemClick(files.getChildAt(row), row, row);
        ActivityController<Activity> chart = AppHost.next();
        // tv_num is filled only after the file is parsed, so a non-empty count means the stats are
        // shown.
        await(() -> chart.get().findViewById(R.id.tv_num) != null && text(chart.get(), R.id.tv_num).length() > 0);
        return chart;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.tv_title)).getText().toString();
    }

    private static int icon(ActivityController<Activity> list, int row) {
        ListView files = list.get().findViewById(R.id.smlv_datafile);
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) files.getChildAt(row).findViewById(R.id.iv_tag)).getDrawable();
        // Gives 0 when the row has no icon bitmap, as with a file already opened and not tagged.
        return icon == null || icon.getBitmap() == null ? 0 : shadowOf(icon.getBitmap()).getCreatedFromResId();
    }

    @Test
    public void typeListShowsFiveTypesAndTheUsbHint() {
        ListView list = types.findViewById(R.id.lv_filelist);
        // The list shows five types, and the fifth row is 综合测试.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("综合测试", list.getAdapter().getItem(4));
        // The USB hint ends with the folder where ReportConfig keeps the files.
        assertTrue(text(types, R.id.tv_info).endsWith("2. 进入" + ReportConfig.baseDir(types) + "路径"));
        list.performItemClick(null, 2, 2);
        // getNextStartedActivity removes the intent, so the activity is checked but never built
        // here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubDataFileListActivity.class.getName(), next.getComponent().getClassName());
        // Row 2 passes Type 3: types count from 1.
        assertEquals(3, next.getIntExtra("Type", 0));
    }

    @Test
    public void fileListShowsStatesAndWarnsOverFiftyFiles() throws Exception {
        // i runs 10..60, giving 51 files that differ only in their last two digits.
        for (int i = 10; i < 61; i++) {
            record(2, "202401011000" + i + "_mem.csv");
        }
        ActivityController<Activity> list = openList(1);
        assertEquals("内存", ((TextView) list.get().getActionBar().getCustomView().findViewById(R.id.pf_ab_title)).getText());
        // getCount counts all 51 rows, though only some are laid out as children.
        assertEquals(51, ((ListView) list.get().findViewById(R.id.smlv_datafile)).getCount());
        // The newest name, ending 60, is first, so the list is sorted newest first.
        assertEquals("20240101100060_mem.csv", ((ListView) list.get().findViewById(R.id.smlv_datafile)).getItemAtPosition(0));
        assertEquals(R.drawable.pf_icon_fileunread, icon(list, 0));
        // The warning shows because there are more than fifty files.
        assertEquals("数据较多，请及时导出和清理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipeDeleteRemovesTheFileTheRowAndItsState() throws Exception {
        File old = record(1, "20240101100000_cpu.csv");
        File newer = record(1, "20240101110000_cpu.csv");
        ActivityController<Activity> list = openList(0);
        ListView files = list.get().findViewById(R.id.smlv_datafile);
        // Newest first, so child 1 is the older file.
        View row = files.getChildAt(1);
        // The drag runs across the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The drag starts 20 px inside the right edge, moves 100 px left and then to x = 50, far
        // enough to open the row's delete button.
        int right = files.getWidth() - 20;
        // a finger drags the older row to the left
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, right}, {MotionEvent.ACTION_MOVE, right - 100}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            // Every event has the same down and event time; only the action and x change.
            files.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], move[1], y, 0));
        }
        ArrayList<View> delete = new ArrayList<>();
        row.findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        // The delete button reports a visible area only once the swipe has revealed it.
        assertTrue(delete.get(0).getGlobalVisibleRect(new Rect()));
        delete.get(0).performClick();
        // The delete finishes in what it posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(old.exists());
        assertTrue(newer.exists());
        assertEquals(1, files.getCount());
        // The list is torn down so the state kept in .info reflects the delete.
        list.pause().stop().destroy();
        // .info in the type folder holds a serialized map from file name to state: the deleted
        // file's entry is gone and the other file keeps 0.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(newer.getParent(), ".info")))) {
            assertEquals(Map.of("20240101110000_cpu.csv", 0), in.readObject());
        }
    }

    @Test
    public void chartShowsStatsOfTheRowsThatParseAndTheirList() throws Exception {
        // Of five rows, the second has no values and the third's time is only 2024-01, so three
        // parse: 10, 30 and 20, giving min 10, max 30 and average 20 from 10:00:00 to 10:00:03.
        record(1, "20240101100000_cpu.csv", "2024-01-01 10:00:00;.MainTestActivity;10.00;50.00",
                "2024-01-01 10:00:01;.MainTestActivity", "2024-01;.ListActivity;90.00;50.00",
                "2024-01-01 10:00:02;.ListActivity;30.00;50.00", "2024-01-01 10:00:03;.ListActivity;20.00;50.00");
        Activity chart = openChart(openList(0), 0).get();
        // The title uses the type's name; it changes while the row list shows.
        assertEquals("CPU数据", title(chart));
        assertEquals("CPU", text(chart, R.id.tv_datatype));
        assertEquals("2024-01-01 10:00:00", text(chart, R.id.tv_starttime));
        assertEquals("2024-01-01 10:00:03", text(chart, R.id.tv_endtime));
        assertEquals("3", text(chart, R.id.tv_num));
        assertEquals("10.00%", text(chart, R.id.tv_min));
        assertEquals("30.00%", text(chart, R.id.tv_max));
        assertEquals("20.00%", text(chart, R.id.tv_avg));
        assertEquals("20240101100000_cpu.csv", text(chart, R.id.tv_filename));
        assertEquals("3条", text(chart, R.id.tv_datanum));

        // rl_datadetail swaps the chart for the list of parsed rows.
        chart.findViewById(R.id.rl_datadetail).performClick();
        ListView rows = chart.findViewById(R.id.lv_datalist);
        assertTrue(rows.isShown());
        assertEquals("CPU节点信息", title(chart));
        // Idling lays out the list rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 is the second parsed row, 30.00 at 10:00:02, so the list keeps file order and
        // shows the time without the date.
        assertEquals("10:00:02 .ListActivity", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_pagename)).getText());
        assertEquals("30.00%", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_data)).getText());
        // The first back closes the list and restores the title without finishing; only the second
        // back finishes the activity.
        chart.onBackPressed();
        assertFalse(rows.isShown());
        assertEquals("CPU数据", title(chart));
        assertFalse(chart.isFinishing());
        chart.onBackPressed();
        assertTrue(chart.isFinishing());
    }

    @Test
    public void chartDrawsTheLowestValueOnTheAxisAndClearsWithNoData() throws Exception {
        // -20 is the lowest value, so its point must be drawn on the x axis.
        record(1, "20240101100000_cpu.csv", "2024-01-01 10:00:00;.MainTestActivity;10.00;50.00",
                "2024-01-01 10:00:01;.MainTestActivity;-20.00;50.00", "2024-01-01 10:00:02;.MainTestActivity;30.00;50.00");
        MovableLineChart chart = openChart(openList(0), 0).get().findViewById(R.id.mlv_datachart);
        List<Float> points = new ArrayList<>();
        List<Float> lines = new ArrayList<>();
        // This Canvas records only the y of each circle and line instead of drawing them.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                points.add(y);
            }

            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines.add(y0);
            }
        };
        chart.draw(canvas);
        // the x axis is the last line drawn
        assertEquals(lines.get(lines.size() - 1), Collections.max(points), 0.5f);

        // With no data set the chart still draws, but no points.
        chart.setDataSet(null);
        points.clear();
        chart.draw(canvas);
        // No circles means the old points were cleared.
        assertTrue(points.isEmpty());
    }

    @Test
    public void syntheticChartHasATabPerColumn() throws Exception {
        // The second row lacks the last column and is dropped, so two rows count: the first column
        // averages (10 + 20) / 2 = 15, memory (100 + 110) / 2 = 105 and fps gives 2 rows with a
        // max of 60.
        record(5, "20240101100000_synthetic_fps.csv", "2024-01-01 10:00:00;.MainTestActivity;10.00;50.00;100.00;900.00;4.00;1.00;3.00;58",
                "2024-01-01 10:00:01;.MainTestActivity;30.00;50.00;120.00;900.00;6.00;1.00;5.00",
                "2024-01-01 10:00:02;.MainTestActivity;20.00;50.00;110.00;900.00;8.00;2.00;6.00;60");
        // Row 4 is the fifth type, whose chart is a SynDataChartActivity.
        SynDataChartActivity chart = (SynDataChartActivity) openChart(openList(4), 0).get();
        assertEquals("综合数据", title(chart));
        // The fps tab shows only on this chart.
        assertTrue(chart.findViewById(R.id.tv_fps).isShown());
        assertEquals("15.00%", text(chart, R.id.tv_avg));
        chart.findViewById(R.id.tv_mem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tabs are fragments; after the memory tab is clicked, fragment 1 holds its view.
        View mem = ((PerfDataFragment) chart.getFragmentManager().getFragments().get(1)).getView();
        assertEquals("105.00M", ((TextView) mem.findViewById(R.id.tv_avg)).getText());
        chart.findViewById(R.id.tv_fps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the fps tab is clicked, fragment 2 holds its view.
        View fps = ((PerfDataFragment) chart.getFragmentManager().getFragments().get(2)).getView();
        assertEquals("2", ((TextView) fps.findViewById(R.id.tv_num)).getText());
        assertEquals("60fps", ((TextView) fps.findViewById(R.id.tv_max)).getText());
        fps.findViewById(R.id.rl_datadetail).performClick();
        // Back from a fragment's row list closes that list and keeps the activity open.
        chart.onBackPressed();
        assertFalse(fps.findViewById(R.id.ll_datalist).isShown());
        assertFalse(chart.isFinishing());
    }

    @Test
    public void tagFromTheChartShowsInTheListAndSurvivesClosingIt() throws Exception {
        record(3, "20240101100000_traffic.csv", "2024-01-01 10:00:00;.MainTestActivity;4.00;1.00;3.00");
        ActivityController<Activity> list = openList(2);
        // A file not yet opened shows the unread icon.
        assertEquals(R.drawable.pf_icon_fileunread, icon(list, 0));
        Activity chart = openChart(list, 0).get();
        ImageView tag = chart.getActionBar().getCustomView().findViewById(R.id.iv_img);
        // Idling lets the state change from opening the file reach the list.
        shadowOf(Looper.getMainLooper()).idle();
        // Once opened and not tagged, the row shows no icon.
        assertEquals(0, icon(list, 0));
        assertEquals(R.drawable.pf_icon_fileuntag, shadowOf(tag.getBackground()).getCreatedFromResId());
        // rl_img toggles the tag; the chart icon and the list row both change at once.
        chart.getActionBar().getCustomView().findViewById(R.id.rl_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.pf_icon_filetag, shadowOf(tag.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pf_icon_filetag, icon(list, 0));

        // Both screens are closed before the list is built anew, so the tag shown next comes from
        // what was saved.
        chart.finish();
        list.pause().stop().destroy();
        assertEquals(R.drawable.pf_icon_filetag, icon(openList(2), 0));
    }

    @Test
    public void shareOffersTheFileToSendApps() throws Exception {
        File file = record(4, "20240101100000_fps.csv", "2024-01-01 10:00:00;.MainTestActivity;60");
        Activity chart = openChart(openList(3), 0).get();
        // rl_img2 shares the file.
        chart.getActionBar().getCustomView().findViewById(R.id.rl_img2).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
