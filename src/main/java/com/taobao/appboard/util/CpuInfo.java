/*
 * Reads CPU facts from kernel files, with a fallback for each lookup, and never throws. Each
 * lookup tries its file first and then another source, so callers always get a string, which may
 * be empty for the frequency.
 */
package com.taobao.appboard.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's CPU for the CSV device lines: type and frequency from /proc/cpuinfo and sysfs.
 */
public class CpuInfo {

    /** The "Hardware" (Arm) or "model name" line of /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCpuType() {
        String type = readCpuInfo("Hardware");
        if (type == null) type = readCpuInfo("model name");
        return type != null ? type : Build.HARDWARE;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The highest frequency of cpu0 in MHz, else the "cpu MHz" line, else "". */
    public static String getCpuFrequency() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // The file holds kHz, so 2400000 becomes "2400MHz"; a missing file, a null first line
            // or a bad number all land in the catch.
            return Long.parseLong(reader.readLine().trim()) / 1000 + "MHz";
        } catch (Exception e) {
            String mhz = readCpuInfo("cpu MHz");
            // The cpuinfo value is kept as written, so "1795.500" gives "1795.500MHz".
            return mhz != null ? mhz + "MHz" : "";
        }
    }

    private static String readCpuInfo(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines that have no key; keys are compared after trimming
                // surrounding whitespace, and the first match wins.
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            // A failed read is logged and then treated like a missing key.
            Logger.log("", e);
        }
        return null;
    }
}
