/*
 * Preparing here takes one main-looper turn with no stream loaded, unlike the PLDroid VideoView,
 * which loads the stream first. A test must idle the looper before the listeners fire.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the PLDroid player's VideoView (a renderer): a plain view that decodes nothing. It
 * keeps the path it is given; once a path is set it reports, as a live player does, that it is
 * prepared, its picture size and that it started (info 3, rendering start). Completion and errors are
 * reported when a test or run says so ({@link #reportCompletion()}, {@link #reportError(int, int)}).
 */
public class VideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    /** Nothing is decoded: the picture size reported is a fixed portrait one. */
    public static final int VIDEO_WIDTH = 720;
    public static final int VIDEO_HEIGHT = 1280;
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean prepared;
    private boolean playing;
    private long position;
    private IMediaController controller;
    private View bufferingIndicator;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    private final IMediaPlayer player = new IMediaPlayer() {
        @Override
        public int getVideoWidth() {
            return VIDEO_WIDTH;
        }

        @Override
        public int getVideoHeight() {
            return VIDEO_HEIGHT;
        }
    };

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            prepared = true;
            if (bufferingIndicator != null) {
                bufferingIndicator.setVisibility(GONE);
            }
            if (controller != null) {
                controller.setEnabled(true);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(player);
            }
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(player, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
            }
            start();
        }
    };

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The path last given. */
    public String getVideoPath() {
        return path;
    }

    public void setVideoPath(String path) {
        this.path = path;
        prepared = false;
        playing = false;
        position = 0;
        handler.removeCallbacks(prepare);
        if (path == null) {
            return;
        }
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
        handler.post(prepare);
    }

    /**
     * Options are dropped here, unlike the PLDroid player, which applies them.
     */
    public void setAVOptions(AVOptions options) {
    }

    public void setMediaController(IMediaController controller) {
        this.controller = controller;
        controller.setAnchorView(this);
        controller.setEnabled(prepared);
    }

    public void setMediaBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void start() {
        if (prepared && !playing) {
            playing = true;
            if (onInfoListener != null) {
                onInfoListener.onInfo(player, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    @Override
    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        handler.removeCallbacks(prepare);
        prepared = false;
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** A stream has no length: 0. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        // Unlike a real player, the position never advances while playing. It moves only through
        // seekTo and resets to 0 on a new path.
        return position;
    }

    @Override
    public void seekTo(long pos) {
        position = pos;
    }

    /** The stream ends: the completion listener is told. */
    public void reportCompletion() {
        playing = false;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(player);
        }
    }

    /** The stream fails: the error listener is told. */
    public void reportError(int what, int extra) {
        playing = false;
        if (onErrorListener != null) {
            onErrorListener.onError(player, what, extra);
        }
    }

    /** A touch shows or hides the controller. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && controller != null) {
            if (controller.isShowing()) {
                controller.hide();
            } else {
                controller.show();
            }
        }
        return true;
    }
}
