/*
 * Shows fixed guide text and a confirm label in a centered popup, created and shown in the
 * constructor. The confirm label or a tap outside dismisses it.
 */
package com.dalvetor.beiduofen.community.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 任务指引弹窗，创建即显示
 */
public class TaskGudiePopWindow extends PopupWindow {

    public TaskGudiePopWindow(Activity context, View parent) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        // The padding is in raw pixels, not dp, so the visual spacing shrinks on denser screens.
        layout.setPadding(32, 32, 32, 32);
        TextView guide = new TextView(context);
        guide.setText("点“做任务”复制任务文字并保存图片，照要求发布后点右上角交作业，审核通过即可得到赏金。");
        layout.addView(guide);
        TextView ok = new TextView(context);
        ok.setText("知道了");
        ok.setGravity(Gravity.CENTER);
        // Top padding only, which separates the confirm label from the guide text above it.
        ok.setPadding(0, 24, 0, 0);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
        // The popup is four fifths of the screen width, for example 1080 gives 864.
        setWidth(parent.getResources().getDisplayMetrics().widthPixels * 4 / 5);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable lets outside taps dismiss the popup. The popup is not made
        // focusable, so key events such as back go to the activity.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // The parent must already be attached to a window when the constructor runs.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
