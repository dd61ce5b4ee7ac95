/*
 * Help dialog with a fixed title and explanation, and one button that only dismisses it. The
 * caller must call show().
 */
package com.dalvetor.beiduofen.forwardVideo.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** 转发视频页帮助 */
public class ForwardVideoDialog extends AlertDialog {
    public ForwardVideoDialog(Context context) {
        super(context);
        setTitle("一键转发");
        setMessage("点击视频右下角的转发按钮：“改水印”修改视频上的水印文字，“一键转发”把加了水印的视频保存到相册，再分享给好友或朋友圈");
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
