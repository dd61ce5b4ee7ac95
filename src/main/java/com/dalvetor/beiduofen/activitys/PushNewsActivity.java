package com.dalvetor.beiduofen.activitys;

import android.os.Bundle;

/** Shows a pushed message's page (extra "url") in the web screen, which reads its page as "posturl". */
public class PushNewsActivity extends KSYCoreWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("posturl", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
