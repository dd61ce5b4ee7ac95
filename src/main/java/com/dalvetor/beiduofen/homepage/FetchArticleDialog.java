/*
 * Notice shown when a link can't be turned into an article, ending with the service phone number
 * passed in.
 */
package com.dalvetor.beiduofen.homepage;

import android.app.AlertDialog;
import android.content.Context;

/** 链接提取文章失败提示（附客服电话） */
public class FetchArticleDialog extends AlertDialog {
    public FetchArticleDialog(Context context, String serviceTel) {
        super(context);
        setTitle("文章获取失败");
        // A null serviceTel is concatenated as the text "null".
        setMessage("该链接暂时无法生成文章，请换一篇文章再试，或联系客服：" + serviceTel);
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
