/*
 * Reads and writes two values in one private SharedPreferences file: a start time in wall-clock
 * milliseconds and a sync-with-FPS flag.
 */
package com.taobao.appboard.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * manage the resource of application which should be saved in for SharedPreferences
 */
public class AppBoardPrefs {

    public static void recordStartTime(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("MaliApmAppBoard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        String key = "starttime";
        editor.putLong(key, System.currentTimeMillis());
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * isSyn must not be null, because putBoolean takes a primitive and unboxing null would throw.
     */
    public static void setSynWithFps(Context context, Boolean isSyn) {
        SharedPreferences mPrefs = context.getSharedPreferences("MaliApmAppBoard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        String key = "synwithfps";
        editor.putBoolean(key, isSyn);
        editor.commit();
    }

    public static long getStartTime(Context context) {
        long result = 0L;
        try {
            SharedPreferences mPrefs = context.getSharedPreferences("MaliApmAppBoard", Context.MODE_PRIVATE);
            String key = "starttime";
            // Returns 0 when no time was recorded or the read throws.
            result = mPrefs.getLong(key, 0);
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean getSynWithFps(Context context) {
        boolean result = false;
        try {
            SharedPreferences mPrefs = context.getSharedPreferences("MaliApmAppBoard", Context.MODE_PRIVATE);
            String key = "synwithfps";
            // Returns false when the flag was never set or on any exception.
            result = mPrefs.getBoolean(key, false);
        } catch (Exception e) {
        }
        return result;
    }
}
