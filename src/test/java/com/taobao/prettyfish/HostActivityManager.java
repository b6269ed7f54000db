/*
 * A Robolectric shadow of ActivityManager.getProcessMemoryInfo that returns one MemoryInfo per
 * pid, in the order given. Only the current process's entry is filled, from its smaps_rollup
 * totals; every other entry keeps the zeros of a new MemoryInfo.
 */
package com.taobao.prettyfish;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's ActivityManager: the app's own process gets its PSS and private dirty memory from the
 * kernel's /proc/&lt;pid&gt;/smaps_rollup, as a device's ActivityManager reports them; other pids get
 * empty figures. Registered in robolectric.properties.
 */
@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // Only the pid that Process.myPid() reports is looked up; the rest stay zero.
            if (pids[i] != Process.myPid()) continue;
            try {
                for (String line : Files.readAllLines(Paths.get("/proc/" + pids[i] + "/smaps_rollup"))) {
                    // Splitting on runs of spaces turns "Pss:   5120 kB" into Pss:, 5120 and kB,
                    // so fields[1] is the figure in kB. Exact matching skips lines such as
                    // Pss_Anon:.
                    String[] fields = line.split(" +");
                    if (fields[0].equals("Pss:")) infos[i].otherPss = Integer.parseInt(fields[1]);
                    if (fields[0].equals("Private_Dirty:")) infos[i].otherPrivateDirty = Integer.parseInt(fields[1]);
                }
            } catch (IOException e) {
                // no such process here: empty figures
            }
        }
        return infos;
    }
}
