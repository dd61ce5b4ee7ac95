/*
 * Only holds the share-dismiss callback interface.
 */
package com.dalvetor.beiduofen.ui;

public class RoundSpinView {
    // 分享菜单关闭回调
    public interface OnShareDismissListener {
        void onShareDismiss();
    }
}
