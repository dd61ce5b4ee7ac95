package com.dalvetor.beiduofen.forwardVideo;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvetor.beiduofen.community.MyCommListView;

/** The video list: the community page's list view under the name the video screen uses. */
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
