/*
 * Holds one MediaPlayer for the whole process, created on first getInstance. pause and resume work
 * as a pair: resume restarts only what pause itself stopped. release frees the player, so the next
 * getInstance builds a new one. The static state is not guarded, so calls belong on one thread.
 */
package com.dalvetor.beiduofen.forwardVideo.widget;

import android.media.MediaPlayer;

/** 视频列表共用的MediaPlayer */
public class MediaHelp {
    private static MediaPlayer instance;
    /**
     * True only after pause stopped a playing player.
     */
    private static boolean paused;

    public static MediaPlayer getInstance() {
        if (instance == null) {
            instance = new MediaPlayer();
        }
        return instance;
    }

    // 离开页面时暂停
    public static void pause() {
        if (instance != null && instance.isPlaying()) {
            instance.pause();
            paused = true;
        }
    }

    // 恢复pause()暂停的视频
    public static void resume() {
        if (instance != null && paused) {
            instance.start();
        }
        // Cleared even when there is no player, so an old flag cannot restart a later player.
        paused = false;
    }

    public static void release() {
        if (instance != null) {
            instance.release();
            // Set to null so getInstance never returns a released player.
            instance = null;
        }
        paused = false;
    }
}
