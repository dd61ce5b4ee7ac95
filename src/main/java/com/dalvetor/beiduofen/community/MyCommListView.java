/*
 * A plain ListView subclass whose three constructors pass their arguments straight to ListView, so
 * it behaves exactly like ListView, including when inflated from XML.
 */
package com.dalvetor.beiduofen.community;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyCommListView  extends ListView {

	public MyCommListView(Context context) {
		super(context);
	}

	public MyCommListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCommListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
