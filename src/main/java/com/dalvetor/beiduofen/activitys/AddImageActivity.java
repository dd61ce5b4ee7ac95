/*
 * Points the inherited web screen at the image ad page by putting the app's base URL plus its path
 * into posturl before super.onCreate runs.
 */
package com.dalvetor.beiduofen.activitys;

import android.os.Bundle;

import com.dalvetor.beiduofen.common.MyApplication;

/** 添加图片广告 */
public class AddImageActivity extends KSYCoreWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("posturl", MyApplication.getInstance().getUrl() + "/image_ad/add/?vl=1");
        super.onCreate(savedInstanceState);
    }
}
