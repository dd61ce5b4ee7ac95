package com.dalvetor.beiduofen.common;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();
    private int densityDpi;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Closes the app: finishes every activity that was opened. */
    @Override
    public void onTerminate() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }
}
