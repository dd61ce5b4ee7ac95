/*
 * Help dialog for the hot-articles tab, explaining sharing and the paste-link button.
 */
package com.dalvetor.beiduofen.helpDialog;

import android.content.Context;
import android.webkit.WebView;

public class HotArcitleHelpDialog extends HelpDialog {
    public HotArcitleHelpDialog(Context context, WebView webView) {
        super(context, "热点文章", "挑选热点文章分享至朋友圈，文章中会带上您的广告；复制公众号文章链接后点击“粘贴链接”，即可生成您自己的文章");
    }
}
