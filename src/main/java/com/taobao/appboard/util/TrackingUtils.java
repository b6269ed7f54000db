/*
 * Sends usage events through the UTAnalytics default tracker. initAnalytics configures the shared
 * singleton. The page helpers fix the page name and route either to sendControlEvent, which logs
 * and sends a control hit, or to sendEventDuration, which sends a custom hit with an elapsed time.
 * buildTypeParams builds the property map those events can carry.
 */
package com.taobao.appboard.util;

import android.app.Application;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;

import java.util.HashMap;
import java.util.Map;

/**
 * AppBoard  utils
 */
public class TrackingUtils {

    public static Map buildTypeParams(int type) {
        Map trackingProps = new HashMap();
        // Maps 1 to 6 to fixed labels; for example, 3 gives {type=fps}. Any other number,
        // including 0 and negatives, gives {type=unknown}. Each call returns a new mutable map.
        if (1 == type) {
            trackingProps.put("type", "cpu");
        } else if (2 == type) {
            trackingProps.put("type", "mem");
        } else if (3 == type) {
            trackingProps.put("type", "fps");
        } else if (4 == type) {
            trackingProps.put("type", "traffic");
        } else if (5 == type) {
            trackingProps.put("type", "comprehensive");
        } else if (6 == type) {
            trackingProps.put("type", "comprehensive_fps");
        } else {
            trackingProps.put("type", "unknown");
        }
        return trackingProps;
    }

    public static void initAnalytics(Application context, String appName, String appVersion) {
        // The library's crash handler is turned off before the context and application are set.
        // The channel is the fixed text "channel", and the request authentication is built from
        // appName and appVersion.
        UTAnalytics.getInstance().turnOffCrashHandler();
        UTAnalytics.getInstance().setContext(context);
        UTAnalytics.getInstance().setAppApplicationInstance(context);
        UTAnalytics.getInstance().setChannel("channel");
        UTAnalytics.getInstance().setRequestAuthentication(
                new UTBaseRequestAuthentication(appName, appVersion));
    }

    public static void sendPageView(String pageName) {
        sendControlEvent("Page_MLKanban", pageName, null);
    }

    public static void sendPageDuration(String pageLabel, long startTimeMillise) {
        sendEventDuration("Page_MLKanban", pageLabel, startTimeMillise);
    }

    public static void sendControlClick(String pageName, String controlName) {
        sendControlEvent(pageName, controlName, null);
    }

    public static void sendEventDuration(String pageName, String pageLabel, long startTimeMillise) {
        // Elapsed time is computed separately for the log and for the hit, so the two values may
        // differ by a few milliseconds; a start 1500 ms ago sends about 1500.
        Logger.trace("", "pageName", pageName, "eventLabel", pageLabel, "Duration", System.currentTimeMillis() - startTimeMillise);
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(pageLabel);
        builder.setEventPage(pageName);
        builder.setDurationOnEvent(System.currentTimeMillis() - startTimeMillise);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void sendControlEvent(String pageName, String controlName, Map trackingProps) {
        // The log shows the control as pageName_controlName, while the hit carries controlName
        // alone.
        Logger.dump("", "pageName", pageName, "controlName", pageName + "_" + controlName);
        if (trackingProps != null) {
            Logger.dump(pageName, trackingProps);
        }
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
        // trackingProps may be null; sendPageView and sendControlClick both pass null.
        builder.setProperties(trackingProps);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void sendPageEvent(String controlName, Map properties) {
        sendControlEvent("Page_MLKanban", controlName, properties);
    }
}
