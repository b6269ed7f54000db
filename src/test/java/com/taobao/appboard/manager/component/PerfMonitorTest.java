/*
 * Tests the perf monitors through the host app's menu. Each monitor opens a control bar window
 * with a chart window, or, for the synthetic monitor, a banner with CPU, memory, traffic and fps
 * figures. The monitor service runs on MonitorBinder's HandlerThread, whose looper is taken at
 * setup. waitFor alternates busy main-looper slices with draining that looper until a condition
 * holds, and every test uses it to let ticks happen. Windows and chart data are found by scanning
 * AppHost.windows(). Reflection reads private fields to confirm that the tracker, the timer and
 * the frame meter stop.
 */
package com.taobao.appboard.manager.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.TrafficStats;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taobao.appboard.R;
import com.taobao.appboard.manager.AppBoardManager;
import com.taobao.appboard.manager.stats.FpsMeter;
import com.taobao.appboard.perf.timer.TimerDriver;
import com.taobao.appboard.service.MonitorBinder;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.ui.chart.ChartDataSource;
import com.taobao.appboard.ui.chart.CircularDataSet;
import com.taobao.appboard.ui.chart.LineChart;
import com.taobao.appboard.userdata.file.DataFileListActivity;
import com.taobao.appboard.util.AppBoardPrefs;
import com.taobao.prettyfish.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The perf group's monitors, from the app's start and the menu. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PerfMonitorTest {
    private Activity main;
    private Looper service;

    @Before
    public void startApp() {
        main = AppHost.start().get();
        // The service's HandlerThread sits in a private static field; its looper is drained in
        // waitFor and after posts to the chart.
        service = ((HandlerThread) ReflectionHelpers.getStaticField(MonitorBinder.class, "thread")).getLooper();
    }

    @Test
    public void eachMonitorOpensItsBarAndItsPanel() {
        String[] titles = {"CPU", "内存", "流量", "帧率", "综合测试"};
        String[] bars = {"CPU监控", "内存监控", "流量监控", "帧率监控", "综合测试"};
        // Only the first monitor is opened through the group, because the menu then reopens on
        // that group.
        open(titles[0]);
        for (int i = 0; i < titles.length; i++) {
            View bar = window(R.id.tv_start);
            assertEquals("移动看板·" + bars[i], text(bar, R.id.tv_title));
            assertEquals("开始录制", text(bar, R.id.tv_start));
            // Only the synthetic monitor, the last one, has the setting toggle and the banner; the
            // other four show a chart instead.
            assertEquals(i == 4, bar.findViewById(R.id.tv_setting).isShown());
            assertEquals(i == 4, window(R.id.tv_cpu) != null);
            assertEquals(i < 4, chart() != null);
            AppHost.tapFab();
            // The last monitor has just been closed, so the loop ends without opening the menu
            // again.
            if (i == 4) break;
            // the menu opens again on the group last shown
            AppHost.tapFab();
            tapItem(titles[i + 1]);
        }
    }

    @Test
    public void ticksShowTheAppsCpuMemoryAndTraffic() throws Exception {
        open("综合测试");
        View banner = window(R.id.tv_cpu);
        // The banner text is empty until the first tick has written it.
        waitFor(() -> text(banner, R.id.tv_cpu).length() > 0);
        // the first tick counts one tick's traffic, not all so far; the app then reads 100 KB
        String first = text(banner, R.id.tv_tra);
        // The first tick is compared with half of all traffic so far, so a value equal to the
        // running total fails.
        assertTrue(number(banner, R.id.tv_tra) < trafficSoFar() / 2);
        // A local server that sends a 100 KB body, which is 100 << 10 bytes, to create traffic
        // that the next ticks must show.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 100 << 10);
            exchange.getResponseBody().write(new byte[100 << 10]);
            exchange.close();
        });
        server.start();
        // NO_PROXY sends the download straight to the local server, bypassing any configured
        // proxy.
        new URL("http://localhost:" + server.getAddress().getPort()).openConnection(Proxy.NO_PROXY).getInputStream().readAllBytes();
        server.stop(0);
        // Waits for a tick after the download that shows a non-zero CPU figure and a changed,
        // non-zero traffic figure.
        waitFor(() -> number(banner, R.id.tv_cpu) > 0 && !text(banner, R.id.tv_tra).equals(first) && number(banner, R.id.tv_tra) > 0);
        // Each figure has two decimals and its unit.
        assertTrue(text(banner, R.id.tv_cpu).matches("\\d+\\.\\d\\d%"));
        assertTrue(text(banner, R.id.tv_mem).matches("\\d+\\.\\d\\dM"));
        assertTrue(text(banner, R.id.tv_tra).matches("\\d+\\.\\d\\dK/s"));
        // the process's PSS
        assertTrue(number(banner, R.id.tv_mem) > 0);
        // The fps row stays hidden until fps is switched on.
        assertFalse(banner.findViewById(R.id.ll_fps).isShown());
    }

    @Test
    public void theTrafficChartsFirstTickIsOneTicksTraffic() {
        open("流量");
        waitFor(() -> chart().size() > 0);
        // The traffic chart follows the same rule: its first point is one tick's traffic, not the
        // total.
        assertTrue(chart().getValue(0) < trafficSoFar() / 2);
    }

    @Test
    public void fpsToggleAsksThenCountsFramesInModeSixAndStopsInModeFive() {
        open("综合测试");
        View bar = window(R.id.tv_start);
        View banner = window(R.id.tv_cpu);
        bar.findViewById(R.id.tv_setting).performClick();
        // The toggle first asks for confirmation in an alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("开启帧率监控?", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The fps row appears with a value from 60 to 69 once the meter counts the frames that
        // waitFor produces.
        waitFor(() -> banner.findViewById(R.id.ll_fps).isShown() && text(banner, R.id.tv_fps).matches("6\\d"));
        assertEquals("关闭帧率", text(bar, R.id.tv_setting));
        // The choice is saved in AppBoardPrefs, which the next test relies on when it opens
        // synthetic with fps already on.
        assertTrue(AppBoardPrefs.getSynWithFps(main));

        bar.findViewById(R.id.tv_setting).performClick();
        waitFor(() -> !banner.findViewById(R.id.ll_fps).isShown());
        assertEquals("开启帧率", text(bar, R.id.tv_setting));
        assertFalse(AppBoardPrefs.getSynWithFps(main));
        // Switching off stops FpsMeter itself, not only the row on screen.
        assertFalse((Boolean) ReflectionHelpers.getField(FpsMeter.getInstance(), "running"));
    }

    @Test
    public void theSavedFpsChoiceOpensSyntheticInModeSixAndRecordsTheFpsColumn() throws Exception {
        // Saving the choice before opening makes synthetic start with fps on and the toggle
        // already set to its off label.
        AppBoardPrefs.setSynWithFps(main, true);
        open("综合测试");
        View bar = window(R.id.tv_start);
        assertEquals("关闭帧率", text(bar, R.id.tv_setting));
        waitFor(() -> window(R.id.tv_cpu).findViewById(R.id.ll_fps).isShown());
        // The first click starts recording and the second stops it, so the file holds at least the
        // device lines and the header.
        bar.findViewById(R.id.tv_start).performClick();
        bar.findViewById(R.id.tv_start).performClick();
        // A single waitFor round lets the service finish the stop before the folder is read.
        waitFor(() -> true);
        File[] files = new File(ReportConfig.dirPath(main, 6)).listFiles();
        assertTrue(files[0].getName().endsWith("_synthetic_fps.csv"));
        // The header line has ten columns, as type 6 has in CsvRecordTest.
        assertEquals(10, Files.readAllLines(files[0].toPath(), Charset.forName("GBK")).get(8).split(";").length);
    }

    @Test
    public void recordWritesARowATickUntilStoppedThenTheLinkListsTheFiles() throws Exception {
        open("CPU");
        View bar = window(R.id.tv_start);
        bar.findViewById(R.id.tv_start).performClick();
        assertEquals("停止录制", text(bar, R.id.tv_start));
        // The link to the file list stays hidden while recording.
        assertFalse(bar.findViewById(R.id.tv_filelist).isShown());
        int points = chart().size();
        // Two more chart points mean at least two ticks ran while recording.
        waitFor(() -> chart().size() >= points + 2);
        bar.findViewById(R.id.tv_start).performClick();
        waitFor(() -> true);
        assertEquals("开始录制", text(bar, R.id.tv_start));

        File[] files = new File(ReportConfig.dirPath(main, 1)).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{14}_cpu\\.csv"));
        List<String> lines = Files.readAllLines(files[0].toPath(), Charset.forName("GBK"));
        assertTrue(lines.size() >= 10);
        // A row is the date and time, the page name, then two figures with two decimals each.
        assertTrue(lines.get(9).matches("[-\\d]{10} [:\\d]{8};\\.MainTestActivity;\\d+\\.\\d\\d;\\d+\\.\\d\\d"));

        bar.findViewById(R.id.tv_filelist).performClick();
        Activity list = AppHost.next().get();
        assertTrue(list instanceof DataFileListActivity);
        // The list is opened with Type 1, the same type whose folder was just read.
        assertEquals(1, list.getIntent().getIntExtra("Type", 0));
        // Opening the list closes the bar, so no shown window has tv_start any more.
        assertNull(window(R.id.tv_start));
    }

    @Test
    public void theButtonClosesTheMonitorItsTimerAndTheFrameCounter() {
        open("帧率");
        waitFor(() -> chart().size() > 0);
        AppHost.tapFab();
        waitFor(() -> true);
        assertNull(window(R.id.tv_start));
        assertNull(chart());
        // Closing the monitor clears the manager's tracker field.
        assertNull(ReflectionHelpers.getField(AppBoardManager.getInstance(), "tracker"));
        assertFalse((Boolean) ReflectionHelpers.getField(TimerDriver.getInstance(), "running"));
        assertFalse((Boolean) ReflectionHelpers.getField(FpsMeter.getInstance(), "running"));
    }

    @Test
    public void chartDrawsTheLowestValueOnTheAxisAndClearsWithNoData() {
        open("CPU");
        waitFor(() -> chart().size() > 0);
        LineChart found = null;
        for (View window : AppHost.windows()) {
            if (window instanceof LineChart) found = (LineChart) window;
        }
        // A final copy of the found chart, so the lambdas below can use it.
        LineChart chart = found;
        CircularDataSet data = (CircularDataSet) chart();
        // a reading below zero, added as ChartUpdateTask adds one, on the chart's thread
        chart.post(() -> {
            data.add(System.currentTimeMillis(), "00:00:00", -20, "-20.00%");
            chart.updateRange();
        });
        // The posted work runs on the service looper, which is drained here.
        shadowOf(service).idle();
        List<Float> points = new ArrayList<>();
        List<Float> lines = new ArrayList<>();
        // This canvas draws nothing; it records the y of every circle, which are the data points,
        // and the start y of every line.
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
        // The recording canvas collects the points and lines that the chart would draw.
        chart.draw(canvas);
        // the x axis is the first line drawn
        assertEquals(lines.get(0), Collections.max(points), 0.5f);

        // With the data set removed, a redraw must draw no points at all.
        chart.post(() -> chart.setDataSet(null));
        shadowOf(service).idle();
        points.clear();
        chart.draw(canvas);
        assertTrue(points.isEmpty());
    }

    private void open(String title) {
        AppHost.tapFab();
        AppHost.tap("性能");
        tapItem(title);
    }

    /**
     * AppHost.tap, then a wait: AppHost.tap's idle would not end while the frame counter runs, as
     * each frame it draws asks for the next at once.
     */
    private void tapItem(String title) {
        // Every window is searched, because the menu items can be in any of them.
        for (View window : AppHost.windows()) {
            ArrayList<View> labels = new ArrayList<>();
            window.findViewsWithText(labels, title, View.FIND_VIEWS_WITH_TEXT);
            for (View label : labels) {
                // Matches only a shown menu label with exactly this text, and clicks the icon next
                // to it in the same parent.
                if (label.isShown() && label.getId() == R.id.tv_menutext && title.contentEquals(((TextView) label).getText())) {
                    ((View) label.getParent()).findViewById(R.id.iv_menuicon).performClick();
                }
            }
        }
        // One waitFor round replaces the idle that AppHost.tap would do.
        waitFor(() -> true);
    }

    /** Runs the app (busy on one core, drawing frames) and the service until done, for at most 10 s. */
    private void waitFor(BooleanSupplier done) {
        // A hard limit of ten seconds of wall time; the assert inside the loop fails the test once
        // it is passed.
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper app = shadowOf(Looper.getMainLooper());
        do {
            assertTrue(System.currentTimeMillis() < end);
            // An empty loop that spins for 16 ms of wall time keeps one core busy, so CPU readings
            // rise above zero.
            for (long frame = System.currentTimeMillis() + 16; System.currentTimeMillis() < frame; ) {
            }
            // An idle main looper is moved on 16 ms, like one frame; otherwise one pending task
            // runs, so a task that keeps requesting frames can't stall the loop.
            if (app.isIdle()) {
                app.idleFor(Duration.ofMillis(16));
            } else {
                app.runOneTask();
            }
            // Every round also drains the service looper, so ticks and chart posts run in step
            // with the app.
            shadowOf(service).idle();
        } while (!done.getAsBoolean());
    }

    /**
     * Returns null when no shown window contains id, and tests assert this to show that a window
     * has closed.
     */
    private static View window(int id) {
        for (View window : AppHost.windows()) {
            if (window.isShown() && window.findViewById(id) != null) return window;
        }
        return null;
    }

    private static ChartDataSource chart() {
        for (View window : AppHost.windows()) {
            // The chart's data lives in its private dataSource field.
            if (window.isShown() && window instanceof LineChart) return ReflectionHelpers.getField(window, "dataSource");
        }
        return null;
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /** The app's bytes received and sent so far, in KB. */
    private static double trafficSoFar() {
        // Received and sent bytes are added together and divided by 1024.0 to give KB.
        return (TrafficStats.getUidRxBytes(Process.myUid()) + TrafficStats.getUidTxBytes(Process.myUid())) / 1024.0;
    }

    /** The figure that a banner text starts with. */
    private static double number(View banner, int id) {
        // Removes everything except digits, the minus sign and dots, so "12.34%" parses as 12.34.
        return Double.parseDouble(text(banner, id).replaceAll("[^-.\\d]", ""));
    }
}
