/*
 * Banner that cycles through a list of strings, sliding each new line up from below every three
 * seconds. A main-thread Handler reposts the roll Runnable after each step. startAnimation and
 * stopAnimation add or remove that Runnable, and setList swaps the strings and shows the first one
 * without animation.
 */
package com.dalvetor.beiduofen.homepage;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/** 顶部滚动文字：标题、浏览量每隔几秒向上轮换 */
public class indexTopScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final int ROLL_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> list = new ArrayList<String>();
    private int index;

    /**
     * Advances in a cycle: with three strings, index goes 0, 1, 2, 0. It reposts itself even while
     * the list is empty, so the loop stops only through stopAnimation.
     */
    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (!list.isEmpty()) {
                index = (index + 1) % list.size();
                setText(list.get(index));
            }
            handler.postDelayed(this, ROLL_MILLIS);
        }
    };

    /**
     * setFactory builds both child TextViews at once through makeView; new text enters from one
     * view height below and old text leaves one height above.
     */
    public indexTopScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are fractions of the view's own height, so 1 to 0 enters from directly below and 0
     * to -1 exits upward, each over 500 ms.
     */
    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return textView;
    }

    // 开始滚动
    public void updateUI() {
        startAnimation();
    }

    public void startAnimation() {
        // Removing first keeps repeated calls from stacking several loops, which would roll more
        // often than every three seconds.
        handler.removeCallbacks(roll);
        handler.postDelayed(roll, ROLL_MILLIS);
    }

    public void stopAnimation() {
        handler.removeCallbacks(roll);
    }

    public void setList(List<String> list) {
        // The given list is kept by reference, not copied; after the reset the next roll shows
        // item 1, since setCurrentText shows item 0 without animation.
        this.list = list;
        index = 0;
        if (!list.isEmpty()) {
            setCurrentText(list.get(0));
        }
    }
}
