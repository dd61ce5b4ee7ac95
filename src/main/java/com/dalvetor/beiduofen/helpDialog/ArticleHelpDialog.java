/*
 * Help dialog for the short-text page: the copy button copies a text, the image button shows all
 * of it.
 */
package com.dalvetor.beiduofen.helpDialog;

import android.content.Context;

/** 小短文页帮助 */
public class ArticleHelpDialog extends HelpDialog {
    public ArticleHelpDialog(Context context) {
        super(context, "段子分享", "点击复制按钮复制段子，粘贴至朋友圈或发给好友；点击图片按钮查看整段内容");
    }
}
