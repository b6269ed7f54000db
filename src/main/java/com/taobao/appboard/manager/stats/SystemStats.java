/*
 * Static helpers only. Each meminfo lookup reopens /proc/meminfo and scans it from the top, so
 * getAvailableMemory may read the file up to three times.
 */
package com.taobao.appboard.manager.stats;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.taobao.appboard.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Memory readings in KB: a process's PSS from ActivityManager, the device's total and available
 * memory from /proc/meminfo.
 */
public class SystemStats {

    /** {private dirty, available, PSS} of the process, in KB. */
    public static long[] readMemInfo(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[]{pid});
        // If ActivityManager returns nothing for the pid, an empty Debug.MemoryInfo makes the
        // dirty and PSS values 0.
        Debug.MemoryInfo mem = info != null && info.length > 0 ? info[0] : new Debug.MemoryInfo();
        // The middle value is device-wide, read from /proc/meminfo, not the process's own.
        return new long[]{mem.getTotalPrivateDirty(), getAvailableMemory(), mem.getTotalPss()};
    }

    public static long getAvailableMemory() {
        long available = readMemInfo("MemAvailable:");
        // kernels before 3.14 have no MemAvailable
        return available >= 0 ? available : readMemInfo("MemFree:") + readMemInfo("Cached:");
    }

    public static long getTotalMemory() {
        return readMemInfo("MemTotal:");
    }

    /** The value in KB of one /proc/meminfo line, -1 if it is missing. */
    private static long readMemInfo(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    // For example, "MemTotal:  3891244 kB" drops the key and the unit and parses
                    // 3891244. The first line that starts with the key wins.
                    return Long.parseLong(line.substring(key.length()).replace("kB", "").trim());
                }
            }
        } catch (Exception e) {
            Logger.log("", e);
        }
        return -1;
    }
}
