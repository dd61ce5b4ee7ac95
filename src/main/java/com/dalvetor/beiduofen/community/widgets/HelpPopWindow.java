/*
 * Shows a web page in a centered popup, with a close label under a WebView. The constructor builds
 * the layout, sizes it from the parent's display metrics and shows the popup at once. Callers
 * create it and then call LoadUrl to fill the web area.
 */
package com.dalvetor.beiduofen.community.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 入口介绍弹窗（网页），创建即显示
 */
public class HelpPopWindow extends PopupWindow {
    private final WebView webView;

    public HelpPopWindow(Activity context, View parent) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        webView = new WebView(context);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // The web area is two thirds of the screen height in pixels, for example 1920 gives 1280.
        // Multiplying before dividing keeps integer precision.
        int height = parent.getResources().getDisplayMetrics().heightPixels * 2 / 3;
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setGravity(Gravity.CENTER);
        close.setPadding(0, 24, 0, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(close);
        setContentView(layout);
        // The popup width is nine tenths of the screen width, for example 1080 gives 972.
        setWidth(parent.getResources().getDisplayMetrics().widthPixels * 9 / 10);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable to handle touches outside it. Together with
        // outside-touchable and focusable, tapping outside or pressing back dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        // The popup is shown inside the constructor, so the parent must already be attached to a
        // window.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Can be called any time after construction, because the popup is already on screen.
     */
    public void LoadUrl(String url) {
        webView.loadUrl(url);
    }
}
