package com.dalvetor.beiduofen.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;

import java.util.List;

/**
 * Receiver of GeTui's broadcasts: a pass-through message (action 10001) is acknowledged and its
 * payload appended to {@link #payloadData}; the client id (action 10002) needs nothing.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    /** The payloads received, one a line. */
    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                PushManager.getInstance().sendFeedbackMessage(context, bundle.getString("taskid"),
                        bundle.getString("messageid"), 90001);
                if (payload != null) {
                    payloadData.append(new String(payload));
                    payloadData.append("\n");
                }
                break;
            default:
                break;
        }
    }

    /** Whether the app's process is not the one the user sees. */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
}
