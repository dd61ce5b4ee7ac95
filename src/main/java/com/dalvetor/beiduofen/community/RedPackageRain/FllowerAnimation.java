/*
 * Draws red envelopes with gold dots falling down the view. startAnimation seeds a fixed number of
 * envelopes at random heights above the top and starts an endlessly repeating ValueAnimator that
 * serves only as a per-frame tick. Each tick moves every envelope by its speed times the real
 * elapsed time and sends any that passed the bottom back above the view in a new column.
 * clearAnimation stops the ticker and empties the list, and onDraw turns the stored fractions into
 * pixels at the current view size.
 */
package com.dalvetor.beiduofen.community.RedPackageRain;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 红包雨动画
 */
public class FllowerAnimation extends View {
    private static final int COUNT = 18;
    // 每个红包：{x, y, 速度}，x、y为占view宽高的比例，速度为每秒下落的高度比例
    private final List<float[]> envelopes = new ArrayList<>();
    private final Paint red = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gold = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Random random = new Random();
    private ValueAnimator animator;
    /**
     * Uptime of the previous tick. Using it makes movement depend on real elapsed time rather than
     * on the animator's fraction or the frame rate.
     */
    private long lastFrame;

    public FllowerAnimation(Context context) {
        super(context);
        red.setColor(Color.rgb(0xE5, 0x39, 0x35));
        gold.setColor(Color.rgb(0xFF, 0xC1, 0x07));
    }

    public void startAnimation() {
        // Clearing first stops a repeated start from stacking a second animator or doubling the
        // envelope list.
        clearAnimation();
        for (int i = 0; i < COUNT; i++) {
            // Start y lies in (-1, 0], so envelopes enter after a delay of up to one screen
            // height. Speed lies in [0.25, 0.6), so one fall takes about 1.7 to 4 seconds.
            envelopes.add(new float[]{random.nextFloat(), -random.nextFloat(), 0.25f + random.nextFloat() * 0.35f});
        }
        lastFrame = SystemClock.uptimeMillis();
        // The duration and the 0 to 1 values are never read; with infinite repeat the animator
        // only calls the listener once per frame.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = SystemClock.uptimeMillis();
                float seconds = (now - lastFrame) / 1000f;
                lastFrame = now;
                for (float[] envelope : envelopes) {
                    // Example: speed 0.4 over a 16 ms frame moves y by 0.0064 of the view height.
                    envelope[1] += envelope[2] * seconds;
                    // An envelope is recycled once its top edge passes the bottom (y > 1).
                    // Resetting y to -0.1 puts it just above the view, and a fresh x gives it a
                    // new column.
                    if (envelope[1] > 1f) {
                        envelope[0] = random.nextFloat();
                        envelope[1] = -0.1f;
                    }
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        envelopes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Envelope width is 8% of the view width and height is 1.3 times that. x is scaled over
        // (width - w) so the right edge stays inside: a 1000 px wide view gives 80×104 px
        // envelopes with x from 0 to 920.
        float w = getWidth() * 0.08f;
        float h = w * 1.3f;
        for (float[] envelope : envelopes) {
            float x = envelope[0] * (getWidth() - w);
            float y = envelope[1] * getHeight();
            rect.set(x, y, x + w, y + h);
            canvas.drawRoundRect(rect, w / 8, w / 8, red);
            canvas.drawCircle(x + w / 2, y + h / 3, w / 6, gold);
        }
    }
}
