/*
 * Checks the CSV files that recording writes, without going through the UI. record shows one
 * monitor type, starts recording, forces exactly one tick through manager.tracker.refresh, stops,
 * hides, and reads the single file with that type's suffix as GBK text. A file holds eight device
 * lines, a header with semicolon-separated columns, and one row per tick. The ReportConfig static
 * fields are set first, so the row's page name and fps value are known in advance.
 */
package com.taobao.appboard.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.appboard.service.ReportConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

/** The service side of recording: what each tick writes, and where. */
@RunWith(RobolectricTestRunner.class)
public class CsvRecordTest {

    /**
     * Robolectric's application for this test, passed to the manager and used to find the report
     * folders.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * AppBoardManager is a singleton, so its state carries across the calls inside one test.
     */
    private final AppBoardManager manager = AppBoardManager.getInstance();

    /** Records one tick of monitor type and returns the new file's lines. */
    private List<String> record(int type, String suffix) throws Exception {
        // The order is fixed: show the monitor, start, tick once, stop, hide; the single refresh
        // is what yields exactly one data row.
        manager.show(type);
        manager.startRecording();
        manager.tracker.refresh();
        manager.stopRecording();
        manager.hide();
        // Only files ending in this type's suffix are counted, and exactly one must exist.
        File[] files = new File(ReportConfig.dirPath(app, type)).listFiles((d, n) -> n.endsWith(suffix));
        assertEquals(1, files.length);
        // The files are written in GBK, so reading them as UTF-8 would garble any non-ASCII text.
        return Files.readAllLines(files[0].toPath(), Charset.forName("GBK"));
    }

    @Test
    public void rowsFollowTheReadersColumns() throws Exception {
        manager.setApplication(app);
        // Using this process's own pid points the per-process readings at the test process, so the
        // PSS values come out positive.
        ReportConfig.pid = android.os.Process.myPid();
        ReportConfig.mainActivity = ".PageA";
        ReportConfig.fps = 42;
        // Both arrays are indexed by type, and index 0 is unused.
        String[] suffixes = {"", "_cpu.csv", "_mem.csv", "_traffic.csv", "_fps.csv", "_synthetic.csv", "_synthetic_fps.csv"};
        // Column counts include the time and page columns; for example, type 1 gives 4, which is
        // time, page and two figures, and type 6 has one more column than type 5 for fps.
        int[] widths = {0, 4, 4, 5, 3, 9, 10};
        for (int type = 1; type <= 6; type++) {
            List<String> lines = record(type, suffixes[type]);
            // 8 device lines, the header, one row
            assertEquals(10, lines.size());
            // The second field of the first device line is the package name.
            assertEquals(app.getPackageName(), lines.get(0).split(";")[1]);
            assertEquals(widths[type], lines.get(8).split(";").length);
            String[] row = lines.get(9).split(";");
            assertEquals(widths[type], row.length);
            // parse throws on a malformed timestamp, and that throw is the check.
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(row[0]);
            assertEquals(".PageA", row[1]);
            // parseDouble throws if any figure after the page column is not numeric.
            for (int i = 2; i < row.length; i++) Double.parseDouble(row[i]);
            // Types 4 and 6 end with the fps column, which holds the 42 set above.
            if (type == 4 || type == 6) assertEquals("42", row[row.length - 1]);
            // the device's free memory, in MB, after the app's PSS
            if (type == 2 || type >= 5) assertTrue(Double.parseDouble(row[type == 2 ? 3 : 5]) > 0);
        }
    }

    @Test
    public void eachRecordingHasItsOwnFile() throws Exception {
        manager.setApplication(app);
        manager.show(1);
        for (int recording = 0; recording < 2; recording++) {
            // file names count seconds
            Thread.sleep(1000 - System.currentTimeMillis() % 1000);
            manager.startRecording();
            // A second start while already recording must not open another file; otherwise the
            // count below would be four.
            manager.startRecording();
            manager.stopRecording();
        }
        manager.hide();
        File[] files = new File(ReportConfig.dirPath(app, 1)).listFiles();
        assertEquals(2, files.length);
        for (File file : files) {
            // closed, so the device lines and the header are on disk
            assertTrue(Files.readAllLines(file.toPath(), Charset.forName("GBK")).size() >= 9);
        }
    }
}
