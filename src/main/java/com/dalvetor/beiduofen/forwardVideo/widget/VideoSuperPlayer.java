/*
 * Inflates a layout with a surface and a close button, and plays a URL on a MediaPlayer passed in
 * by the caller. Close taps and end of playback are reported through VideoPlayCallbackImpl.
 * surfaceCreated and loadAndPlay both attach the display, so whichever runs last connects player
 * and surface. close only drops listeners and the reference; whoever passed the player still owns
 * it.
 */
package com.dalvetor.beiduofen.forwardVideo.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvetor.beiduofen.R;

import java.io.IOException;

/** 列表内播放视频，关闭或播放完成时回调 */
public class VideoSuperPlayer extends RelativeLayout {

    private MediaPlayer mPlayer;
    /**
     * Current surface holder, or null while no surface exists.
     */
    private SurfaceHolder mHolder;
    private VideoPlayCallbackImpl mVideoPlayCallback;

    public VideoSuperPlayer(Context context) {
        this(context, null);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_super_player, this);
        ((SurfaceView) findViewById(R.id.surface)).getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mHolder = holder;
                // If loadAndPlay already ran before the surface was ready, the player is attached
                // to it now.
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared so a later loadAndPlay does not attach a destroyed surface.
                mHolder = null;
            }
        });
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoPlayCallback != null) {
                    mVideoPlayCallback.onCloseVideo();
                }
            }
        });
    }

    // 从seekTime(毫秒)处播放，列表内只用非全屏(isFullScreen为false)
    public void loadAndPlay(MediaPlayer player, String url, final int seekTime, boolean isFullScreen,
                            ImageView playBtn, ImageView cover) {
        // Kept so surfaceCreated and close can reach the player. The play button and cover are
        // hidden before preparing starts.
        mPlayer = player;
        playBtn.setVisibility(View.GONE);
        cover.setVisibility(View.GONE);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks before starting, so playback begins at seekTime; for example, 15000 starts
                // at 15 seconds.
                mp.seekTo(seekTime);
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mVideoPlayCallback != null) {
                    mVideoPlayCallback.onPlayFinish();
                }
            }
        });
        if (mHolder != null) {
            // If no surface exists yet, surfaceCreated attaches it later.
            player.setDisplay(mHolder);
        }
        try {
            // MediaPlayer accepts setDataSource only in its idle state, so the caller must pass a
            // new or reset player.
            player.setDataSource(url);
            // prepareAsync returns at once; onPrepared then seeks and starts.
            player.prepareAsync();
        } catch (IOException e) {
            // On IOException the failure is only logged, and the play button and cover stay
            // hidden.
            Log.e("VideoSuperPlayer", "cannot play " + url, e);
        }
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        mVideoPlayCallback = videoPlayCallback;
    }

    // 只解除player，由持有者释放
    public void close() {
        if (mPlayer != null) {
            // Listeners are cleared so a prepare or completion still in flight does not start
            // playback or report to this view.
            mPlayer.setOnPreparedListener(null);
            mPlayer.setOnCompletionListener(null);
            mPlayer = null;
        }
    }

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onPlayFinish();
    }
}
