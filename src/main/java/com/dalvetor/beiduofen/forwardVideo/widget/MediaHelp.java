package com.dalvetor.beiduofen.forwardVideo.widget;

import android.media.MediaPlayer;

/** The one media player the video list plays through, made again after it is released. */
public class MediaHelp {
    private static MediaPlayer instance;
    private static boolean paused;

    public static MediaPlayer getInstance() {
        if (instance == null) {
            instance = new MediaPlayer();
        }
        return instance;
    }

    /** Pauses the playing video while the screen is away. */
    public static void pause() {
        if (instance != null && instance.isPlaying()) {
            instance.pause();
            paused = true;
        }
    }

    /** Goes on with the video {@link #pause()} stopped. */
    public static void resume() {
        if (instance != null && paused) {
            instance.start();
        }
        paused = false;
    }

    public static void release() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
        paused = false;
    }
}
