package com.dalvetor.beiduofen.ui;

/** The share menu's parts. */
public class RoundSpinView {
    /** Told when the share menu closes. */
    public interface OnShareDismissListener {
        void onShareDismiss();
    }
}
