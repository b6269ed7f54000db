/*
 * Reports the free bytes on the external storage root and logs the path and amount.
 */
package com.taobao.appboard.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

/**
 * Access SDCard
 */
public class StorageUtils {

    public static long getAvailableExternalStorage() {
        long availSize = 0;
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        StatFs statFs = new StatFs(rootPath);
        if (Build.VERSION.SDK_INT >= 18) {
            // API 18+ uses the long getters. On older versions the count is cast to long before
            // multiplying, because 1,000,000 blocks of 4096 bytes is 4,096,000,000, which would
            // overflow an int.
            availSize = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } else {
            availSize = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        }
        Logger.log("", String.format("avaiable space on %s=%d bytes", rootPath, availSize));
        return availSize;
    }
}
