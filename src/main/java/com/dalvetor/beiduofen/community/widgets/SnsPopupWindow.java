/*
 * Action menu built on ActionPopupWindow. The constructor adds four actions in a fixed order, so
 * positions 0 to 3 mean like, comment, save or download, and report. The chosen action is
 * forwarded to an optional listener.
 */
package com.dalvetor.beiduofen.community.widgets;

import android.content.Context;

import com.dalvetor.beiduofen.bean.ActionItem;

/**
 * 动态操作：赞(0)、评论(1)、保存(2，type为2、3时下载语音/视频，否则保存图文)、举报(3)
 */
public class SnsPopupWindow extends ActionPopupWindow {
    private OnItemClickListener mItemClickListener;

    public SnsPopupWindow(Context context, int type) {
        super(context);
        addAction(new ActionItem("赞"));
        addAction(new ActionItem("评论"));
        // The label changes with type, but the action's position stays 2 either way.
        addAction(new ActionItem(type == 2 || type == 3 ? "下载" : "保存图文"));
        addAction(new ActionItem("举报"));
    }

    public void setmItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Passes the chosen action and its position on. If no listener is set, the tap is ignored.
     */
    @Override
    void onAction(ActionItem item, int position) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(item, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
