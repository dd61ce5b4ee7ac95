package com.dalvetor.beiduofen.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.dalvetor.beiduofen.socialShare.SharePopupWindow;

/** The share menu of the live and shop pages: the share panel shown at the bottom of the screen. */
public class MoreWindow extends SharePopupWindow {
    public MoreWindow(Activity activity) {
        super(activity);
    }

    public void init() {
        showShareWindow();
    }

    /** Shows the menu at the bottom of the anchor's window, bottomOffset pixels up. */
    public void showMoreWindow(View anchor, int bottomOffset) {
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottomOffset);
    }

    public void setShareListner(final RoundSpinView.OnShareDismissListener listener) {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onShareDismiss();
            }
        });
    }
}
