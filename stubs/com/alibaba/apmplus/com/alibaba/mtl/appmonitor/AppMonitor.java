// Stand-in for the agent's copy of the maker's metrics uploader (AppMonitor), which cannot be had:
// only the members the agent calls; it logs what it is given and sends nothing.
package com.alibaba.apmplus.com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.apmplus.com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.apmplus.com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.apmplus.com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.apmplus.com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class AppMonitor {
    private static final String TAG = "AppMonitor";

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions, boolean isCommitDetail) {
        Log.d(TAG, "register " + module + "/" + monitorPoint + " " + dimensions);
    }

    public static void setSampling(int sampling) {
        Log.d(TAG, "setSampling " + sampling);
    }

    public static void enableLog(boolean enabled) {
        Log.d(TAG, "enableLog " + enabled);
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensionValues, MeasureValueSet measureValues) {
            Log.d(TAG, "commit " + module + "/" + monitorPoint + " " + dimensionValues);
        }
    }
}
