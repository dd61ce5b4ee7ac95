/*
 * Base for activities: on create it stores itself as activity and context and registers with
 * MyApplication, passes async work to AsyncUtil, and forwards activity results to one optional
 * listener.
 */
package com.dalvetor.beiduofen.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dalvetor.beiduofen.util.AsyncUtil;

import java.util.concurrent.Callable;

public class BaseActivity extends Activity {
    protected Activity activity;
    protected Context context;
    private PreferenceManager.OnActivityResultListener resultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before using activity or context, since both are
        // null until this runs.
        activity = this;
        context = this;
        MyApplication.getInstance().addActivity(this);
    }

    public <T> void doAsync(Callable<T> callable, AsyncUtil.Callback<T> callback) {
        AsyncUtil.doAsync(callable, callback);
    }

    // JS接口打开的页面返回结果时交给它处理
    public void setOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        // Only one listener is kept; a new call replaces the previous one, and null stops
        // forwarding.
        resultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultListener != null) {
            // The listener's boolean result is ignored; super runs first either way.
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
