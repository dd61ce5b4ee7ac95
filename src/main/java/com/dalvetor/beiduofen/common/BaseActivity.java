package com.dalvetor.beiduofen.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalvetor.beiduofen.util.AsyncUtil;

import java.util.concurrent.Callable;

public class BaseActivity extends Activity {
    protected Activity activity;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        MyApplication.getInstance().addActivity(this);
    }

    public <T> void doAsync(Callable<T> callable, AsyncUtil.Callback<T> callback) {
        AsyncUtil.doAsync(callable, callback);
    }
}
