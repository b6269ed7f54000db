/*
 * String checks, used before acting on optional settings such as the backup path.
 */
package com.alibaba.apmplus.agent.android.crashreporter.utils;

public class StringUtils {

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
