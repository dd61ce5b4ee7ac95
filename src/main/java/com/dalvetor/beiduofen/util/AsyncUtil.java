/*
 * Runs a Callable on a new thread for each call and posts its result to the main thread. An
 * exception is logged and delivered as null, so a failure looks the same as a null return.
 */
package com.dalvetor.beiduofen.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/** 子线程执行，结果（失败为 null）回到主线程 */
public class AsyncUtil {
    public interface Callback<T> {
        void onCallback(T result);
    }

    public static <T> void doAsync(final Callable<T> callable, final Callback<T> callback) {
        // Bound to the main looper, so the callback runs on the UI thread whichever thread called
        // doAsync.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                // A final copy so the posted Runnable can capture the result.
                final T answer = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCallback(answer);
                    }
                });
            }
        }).start();
    }
}
