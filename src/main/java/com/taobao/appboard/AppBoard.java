/*
 * Wires the board into a host app in one static call. It sets up the crash backup path and prompt
 * first, then activity tracking and the monitor service client. Last it builds five menu groups,
 * fills each with its components and hands them to BaseCompListMgr.
 */
package com.taobao.appboard;

import android.app.Application;

import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.core.comp.BaseComp;
import com.taobao.appboard.core.comp.BaseCompListMgr;
import com.taobao.appboard.extend.Feedback.FeedbackComponent;
import com.taobao.appboard.extend.memleak.MemLeakComponent;
import com.taobao.appboard.extend.memleak.MemLeakDataComponent;
import com.taobao.appboard.manager.component.CpuComponent;
import com.taobao.appboard.manager.component.FpsComponent;
import com.taobao.appboard.manager.component.MemoryComponent;
import com.taobao.appboard.manager.component.SyntheticComponent;
import com.taobao.appboard.manager.component.TrafficComponent;
import com.taobao.appboard.service.MonitorClient;
import com.taobao.appboard.tool.component.CookieComponent;
import com.taobao.appboard.tool.database.DatabaseComponent;
import com.taobao.appboard.tool.sharedprefs.SharedPrefComponent;
import com.taobao.appboard.ued.font.FontComponent;
import com.taobao.appboard.ued.grid.GridComponent;
import com.taobao.appboard.ued.hierarchy.HierarchyComponent;
import com.taobao.appboard.ued.movepad.MovepadComponent;
import com.taobao.appboard.ued.straw.StrawComponent;
import com.taobao.appboard.userdata.crash.CrashReporterBridge;
import com.taobao.appboard.userdata.crashprompt.CrashComponent;
import com.taobao.appboard.userdata.crashprompt.CrashLogPrompt;
import com.taobao.appboard.userdata.logcat.LogDataComponent;
import com.taobao.appboard.userdata.logcat.LogcatComponent;
import com.taobao.appboard.userdata.net.NetDataComponent;
import com.taobao.appboard.userdata.net.NetPacketComponent;
import com.taobao.appboard.userdata.pref.PrefDataComponent;

/**
 * Joins the board to an app: called once from the app's Application.onCreate.
 */
public final class AppBoard {

    /**
     * The key and secret go to AppVerifier. The tracker also drives the floating button, the
     * client binds PrettyfishService, and the menu gets its five groups. The agent's crash reports
     * are also written to the board's crash folder, and the crash prompt waits for the button.
     */
    public static synchronized void init(Application app, String appKey, String appSecret) {
        // The backup path for crash reports is set from app before any other step of init runs.
        CrashReporterBridge.configureBackupPath(app);
        // The instance is fetched only for its side effect; the return value is dropped.
        CrashLogPrompt.getInstance(app);
        // The key and secret are passed through unchanged; this class keeps no copy of them.
        ActivityTracker.init(app, appKey, appSecret);
        MonitorClient.init(app);
        // Each group takes its title and icon as resource ids; BaseComp resolves the title string
        // only when title() is called.
        BaseComp perf = new BaseComp(app, R.string.pf_title_perf, R.drawable.prettyfish_icon_perf);
        BaseComp ued = new BaseComp(app, R.string.pf_title_ued, R.drawable.prettyfish_icon_ued);
        BaseComp userdata = new BaseComp(app, R.string.pf_title_userdata, R.drawable.prettyfish_icon_appdata);
        BaseComp tools = new BaseComp(app, R.string.pf_title_tools, R.drawable.prettyfish_icon_tools);
        BaseComp extend = new BaseComp(app, R.string.pf_title_extend, R.drawable.prettyfish_icon_extend);
        // Within a group, registration order is the order in which components are handed to it.
        // perf gets five components: Cpu, Memory, Traffic, Fps and Synthetic.
        perf.registerComp(new CpuComponent(app));
        perf.registerComp(new MemoryComponent(app));
        perf.registerComp(new TrafficComponent(app));
        perf.registerComp(new FpsComponent(app));
        perf.registerComp(new SyntheticComponent(app));
        ued.registerComp(new GridComponent(app));
        ued.registerComp(new FontComponent(app));
        ued.registerComp(new MovepadComponent(app));
        ued.registerComp(new StrawComponent(app));
        ued.registerComp(new HierarchyComponent(app));
        // Groups follow these calls, not the package names. The database, cookie and shared-prefs
        // components from the tool packages sit here in userdata, while the net components from
        // the userdata package go to tools below.
        userdata.registerComp(new PrefDataComponent(app));
        userdata.registerComp(new CrashComponent(app));
        userdata.registerComp(new SharedPrefComponent(app));
        userdata.registerComp(new DatabaseComponent(app));
        userdata.registerComp(new CookieComponent(app));
        tools.registerComp(new NetPacketComponent(app));
        tools.registerComp(new NetDataComponent(app));
        tools.registerComp(new LogcatComponent(app));
        tools.registerComp(new LogDataComponent(app));
        tools.registerComp(new MemLeakComponent(app));
        tools.registerComp(new MemLeakDataComponent(app));
        // extend holds only the feedback entry.
        extend.registerComp(new FeedbackComponent(app));
        // Groups are registered only after they are filled, in the order perf, ued, userdata,
        // tools, extend.
        BaseCompListMgr.registerBaseComp(perf);
        BaseCompListMgr.registerBaseComp(ued);
        BaseCompListMgr.registerBaseComp(userdata);
        BaseCompListMgr.registerBaseComp(tools);
        BaseCompListMgr.registerBaseComp(extend);
    }
}
