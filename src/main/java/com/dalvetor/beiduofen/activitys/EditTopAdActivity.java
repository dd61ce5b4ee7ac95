/*
 * Puts the top ad edit page, under the app's base URL, into posturl before
 * KSYCoreWebViewActivity.onCreate runs, reusing that web screen.
 */
package com.dalvetor.beiduofen.activitys;

import android.os.Bundle;

import com.dalvetor.beiduofen.common.MyApplication;

/** 编辑顶部广告，页面保存后关闭 */
public class EditTopAdActivity extends KSYCoreWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("posturl", MyApplication.getInstance().getUrl() + "/edit_top_gg/?vl=1");
        super.onCreate(savedInstanceState);
    }
}
