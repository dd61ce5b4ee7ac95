/*
 * Notice that a feature needs membership, with one button that only dismisses it.
 */
package com.dalvetor.beiduofen.homepage;

import android.app.AlertDialog;
import android.content.Context;

/** 提示该功能仅限会员使用 */
public class PayDialog extends AlertDialog {
    public PayDialog(Context context) {
        super(context);
        setTitle("开通会员");
        setMessage("该功能仅限会员使用，开通会员后即可使用");
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
