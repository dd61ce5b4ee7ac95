/*
 * Plays a video from a path on a TextureView measured to a fixed width and height. start may be
 * called before the surface exists: it only sets a flag, and onSurfaceTextureAvailable starts
 * playback once a Surface wraps the texture. Each play creates a new MediaPlayer, prepares it
 * asynchronously, starts it when prepared and rescales the texture to the video's aspect ratio
 * when the size is reported. Destroying the texture releases both the player and the Surface.
 */
package com.dalvetor.beiduofen.community.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * 固定尺寸播放网络视频，等比缩放完整显示；surface销毁时释放播放器
 */
public class FixedTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Pixel size forced in onMeasure. While either value is zero or less, normal measuring
     * applies.
     */
    private int fixedWidth;
    private int fixedHeight;
    private String path;
    /**
     * Set by start and never cleared, so each new surface starts playback again.
     */
    private boolean startWhenReady;
    private MediaPlayer player;
    private Surface surface;

    public FixedTextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    // 设置视频显示区域大小
    public void setFixedSize(int width, int height, String url) {
        fixedWidth = width;
        fixedHeight = height;
        // requestLayout runs onMeasure again with the new size.
        requestLayout();
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public void start() {
        startWhenReady = true;
        if (surface != null) {
            play();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void play() {
        // Any earlier player is released first, so only one player is tied to the surface.
        release();
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                fit(width, height);
            }
        });
        try {
            player.setDataSource(path);
            // prepareAsync returns at once and onPrepared starts playback. An IOException is only
            // logged, and the player is left unprepared.
            player.prepareAsync();
        } catch (IOException e) {
            Log.e("FixedTextureVideoView", "cannot play " + path, e);
        }
    }

    // 等比缩放，居中完整显示
    private void fit(int videoWidth, int videoHeight) {
        // Skipped while the view or the video has no size, which avoids dividing by zero.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // TextureView stretches each frame to fill the view, so the factors are taken relative to
        // the view size to undo the stretch. Example: a 1000×500 view and a 640×480 video give
        // scale = min(1.5625, 1.0417) = 1.0417, sx = 0.667 and sy = 1.0, so the picture is 667 px
        // wide and centered.
        float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        float sx = videoWidth * scale / getWidth();
        float sy = videoHeight * scale / getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The Surface is kept for later start calls; playback begins now only if start was already
        // requested.
        surface = new Surface(texture);
        if (startWhenReady) {
            play();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        // Returning true lets TextureView release the SurfaceTexture itself, so only the player
        // and the Surface wrapper are freed here.
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
