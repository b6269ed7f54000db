/*
 * Each instance keeps its own process and total tick baseline for getCpuUsage. getLoad keeps one
 * device-wide baseline in the static lastLoad, shared by every instance and updated by each
 * constructor. getCpuUsage returns 0 until it has a baseline, and both methods return 0 when their
 * files can't be read.
 */
package com.taobao.appboard.manager.stats;

import com.taobao.appboard.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU sampler for one process: each call gives the CPU % used since the previous call, 0 to 100 of
 * all cores, read from /proc/<pid>/stat and /proc/stat.
 */
public class MemoryMonitor {

    private static long[] lastLoad;

    private final int pid;
    /**
     * -1 marks that there is no baseline yet, since tick counts are never negative.
     */
    private long lastProcTicks = -1;
    private long lastTotalTicks;

    public MemoryMonitor(int pid) {
        this.pid = pid;
        // the first reading then covers the time since construction
        getCpuUsage();
        getLoad();
    }

    /** The process's CPU % since the previous call. */
    public synchronized float getCpuUsage() {
        String[] f = readFields("/proc/" + pid + "/stat");
        // A failed read leaves the baseline untouched.
        if (f == null) return 0;
        // fields 14 and 15 (utime, stime) count after the ")" that ends the command name
        long proc = Long.parseLong(f[11]) + Long.parseLong(f[12]);
        // Without /proc/stat, milliseconds divided by 10 are 100 Hz ticks: 1000 ms on 4 cores adds
        // 400 ticks.
        long[] cpu = readCpu();
        // Without /proc/stat (Android 8+) the wall time on all cores at 100 ticks a second is the total.
        long total = cpu != null ? cpu[0]
                : System.currentTimeMillis() * Runtime.getRuntime().availableProcessors() / 10;
        float usage = 0;
        if (lastProcTicks >= 0 && total > lastTotalTicks) {
            // For example, process ticks going from 500 to 530 while the total goes from 10000 to
            // 10200 give 30 / 200, which is 15%.
            usage = Math.min(100f, 100f * (proc - lastProcTicks) / (total - lastTotalTicks));
        }
        lastProcTicks = proc;
        lastTotalTicks = total;
        return usage;
    }

    /**
     * The whole device's CPU % since the previous call, from /proc/stat, else the 1-minute load
     * average per core.
     */
    public static synchronized float getLoad() {
        long[] cpu = readCpu();
        if (cpu == null) {
            String[] avg = readLine("/proc/loadavg");
            if (avg == null) return 0;
            // For example, a load average of 2.0 on 4 cores gives 50%. This path keeps no
            // baseline.
            return Math.min(100f, 100f * Float.parseFloat(avg[0]) / Runtime.getRuntime().availableProcessors());
        }
        float load = 0;
        if (lastLoad != null && cpu[0] > lastLoad[0]) {
            // Busy ticks are total minus idle. From {1000, 600} to {1200, 700}, busy goes from 400
            // to 500, so 100 of 200 ticks gives 50%.
            load = 100f * ((cpu[0] - cpu[1]) - (lastLoad[0] - lastLoad[1])) / (cpu[0] - lastLoad[0]);
        }
        lastLoad = cpu;
        return load;
    }

    /** {total, idle} ticks of all cores, or null when /proc/stat can't be read. */
    private static long[] readCpu() {
        String[] f = readLine("/proc/stat");
        // Only a first line whose first field is exactly "cpu", the all-core total, is used.
        if (f == null || !"cpu".equals(f[0])) return null;
        long total = 0;
        // user to steal; guest time is already counted in user
        for (int i = 1; i < f.length && i <= 8; i++) {
            total += Long.parseLong(f[i]);
        }
        // idle and iowait
        return new long[]{total, Long.parseLong(f[4]) + Long.parseLong(f[5])};
    }

    private static String[] readFields(String path) {
        String[] f = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            // The command name in parentheses may hold spaces or ")", so splitting starts after
            // the last ")" and the space after it; f[0] is then the state field.
            f = line.substring(line.lastIndexOf(')') + 2).split(" +");
        } catch (Exception e) {
            Logger.log("", e);
        }
        return f;
    }

    private static String[] readLine(String path) {
        String[] f = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            f = reader.readLine().trim().split(" +");
        } catch (Exception e) {
            Logger.log("", e);
        }
        return f;
    }
}
