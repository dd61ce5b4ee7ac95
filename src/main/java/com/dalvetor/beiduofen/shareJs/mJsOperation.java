package com.dalvetor.beiduofen.shareJs;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/** The JavaScript bridge "client" of the in-app web screen's two pages. */
public class mJsOperation extends BaseJsOperation {
    public mJsOperation(Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
        super(activity, context, webView, webView_index, webUrl);
    }
}
