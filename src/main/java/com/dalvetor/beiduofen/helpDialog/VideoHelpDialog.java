/*
 * Help dialog for the video tab, built from HelpDialog with a fixed title and message.
 */
package com.dalvetor.beiduofen.helpDialog;

import android.content.Context;
import android.webkit.WebView;

public class VideoHelpDialog extends HelpDialog {
    public VideoHelpDialog(Context context, WebView webView) {
        super(context, "热门视频", "选择视频分享至朋友圈，好友观看视频时会看到您的广告");
    }
}
