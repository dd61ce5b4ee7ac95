/*
 * Copies the url extra into posturl before KSYCoreWebViewActivity.onCreate runs, so a push
 * message's link opens in that web screen.
 */
package com.dalvetor.beiduofen.activitys;

import android.os.Bundle;

/** 打开推送消息的页面，extra url 转为 posturl */
public class PushNewsActivity extends KSYCoreWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("posturl", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
