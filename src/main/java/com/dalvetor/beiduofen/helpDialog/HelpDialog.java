/*
 * Base help dialog: each subclass passes a title and a message and gets one acknowledgment button.
 */
package com.dalvetor.beiduofen.helpDialog;

import android.app.AlertDialog;
import android.content.Context;

/** 帮助弹窗：标题、说明、确定按钮 */
public class HelpDialog extends AlertDialog {
    public HelpDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        // Casting null selects the listener overload of setButton; with no listener, tapping the
        // button just dismisses the dialog.
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
