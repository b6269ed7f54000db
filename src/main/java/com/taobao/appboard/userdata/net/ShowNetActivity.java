/*
 * Screen that shows one saved network record as a sectioned list. onCreate reads the file name and
 * type code from the intent, creates the refresh runnable and submits ShowNetUpdateRunnable.
 * loadData parses the file into NetRecordInfo and the items list, and setupList hands items to a
 * NetItemAdapter. Header sections come from a second HeaderParser pass over the request and
 * response header values. The Content-Type found there is what body clicks later read back through
 * getInfo. onDestroy cancels the load, drops a pending refresh and clears items.
 */
package com.taobao.appboard.userdata.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivitySubComponent;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.FileListUtil;
import com.taobao.appboard.util.HeaderParser;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.ParseUtils;
import com.taobao.appboard.util.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;

public class ShowNetActivity extends ActivitySubComponent {

    private String fileName;
    private ListView listView;
    /**
     * Rows for the adapter, in display order. It stays null until loadData builds it, and also
     * stays null if parsing fails before that point.
     */
    private ArrayList items;
    private final String generalTitle = "GENERAL";
    private final String requestHeadersTitle = "REQUEST HEADERS";
    private final String responseHeadersTitle = "RESPONSE HEADERS";
    /**
     * Created only when the parsed file has at least one entry, so getInfo returns null for an
     * empty or unreadable file.
     */
    private NetRecordInfo info;
    /**
     * Bound to the looper of the thread that creates the activity.
     */
    Handler handler = new Handler();
    private Future loadFuture;
    Runnable setupRunnable;
    /**
     * Type code passed to ReportConfig.filePath; it is 0 when the intent lacks it.
     */
    private int type = 0;

