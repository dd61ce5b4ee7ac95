/*
 * Sets the chat_url extra to the room list page before BrandActivity.onCreate runs, so the
 * inherited screen loads that list.
 */
package com.dalvetor.beiduofen.LiveVideoPlayer;

import android.os.Bundle;

import com.dalvetor.beiduofen.activitys.BrandActivity;

/**
 * 直播间列表，关闭直播间后回到这里；页面通过 client.intoRoom 进入直播间
 */
public class LiveVideoPlayerActivity extends BrandActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("chat_url", "https://h5.app.example/spgs/list/?vl=1");
        super.onCreate(savedInstanceState);
    }
}
