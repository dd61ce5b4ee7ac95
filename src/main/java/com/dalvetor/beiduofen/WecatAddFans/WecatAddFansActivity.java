/*
 * Sets posturl to the app's base URL plus the fans page path before
 * KSYCoreWebViewActivity.onCreate runs, so the inherited web screen opens that page.
 */
package com.dalvetor.beiduofen.WecatAddFans;

import android.os.Bundle;

import com.dalvetor.beiduofen.activitys.KSYCoreWebViewActivity;
import com.dalvetor.beiduofen.common.MyApplication;

/** 微信加粉页面 */
public class WecatAddFansActivity extends KSYCoreWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("posturl", MyApplication.getInstance().getUrl() + "/wecat/fans/?vl=1");
        super.onCreate(savedInstanceState);
    }
}
