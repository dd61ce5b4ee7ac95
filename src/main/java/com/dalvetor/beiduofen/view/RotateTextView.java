/*
 * Draws ordinary TextView content rotated by a settable angle about the view's center, while the
 * view's bounds stay unrotated.
 */
package com.dalvetor.beiduofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 绕中心旋转一定角度的 TextView（斜章）
 */
public class RotateTextView extends TextView {
    /**
     * Zero until set, which draws the text upright.
     */
    private int degrees;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the rotation off any later drawing on this canvas.
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
