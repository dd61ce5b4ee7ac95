/*
 * Share panel shown at the bottom of the screen. init builds the panel content, showMoreWindow
 * displays it raised by an offset, and setShareListner forwards each dismiss to a RoundSpinView
 * callback.
 */
package com.dalvetor.beiduofen.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.dalvetor.beiduofen.socialShare.SharePopupWindow;

/** 直播、商城页的分享菜单（底部弹出分享面板） */
public class MoreWindow extends SharePopupWindow {
    public MoreWindow(Activity activity) {
        super(activity);
    }

    public void init() {
        showShareWindow();
    }

    // 底部弹出，上移 bottomOffset 像素
    public void showMoreWindow(View anchor, int bottomOffset) {
        // The offset is in pixels, measured up from the bottom edge; the anchor view only supplies
        // the window token.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottomOffset);
    }

    /**
     * Replaces any earlier dismiss listener; the given listener is called on every dismiss.
     */
    public void setShareListner(final RoundSpinView.OnShareDismissListener listener) {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onShareDismiss();
            }
        });
    }
}
