/*
 * Public static calls that let an app steer the running agent. The command methods send a
 * broadcast with the action com.alibaba.apmplus.android.ACTION, kept inside the app's own package,
 * and the integer "type" extra picks the branch in AgentStarter's command receiver. User values
 * are also kept in the "APP_USER_DATA" shared preferences file, opened in multi-process mode.
 * setUserToken writes the token there and getUserToken reads it back when the crash reporter
 * starts, so a token set before the agent starts still takes effect.
 */
package com.alibaba.apmplus.agent.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.apmplus.agent.android.logging.LogManager;
import com.alibaba.apmplus.agent.android.logging.Logger;

import java.io.IOException;

public final class APMPlus {

    private static final Logger logger = LogManager.getLogger();

    @Deprecated
    public static final void openLogDir(final Context context, final String logDir) {
        if (context == null) {
            logger.error("setUserToken failed context = null");
            return;
        }
        if (TextUtils.isEmpty(logDir)) {
            logger.error("setUserToken failed logDir = null");
            return;
        }
        try {
            // sendBroadcast delivers asynchronously and only reaches the receiver after
            // AgentStarter.start has registered it; the receiver then stores this path through
            // AgentConfig.setDebugDir, replacing the default files/tmp directory.
            Intent intent = new Intent("com.alibaba.apmplus.android.ACTION");
            // setPackage limits delivery to receivers in the calling app's own package.
            intent.setPackage(context.getPackageName());
            intent.putExtra("debug_dir", logDir);
            // type 2: open the debug directory
            intent.putExtra("type", 2);
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            logger.error("closeLogDir", e);
        }
    }

    public static final void closeLogDir(final Context context) {
        if (context == null) {
            logger.error("setUserToken failed context = null");
            return;
        }
        try {
            // The receiver reacts by setting AgentConfig's debug dir to null, which also drops the
            // files/tmp default set at start.
            Intent intent = new Intent("com.alibaba.apmplus.android.ACTION");
            intent.setPackage(context.getPackageName());
            // type 3: close the debug directory
            intent.putExtra("type", 3);
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            logger.error("closeLogDir", e);
        }
    }

    @Deprecated
    public static final void putUserData(final Context context, final String key, final String data) {
        // Uses the same file and mode as setUserToken and getUserToken, so writing the key
        // "user_token" here replaces the token the crash reporter reads. context must not be null,
        // as it is dereferenced directly.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "APP_USER_DATA", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, data);
        editor.commit();
    }

    public static final void setUserToken(final Context context, final String userToken) {
        if (context == null) {
            logger.error("setUserToken failed context = null");
            return;
        }
        if (TextUtils.isEmpty(userToken)) {
            logger.error("setUserToken failed userToken = null");
            return;
        }
        try {
            Intent intent = new Intent("com.alibaba.apmplus.android.ACTION");
            intent.setPackage(context.getPackageName());
            intent.putExtra("user_token", userToken);
            // type 1: user token update
            intent.putExtra("type", 1);
            // Both steps matter: the broadcast lets a running agent hand the token to the crash
            // reporter as the user nick, while the stored copy is what startCrash passes to
            // CrashReporter.enable on a later start.
            context.sendBroadcast(intent);
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "APP_USER_DATA", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user_token", userToken);
            editor.commit();
        } catch (Throwable e) {
            logger.error("setUserToken", e);
        }
    }

    @Deprecated
    public static void removeAllUserData(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "APP_USER_DATA", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // Clears every key in the file, including "user_token", so getUserToken falls back to
        // "apmplus" afterwards.
        SharedPreferences.Editor editor = sharedPreferences.edit().clear();
        editor.commit();
    }

    @Deprecated
    public static void setUserSceneTag(final Context context, final String scene) throws IOException {

    }

    @Deprecated
    public static void setAttachmentLog(final Context context, final String filePath) {
        //NOP
    }

    //----------------------Private API------------------------------//
    static final String getUserToken(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_USER_DATA",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // Returns "apmplus" when no token has been stored; context must not be null.
        return sharedPreferences.getString("user_token", "apmplus");
    }
}
