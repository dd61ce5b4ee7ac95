package com.dalvetor.beiduofen.forwardVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The video list: a plain ListView, the same shape as the community page's MyCommListView. */
public class MyListView extends ListView {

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
