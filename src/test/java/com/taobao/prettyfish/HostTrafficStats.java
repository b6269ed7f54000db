/*
 * A Robolectric shadow of TrafficStats that gives received and sent byte counts for the current
 * uid only. The counts are read afresh from /proc/net/dev on every call and summed over all
 * interfaces, loopback included. They are therefore machine-wide, grow between calls, and fall
 * back to UNSUPPORTED when the file can't be read.
 */
package com.taobao.prettyfish;

import android.net.TrafficStats;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The host's TrafficStats: the app's uid gets the bytes received and sent on this machine, summed
 * over the interfaces of /proc/net/dev, in place of a device's per-uid counts; any other uid stays
 * UNSUPPORTED. Registered in robolectric.properties.
 */
@Implements(TrafficStats.class)
public class HostTrafficStats extends ShadowTrafficStats {

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return uid == Process.myUid() ? machineBytes(0) : TrafficStats.UNSUPPORTED;
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        // Column 8 is transmitted bytes, since each interface line lists eight receive counters
        // before the transmit ones.
        return uid == Process.myUid() ? machineBytes(8) : TrafficStats.UNSUPPORTED;
    }

    /** Column column (0 received bytes, 8 sent bytes) after each interface's name, summed. */
    private static long machineBytes(int column) {
        try {
            List<String> lines = Files.readAllLines(Paths.get("/proc/net/dev"));
            long sum = 0;
            // two header lines
            for (String line : lines.subList(2, lines.size())) {
                // Cutting at the colon, rather than splitting the whole line, copes with a name
                // joined to a large count, as in "eth0:123456789". For example, "lo: 1000 10 0 0 0
                // 0 0 0 2000 10 ..." gives 1000 for column 0 and 2000 for column 8.
                sum += Long.parseLong(line.substring(line.indexOf(':') + 1).trim().split(" +")[column]);
            }
            return sum;
        } catch (IOException e) {
            return TrafficStats.UNSUPPORTED;
        }
    }
}
