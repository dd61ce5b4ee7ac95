/*
 * A plain RelativeLayout with only the XML constructor, so layouts can inflate it; it adds no
 * sizing logic.
 */
package com.dalvetor.beiduofen.LiveVideoPlayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 视频画面容器，由播放页按画面比例设置大小 */
public class AspectLayout extends RelativeLayout {
    public AspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
