/*
 * Handles push SDK broadcasts. For action 10001 it sends delivery feedback and appends the
 * payload, decoded as text, to the shared payloadData buffer; every other action is ignored.
 * isApplicationBroughtToBackground is a separate helper that checks whether this app's process is
 * in the foreground.
 */
package com.dalvetor.beiduofen.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;

import java.util.List;

/** 个推广播：透传消息（10001）回执后追加到 payloadData，clientid（10002）不处理 */
public class PushMessageReceiver extends BroadcastReceiver {
    // 收到的透传内容，每条一行
    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                // Feedback is sent before the null check, so a message without a payload is still
                // acknowledged.
                PushManager.getInstance().sendFeedbackMessage(context, bundle.getString("taskid"),
                        bundle.getString("messageid"), 90001);
                if (payload != null) {
                    // The payload is decoded with the platform's default charset and ended with a
                    // newline.
                    payloadData.append(new String(payload));
                    payloadData.append("\n");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false only when this app's process is listed with foreground importance; a missing
     * list or no matching process counts as background.
     */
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
