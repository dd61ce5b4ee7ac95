package com.pili.pldroid.player;

import android.content.Context;

/**
 * Stand-in for the PLDroid media player (a renderer): decodes nothing; it is the player the stand-in
 * {@link com.pili.pldroid.player.widget.PLVideoTextureView} hands to the listeners the code sets.
 */
public class PLMediaPlayer {
    public PLMediaPlayer(Context context, AVOptions options) {
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }
}
