package com.dalvetor.beiduofen.helpDialog;

import android.app.AlertDialog;
import android.content.Context;

/** A page's help: a title, a short text and an OK button. */
public class HelpDialog extends AlertDialog {
    public HelpDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
