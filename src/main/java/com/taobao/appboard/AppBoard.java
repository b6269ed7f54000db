package com.taobao.appboard;

import android.app.Application;

import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.core.comp.BaseComp;
import com.taobao.appboard.core.comp.BaseCompListMgr;
import com.taobao.appboard.extend.Feedback.FeedbackComponent;
import com.taobao.appboard.service.MonitorClient;
import com.taobao.appboard.userdata.crash.CrashReporterBridge;

/**
 * Joins the board to an app: called once from the app's Application.onCreate.
 */
public final class AppBoard {

    /**
     * The key and secret go to AppVerifier. The tracker also drives the floating button, the
     * client binds PrettyfishService, and the menu gets its five groups. The agent's crash reports
     * are also written to the board's crash folder.
     */
    public static synchronized void init(Application app, String appKey, String appSecret) {
        CrashReporterBridge.configureBackupPath(app);
        ActivityTracker.init(app, appKey, appSecret);
        MonitorClient.init2(app);
        BaseComp perf = new BaseComp(app, R.string.pf_title_perf, R.drawable.prettyfish_icon_perf);
        BaseComp ued = new BaseComp(app, R.string.pf_title_ued, R.drawable.prettyfish_icon_ued);
        BaseComp userdata = new BaseComp(app, R.string.pf_title_userdata, R.drawable.prettyfish_icon_appdata);
        BaseComp tools = new BaseComp(app, R.string.pf_title_tools, R.drawable.prettyfish_icon_tools);
        BaseComp extend = new BaseComp(app, R.string.pf_title_extend, R.drawable.prettyfish_icon_extend);
        // Each component joins its group on a line of its own, e.g. perf.registerComp(new CpuComponent(app));
        extend.registerComp(new FeedbackComponent(app));
        BaseCompListMgr.registerBaseComp(perf);
        BaseCompListMgr.registerBaseComp(ued);
        BaseCompListMgr.registerBaseComp(userdata);
        BaseCompListMgr.registerBaseComp(tools);
        BaseCompListMgr.registerBaseComp(extend);
    }
}
