/*
 * Plays the video whose address arrives as the "url" intent extra. onCreate inflates the layout,
 * then defers sizing and starting the FixedTextureVideoView until the view has been laid out.
 * Pause and resume are reported to MobclickAgent, and any touch-down closes the screen.
 */
package com.dalvetor.beiduofen.community;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.community.widgets.FixedTextureVideoView;
import com.umeng.analytics.MobclickAgent;

public class PlayVideoActivity extends Activity {
    private FixedTextureVideoView videoView;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        url = getIntent().getStringExtra("url");
        videoView = (FixedTextureVideoView) findViewById(R.id.textureView);

        // post runs after the first layout, so getWidth and getHeight return the measured size
        // rather than the 0 they would give if read directly in onCreate.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                Log.i("url1111",url);
                videoView.setFixedSize(videoView.getWidth(),videoView.getHeight(), url);

                videoView.invalidate();
                videoView.setVideoPath(url);
                videoView.start();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            finish();
        }
        // Returning false leaves the event unconsumed; finish has already been requested on
        // ACTION_DOWN.
        return false;
    }
}
