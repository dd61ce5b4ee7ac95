/*
 * Builds a translucent bottom control bar in code and plugs it into the PLDroid player through
 * IMediaController. The player hands over its control with setMediaPlayer and a parent with
 * setAnchorView, then calls show and hide. The buttons and seek bar drive the player through the
 * stored MediaPlayerControl and refresh their labels and position from it. The fast-forward button
 * and seek bar exist only when requested, so code outside their own listeners checks them for
 * null.
 */
package com.dalvetor.beiduofen.LiveVideoPlayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pili.pldroid.player.IMediaController;

/**
 * 播放控制条：播放/暂停，点播另有快进和进度条，直播没有
 */
public class MediaController extends FrameLayout implements IMediaController {
    /**
     * One press moves 15 seconds past the current position.
     */
    private static final int FAST_FORWARD_MILLIS = 15000;

    /**
     * Set by setMediaPlayer; the click handlers, show and both update methods read it, so it must
     * be set before the bar is shown or used.
     */
    private MediaPlayerControl mPlayer;
    private Button mPauseButton;
    private Button mFastForwardButton;
    private SeekBar mProgress;
    /**
     * Backs isShowing, tracked apart from the view's visibility.
     */
    private boolean mShowing;

    public MediaController(Context context, boolean useFastForward, boolean disableProgressBar) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        // Black at alpha 128 of 255, about half transparent.
        bar.setBackgroundColor(Color.argb(128, 0, 0, 0));
        bar.setGravity(Gravity.CENTER_VERTICAL);

        mPauseButton = new Button(context);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                // Relabels the button after toggling so it names the next action.
                updatePausePlay();
            }
        });
        bar.addView(mPauseButton);

        if (useFastForward) {
            mFastForwardButton = new Button(context);
            mFastForwardButton.setText("快进");
            mFastForwardButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: at 30000 ms a press seeks to 45000 ms, and the seek bar is then
                    // moved to match.
                    mPlayer.seekTo(mPlayer.getCurrentPosition() + FAST_FORWARD_MILLIS);
                    updateProgress();
                }
            });
            bar.addView(mFastForwardButton);
        }

        if (!disableProgressBar) {
            mProgress = new SeekBar(context);
            // The bar counts in thousandths of the duration, so a position maps to time as
            // duration * progress / 1000.
            mProgress.setMax(1000);
            mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek; updateProgress also fires this callback and must not
                    // cause a seek.
                    if (fromUser) {
                        // Example: duration 120000 ms and progress 250 seek to 30000 ms.
                        mPlayer.seekTo(mPlayer.getDuration() * progress / 1000);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Zero width with weight 1 lets the seek bar fill whatever width the buttons leave.
            bar.addView(mProgress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Starts hidden until the player calls show.
        setVisibility(GONE);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    @Override
    public void setAnchorView(View view) {
        // Attaches itself only once, and only to an anchor that is a ViewGroup; otherwise this
        // call does nothing.
        if (getParent() == null && view instanceof ViewGroup) {
            ((ViewGroup) view).addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mPauseButton.setEnabled(enabled);
        if (mFastForwardButton != null) {
            mFastForwardButton.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
    }

    @Override
    public void show() {
        mShowing = true;
        updatePausePlay();
        updateProgress();
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        mShowing = false;
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    private void updatePausePlay() {
        mPauseButton.setText(mPlayer.isPlaying() ? "暂停" : "播放");
    }

    private void updateProgress() {
        if (mProgress != null && mPlayer.getDuration() > 0) {
            // Example: position 45000 of 180000 ms gives 1000 * 45000 / 180000 = 250; a zero or
            // unknown duration is skipped by the check above.
            mProgress.setProgress((int) (1000 * mPlayer.getCurrentPosition() / mPlayer.getDuration()));
        }
    }
}
