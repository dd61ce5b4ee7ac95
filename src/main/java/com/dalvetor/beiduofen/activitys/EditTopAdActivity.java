package com.dalvetor.beiduofen.activitys;

import android.os.Bundle;

import com.dalvetor.beiduofen.common.MyApplication;

/** Edits the user's top ad: the app's top-ad page, whose save button closes the screen. */
public class EditTopAdActivity extends KSYCoreWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("posturl", MyApplication.getInstance().getUrl() + "/edit_top_gg/?vl=1");
        super.onCreate(savedInstanceState);
    }
}
