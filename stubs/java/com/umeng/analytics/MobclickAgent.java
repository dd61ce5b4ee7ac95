package com.umeng.analytics;

import android.content.Context;

/** Stand-in for Umeng analytics: records nothing. */
public class MobclickAgent {
    /**
     * Records no session, unlike Umeng analytics, which does.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static String getAgent() {
        return "stand-in";
    }
}
