package com.dalvetor.beiduofen.LiveVideoPlayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Container of the video picture; the player screens size it to the picture. */
public class AspectLayout extends RelativeLayout {
    public AspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