    public static void start(Context context, String fileName, int type) {
        Intent intent = new Intent(context, ShowNetActivity.class);
        intent.putExtra("FileName", fileName);
        intent.putExtra("Type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reads and parses the file named by type and fileName. Any exception is logged and ends
     * parsing, leaving items as far as it got, or null.
     */
    final void loadData() {
        try {
            String fileContent = FileListUtil
                    .readFile(ReportConfig.filePath(this, type, fileName));
            Map requestHeaders = null;
            Map responseHeaders = null;
            // A HashMap, so the GENERAL rows after the url come in no fixed order.
            Map generalEntries = new HashMap();
            // The record is parsed as key-value pairs. The two header keys hold nested text that
            // is parsed again with the same parser.
            Map netInfo = HeaderParser.parse(fileContent);
            if (netInfo != null && netInfo.size() >= 1) {
                info = new NetRecordInfo();
                Iterator iterator = netInfo.entrySet().iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    java.util.Map.Entry entry = (java.util.Map.Entry) iterator
                            .next();
                    // Keys handled here go into info or the header maps and are left out of
                    // generalEntries.
                    if ("http_req_header".equals(entry.getKey())) {
                        requestHeaders = HeaderParser
                                .parse((String) entry.getValue());
                        continue;
                    }
                    if ("http_resp_header".equals(entry.getKey())) {
                        responseHeaders = HeaderParser
                                .parse((String) entry.getValue());
                        continue;
                    }
                    if ("url".equals(entry.getKey())) {
                        // The "url" value is kept through setUrl and read back with getUrl for the
                        // GENERAL url row.
                        info.setUrl((String) entry.getValue());
                        continue;
                    }
                    if ("http_req_body".equals(entry.getKey())) {
                        info.setRequestBodyPath((String) entry.getValue());
                        continue;
                    }
                    if ("http_resp_body".equals(entry.getKey())) {
                        info.setResponseBodyPath((String) entry.getValue());
                        continue;
                    }
                    // Unlike the keys above, the byte counts are stored in info and also kept as
                    // GENERAL rows, since there is no continue here.
                    if ("sent_bytes".equals(entry.getKey())) {
                        info.setSentBytes(ParseUtils.parseLong((String) entry
                                .getValue()));
                    } else if ("received_bytes".equals(entry.getKey())) {
                        info.setReceivedBytes(ParseUtils.parseLong((String) entry
                                .getValue()));
                    }
                    // Any key not handled above, plus sent_bytes and received_bytes, ends up here.
                    generalEntries.put(entry.getKey(), entry.getValue());
                } while (true);
                items = new ArrayList();
                // The GENERAL section appears only if some key fell through to generalEntries. Its
                // first row is the url, which may be null if the file has no "url" key.
                if (generalEntries != null && generalEntries.size() > 0) {
                    items.add(new NetItem(0, "GENERAL", ""));
                    items.add(new NetItem(1, "url", info.getUrl()));
                    Iterator generalIterator = generalEntries.entrySet().iterator();
                    while (generalIterator.hasNext()) {
                        java.util.Map.Entry entry = (java.util.Map.Entry) generalIterator
                                .next();
                        if ("http_req_body".equals(entry.getKey())) {
                            items.add(new NetItem(2, (String) entry.getKey(),
                                    (String) entry.getValue()));
                        } else if ("http_resp_body".equals(entry.getKey())) {
                            items.add(new NetItem(2, (String) entry.getKey(),
                                    (String) entry.getValue()));
                        } else {
                            items.add(new NetItem(1, (String) entry.getKey(),
                                    (String) entry.getValue()));
                        }
                    }
                    // Body rows come from info, not from generalEntries, and sit inside this
                    // branch, so they show only when the GENERAL section does. A record with only
                    // url, headers and bodies lists no body rows.
                    if (!TextUtils.isEmpty(info.getRequestBodyPath())) {
                        items.add(new NetItem(2, "http_req_body", info
                                .getRequestBodyPath()));
                    }
                    if (!TextUtils.isEmpty(info.getResponseBodyPath())) {
                        items.add(new NetItem(2, "http_resp_body",
                                info.getResponseBodyPath()));
                    }
                }
                // Sections follow a fixed order: GENERAL, then REQUEST HEADERS, then RESPONSE
                // HEADERS. Each is skipped when its map is empty or missing.
                if (requestHeaders != null && requestHeaders.size() > 0) {
                    items.add(new NetItem(0, "REQUEST HEADERS", ""));
                    Iterator requestIterator = requestHeaders.entrySet().iterator();
                    do {
                        if (!requestIterator.hasNext()) {
                            break;
                        }
                        java.util.Map.Entry entry = (java.util.Map.Entry) requestIterator
                                .next();
                        // Every header becomes a row. If several Content-Type keys appear in any
                        // letter case, the last one iterated is the one kept in info.
                        items.add(new NetItem(1, (String) entry.getKey(),
                                (String) entry.getValue()));
                        // The request Content-Type is kept through setRequestContentType;
                        // BodyClickListener reads it to choose how to open the request body.
                        if ("Content-Type".equalsIgnoreCase((String) entry.getKey())) {
                            info.setRequestContentType((String) entry.getValue());
                        }
                    } while (true);
                }
                if (responseHeaders != null && responseHeaders.size() > 0) {
                    items.add(new NetItem(0, "RESPONSE HEADERS", ""));
                    Iterator responseIterator = responseHeaders.entrySet().iterator();
                    do {
                        if (!responseIterator.hasNext()) {
                            break;
                        }
                        java.util.Map.Entry entry = (java.util.Map.Entry) responseIterator
                                .next();
                        items.add(new NetItem(1, (String) entry.getKey(),
                                (String) entry.getValue()));
                        // The response Content-Type is kept through setResponseContentType;
                        // BodyClickListener reads it for the response body.
                        if ("Content-Type".equalsIgnoreCase((String) entry.getKey())) {
                            info.setResponseContentType((String) entry.getValue());
                        }
                    } while (true);
                }
            }
        } catch (Exception e) {
            Logger.logError("", e, new Object[0]);
        }
    }

    final void setupList() {
        // Does nothing when loadData left items null or empty, so the list view gets no adapter.
        if (items != null && items.size() >= 1) {
            listView = (ListView) findViewById(R.id.lv_netlist);
            // The adapter gets this same items list, so clearing it in onDestroy also empties the
            // adapter's data.
            NetItemAdapter adapter = new NetItemAdapter(this, items);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Read by BodyClickListener for content types. It is null until loadData has parsed a
     * non-empty record.
     */
    public NetRecordInfo getInfo() {
        return info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prettyfish_net);
        // Missing extras throw here and lead to finish(). finish only schedules the close, so the
        // title and load below still run with fileName possibly null.
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            fileName = bundle.getString("FileName");
            type = bundle.getInt("Type", 0);
        } catch (Exception e) {
            Logger.logMessage("", e.toString());
            finish();
        }
        setActionBarTitle(fileName);
        setupRunnable = new ShowNetRefreshRunnable(this);
        // setupRunnable is created before the load is submitted, so it exists before the load
        // starts.
        loadFuture = TaskExecutor.submit(new ShowNetUpdateRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) can interrupt a load that is still in progress.
        if (loadFuture != null) {
            loadFuture.cancel(true);
            loadFuture = null;
        }
        if (handler != null) {
            // Removes a queued setupRunnable so it does not run after destruction, then drops the
            // handler.
            handler.removeCallbacks(setupRunnable);
            handler = null;
        }
        setupRunnable = null;
        if (items != null) {
            items.clear();
            items = null;
        }
    }

}
