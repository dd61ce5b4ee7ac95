package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the GeTui push SDK (a push service): there is no push service here. Messages reach the
 * app only as the broadcasts a test or run sends to its receiver; receipts are accepted.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return true;
    }
}
