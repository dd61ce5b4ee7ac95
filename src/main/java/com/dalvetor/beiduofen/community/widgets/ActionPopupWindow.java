/*
 * Builds a dark horizontal bar of text actions inside a PopupWindow and shows it to the left of an
 * anchor view. Subclasses add items with addAction and receive taps through onAction, with the
 * item and its index. A tap dismisses the popup first, then calls onAction.
 */
package com.dalvetor.beiduofen.community.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvetor.beiduofen.bean.ActionItem;

/**
 * 帖子操作按钮旁的操作条
 */
abstract class ActionPopupWindow extends PopupWindow {
    /**
     * Actions appear in the order they were added.
     */
    private final LinearLayout bar;

    ActionPopupWindow(Context context) {
        super(context);
        bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFF4C4C4C);
        setContentView(bar);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, even a transparent one, lets outside touches and the back key
        // dismiss the popup on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    void addAction(final ActionItem item) {
        // The index is taken before the view is added, so the first action gets 0, the second 1,
        // and so on.
        final int position = bar.getChildCount();
        TextView action = new TextView(bar.getContext());
        action.setText(item.mTitle);
        action.setTextColor(0xFFFFFFFF);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, bar.getResources().getDisplayMetrics());
        action.setPadding(pad, pad, pad, pad);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onAction(item, position);
            }
        });
        bar.addView(action);
    }

    abstract void onAction(ActionItem item, int position);

    // 显示在按钮左侧，垂直居中
    public void showPopupWindow(View parent) {
        // The bar is measured by hand because it has not been laid out before its first show, and
        // its width and height are needed for the position.
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Example: an anchor at (500, 300) with height 40 and a 200×60 bar gives x 300 and y 300 -
        // (60 - 40) / 2 = 290.
        showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - bar.getMeasuredWidth(),
                location[1] - (bar.getMeasuredHeight() - parent.getHeight()) / 2);
    }
}
