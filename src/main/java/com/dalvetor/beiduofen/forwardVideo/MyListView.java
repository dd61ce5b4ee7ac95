/*
 * Each constructor passes straight through to MyCommListView, so this view behaves exactly like
 * it.
 */
package com.dalvetor.beiduofen.forwardVideo;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvetor.beiduofen.community.MyCommListView;

/** 视频列表，即社区页的MyCommListView */
public class MyListView extends MyCommListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
