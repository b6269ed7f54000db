package com.taobao.prettyfish;

import android.app.Activity;
import android.app.Application;

import com.taobao.appboard.AppBoard;

import java.util.ArrayList;

/**
 * Keeps a static list that holds activities for the life of the process, and initializes the
 * AppBoard library when the application starts.
 */
public class MainApplication extends Application {
    public static ArrayList<Activity> sLeakyActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        AppBoard.init(this, "123", "123abc");
    }
}
