package com.dalvetor.beiduofen.LiveVideoPlayer;

import android.os.Bundle;

import com.dalvetor.beiduofen.activitys.BrandActivity;

/**
 * The live-room list, started with no extras when a room closes: the shop page screen on the
 * goods tab's list page, from which the page enters a room (client.intoRoom).
 */
public class LiveVideoPlayerActivity extends BrandActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("chat_url", "https://h5.app.example/spgs/list/?vl=1");
        super.onCreate(savedInstanceState);
    }
}
