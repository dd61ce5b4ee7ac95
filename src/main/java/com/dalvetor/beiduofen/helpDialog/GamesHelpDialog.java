/*
 * Help dialog for the games tab, built from HelpDialog with a fixed title and message.
 */
package com.dalvetor.beiduofen.helpDialog;

import android.content.Context;
import android.webkit.WebView;

public class GamesHelpDialog extends HelpDialog {
    public GamesHelpDialog(Context context, WebView webView) {
        super(context, "热门游戏", "打开游戏后分享至朋友圈，好友玩游戏时会看到您的广告");
    }
}
