package com.dalvetor.beiduofen.helpDialog;

import android.app.AlertDialog;
import android.content.Context;

/** Help of the short-text page. */
public class ArticleHelpDialog extends AlertDialog {
    public ArticleHelpDialog(Context context) {
        super(context);
        setTitle("段子分享");
        setMessage("点击复制按钮复制段子，粘贴至朋友圈或发给好友；点击图片按钮查看整段内容");
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
