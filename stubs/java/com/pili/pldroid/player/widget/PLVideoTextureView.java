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
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Stand-in for the PLDroid player's PLVideoTextureView (a renderer): a plain view that decodes
 * nothing. It keeps the path it is given and plays when started (the buffering indicator is hidden
 * once it plays). Completion and errors are reported to the listeners the code sets when a test or
 * run says so ({@link #reportCompletion()}, {@link #reportError(int)}).
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PLMediaPlayer player;
    private String path;
    private boolean playing;
    private long position;
    private IMediaController controller;
    private View bufferingIndicator;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;

    private final Runnable renderingStart = new Runnable() {
        @Override
        public void run() {
            if (bufferingIndicator != null) {
                bufferingIndicator.setVisibility(GONE);
            }
        }
    };

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new PLMediaPlayer(context, null);
    }

    /** The path last given. */
    public String getVideoPath() {
        return path;
    }

    public void setVideoPath(String path) {
        this.path = path;
        playing = false;
        position = 0;
    }

    public void setAVOptions(AVOptions options) {
    }

    /** Nothing is drawn: the ratio and orientation change nothing. */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setDisplayOrientation(int degree) {
    }

    public void setMediaController(IMediaController controller) {
        this.controller = controller;
        controller.setAnchorView(this);
        controller.setEnabled(true);
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void start() {
        if (path != null && !playing) {
            playing = true;
            handler.post(renderingStart);
        }
    }

    @Override
    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        handler.removeCallbacks(renderingStart);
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

    /** The stream fails with the given code: the error listener is told. */
    public void reportError(int errorCode) {
        playing = false;
        if (onErrorListener != null) {
            onErrorListener.onError(player, errorCode);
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
