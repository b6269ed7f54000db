/*
 * Loads, shows and edits the file list of one data directory for its hosting activity. The
 * constructor creates the handler on its calling thread and submits LoadFilesRunnable to
 * TaskExecutor. That job reads the file names and, for types 1 to 7, rebuilds per-file counts from
 * the ".info" file, then posts SetupListRunnable so that setupListView builds the swipe list on
 * the handler's thread. Row clicks open a viewer chosen by type, a swipe deletes a file together
 * with its name and count, and a local broadcast updates one file's count. The host must call
 * release when it is destroyed.
 */
package com.taobao.appboard.userdata.file;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.taobao.appboard.R;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.tool.file.FileDetailListActivity;
import com.taobao.appboard.ui.swipemenulistview.SwipeMenuListView;
import com.taobao.appboard.userdata.logcat.ShowLogDataActivity;
import com.taobao.appboard.userdata.pref.PrefDataChartActivity;
import com.taobao.appboard.userdata.pref.PrefFileNotifier;
import com.taobao.appboard.userdata.pref.SynDataChartActivity;
import com.taobao.appboard.util.FileListUtil;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class DataFileListPresenter {
    private int dataType;
    /**
     * These fields are package-visible because the listeners and runnables in this package read
     * them directly.
     */
    FileNameAdapter adapter;
    Activity activity;
    /**
     * Written by the background load and then read on the main thread. It is null before loading
     * ends or when the listing returns null.
     */
    List fileNames;
    Runnable refreshRunnable;
    /**
     * Maps file name to count. It is null for types without counts or before loading;
     * unreadCountOf turns a missing entry into 0.
     */
    Map unreadCounts;
    private final BroadcastReceiver modifyReceiver = new FileModifyReceiver(this);
    private final int maxVisibleCount = 50;
    Bitmap unreadIcon;
    Bitmap tagIcon;
    /**
     * Created on the constructing thread, so posted work runs there. release sets it to null, and
     * LoadFilesRunnable checks for that before posting.
     */
    Handler handler;
    private Future loadFuture;
    /**
     * Counts as read from ".info"; they are used only while unreadCounts is rebuilt.
     */
    private Map savedCounts;

    public DataFileListPresenter(Activity activity, int dataType) {
        // handler and refreshRunnable are set before the load is submitted because
        // LoadFilesRunnable reads both as soon as it finishes loading.
        this.handler = new Handler();
        this.dataType = 0;
        this.activity = activity;
        this.dataType = dataType;
        this.refreshRunnable = new SetupListRunnable(this);
        this.loadFuture = TaskExecutor.submit(new LoadFilesRunnable(this));
        this.unreadIcon = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.pf_icon_fileunread);
        this.tagIcon = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.pf_icon_filetag);
        LocalBroadcastManager.getInstance(this.activity.getApplicationContext()).registerReceiver(this.modifyReceiver, new IntentFilter("com.taobao.prettyfish.PREFFILE_MODIFY"));
    }

    /**
     * Gives 0 when no counts are loaded or the file has no entry; savedCountOf below does the same
     * with the saved map.
     */
    private int unreadCountOf(String fileName) {
        return this.unreadCounts != null && this.unreadCounts.containsKey(fileName)?((Integer)this.unreadCounts.get(fileName)).intValue():0;
    }

    private int savedCountOf(String fileName) {
        return this.savedCounts != null && this.savedCounts.containsKey(fileName)?((Integer)this.savedCounts.get(fileName)).intValue():0;
    }

    int dipToPx(int dip) {
        // Example: 66 dp at a density of 2.0 gives 132 px; the cast truncates any fraction.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, this.activity.getResources().getDisplayMetrics());
    }

    void onItemClicked(int position) {
        // Ignores positions past the current list, for example index 3 of a three-name list.
        if(this.fileNames != null && this.fileNames.size() >= position + 1) {
            String fileName = (String)this.fileNames.get(position);
            // Routing by type: below 5 opens the preference chart with the file's count, and 5 or
            // 6 opens the sync chart with the count. Type 8 opens the log viewer, 7 sends a
            // modification notice with mode 1 and then opens the detail list, and 9 opens the
            // detail list alone. Any other type opens nothing.
            if(this.dataType < 5) {
                PrefDataChartActivity.start(this.activity, fileName, this.unreadCountOf(fileName), this.dataType);
            } else if(5 != this.dataType && 6 != this.dataType) {
                if(8 == this.dataType) {
                    ShowLogDataActivity.start(this.activity, fileName);
                } else if(7 == this.dataType) {
                    PrefFileNotifier.notifyFileModified(this.activity, fileName, 1);
                    FileDetailListActivity.startWithName(this.activity, fileName, this.dataType);
                } else if(9 == this.dataType) {
                    FileDetailListActivity.startWithName(this.activity, fileName, this.dataType);
                }
            } else {
                SynDataChartActivity.start(this.activity, fileName, this.unreadCountOf(fileName));
            }
        }

    }

    final void loadFileNames() {
        // Runs on the TaskExecutor thread. A null or empty listing leaves the counts untouched and
        // logs nothing.
        this.fileNames = FileListUtil.listFileNames(ReportConfig.dirPath(this.activity, this.dataType));
        if(this.fileNames != null && this.fileNames.size() >= 1) {
            String fileName;
            if(this.hasUnreadCounts()) {
                // If ".info" is absent or unreadable, savedCounts keeps its old value, null on a
                // first load, so every rebuilt count is 0.
                this.loadCounts();
                // Rebuilt from the current names, so counts of removed files drop out. Saved {a:2,
                // b:1} with files [a, c] gives {a:2, c:0}. Only the whole map is published, so
                // release() never saves a half-built one.
                Map counts = new HashMap();
                Iterator iterator = this.fileNames.iterator();

                while(iterator.hasNext()) {
                    fileName = (String)iterator.next();
                    counts.put(fileName, Integer.valueOf(this.savedCountOf(fileName)));
                }
                this.unreadCounts = counts;
            }

            Logger.log("", this.unreadCounts);
        }

    }

    final void deleteFile(String fileName) {
        // The name is joined to the type's directory with the platform separator. The delete
        // result is not checked, and a thrown exception is only logged.
        String path = ReportConfig.dirPath(this.activity, this.dataType) + File.separator + fileName;

        try {
            (new File(path)).delete();
        } catch (Exception e) {
            Logger.log("", e, new Object[0]);
        }

    }

    final void setupListView() {
        // Reached through SetupListRunnable after a non-empty load, and the layout the activity
        // set must contain R.id.smlv_datafile.
        SwipeMenuListView listView = (SwipeMenuListView)this.activity.findViewById(R.id.smlv_datafile);
        this.adapter = new FileNameAdapter(this);
        listView.setAdapter(this.adapter);
        listView.setMenuCreator(new DeleteMenuCreator(this));
        listView.setOnMenuItemClickListener(new DeleteMenuItemClickListener(this));
        listView.setOnSwipeListener(new FileSwipeListener(this));
        listView.setOnItemClickListener(new FileItemClickListener(this));
        // 51 files shows the short toast; 50 does not.
        if(this.fileNames != null && this.fileNames.size() > this.maxVisibleCount) {
            Toast.makeText(this.activity, "数据较多，请及时导出和清理", Toast.LENGTH_SHORT).show();
        }

    }

    final boolean hasUnreadCounts() {
        // Types 1 to 7 keep counts. 0, 8, 9 and any other value do not, so type 8, for example,
        // leaves unreadCounts null.
        return this.dataType >= 1 && this.dataType <= 6 || 7 == this.dataType;
    }

    // Persists the per-file counts to the ".info" file of the data directory.
    private void saveCounts() {
        FileOutputStream stream = null;

        ObjectOutputStream objectStream;
        try {
            // The file sits beside the data files; for type 7, CrashLogCheckTask skips it by its
            // .info suffix.
            File file = new File(ReportConfig.dirPath(this.activity, this.dataType), ".info");
            stream = new FileOutputStream(file);
            objectStream = new ObjectOutputStream(stream);
            // Java serialization of the whole map, which loadCounts reads back with readObject and
            // casts to Map.
            objectStream.writeObject(this.unreadCounts);
        } catch (IOException e) {
            Logger.log("", e, new Object[0]);
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.log("", e, new Object[0]);
                }
            }

        }

    }

    private void loadCounts() {
        FileInputStream stream = null;

        ObjectInputStream objectStream;
        try {
            File file = new File(ReportConfig.dirPath(this.activity, this.dataType), ".info");
            stream = new FileInputStream(file);
            objectStream = new ObjectInputStream(stream);
            // Any failure, including a missing file or a cast error, is caught below and leaves
            // savedCounts unchanged.
            this.savedCounts = (Map)objectStream.readObject();
            Logger.log("", this.savedCounts);
        } catch (Exception e) {
            Logger.log("", e, new Object[0]);
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.log("", e, new Object[0]);
                }
            }

        }

    }

    public void onPrefChanged() {
        // Runs when the modify broadcast arrives. It acts only when PrefFileNotifier holds a
        // non-empty pending name that is in the loaded list. The count becomes pendingMode, and
        // the pending state is reset so it is applied once.
        if(!TextUtils.isEmpty(PrefFileNotifier.pendingFile) && this.fileNames != null && this.fileNames.contains(PrefFileNotifier.pendingFile)) {
            this.unreadCounts.put(PrefFileNotifier.pendingFile, Integer.valueOf(PrefFileNotifier.pendingMode));
            PrefFileNotifier.reset();
            this.adapter.notifyDataSetChanged();
        }
    }

    public void release() {
        // Saved first, while unreadCounts is still intact. No counts (not loaded yet, or a type
        // without them) leave ".info" as it is.
        if(this.unreadCounts != null) {
            this.saveCounts();
        }
        if(this.loadFuture != null) {
            this.loadFuture.cancel(true);
            this.loadFuture = null;
        }

        if(this.handler != null) {
            // Drops a setup that was posted but has not run yet; the null handler also stops
            // LoadFilesRunnable from posting afterwards.
            this.handler.removeCallbacks(this.refreshRunnable);
            this.handler = null;
        }

        this.refreshRunnable = null;
        // Clears any pending file notice so a later list does not pick it up.
        PrefFileNotifier.reset();
        LocalBroadcastManager.getInstance(this.activity.getApplicationContext()).unregisterReceiver(this.modifyReceiver);
        if(this.unreadIcon != null) {
            // recycle frees the pixel memory, so nothing may draw these icons after release.
            this.unreadIcon.recycle();
            this.unreadIcon = null;
        }

        if(this.tagIcon != null) {
            this.tagIcon.recycle();
            this.tagIcon = null;
        }

    }
}
