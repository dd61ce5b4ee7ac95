/*
 * Action menu built on ActionPopupWindow, with like, comment and report at positions 0, 1 and 2.
 * Report is 2 here but 3 in SnsPopupWindow, so handlers must not share position constants.
 */
package com.dalvetor.beiduofen.community.widgets;

import android.content.Context;

import com.dalvetor.beiduofen.bean.ActionItem;

/**
 * 任务页操作：赞(0)、评论(1)、举报(2)
 */
public class TaskSnsPopupWindow extends ActionPopupWindow {
    private OnItemClickListener mItemClickListener;

    public TaskSnsPopupWindow(Context context) {
        super(context);
        addAction(new ActionItem("赞"));
        addAction(new ActionItem("评论"));
        addAction(new ActionItem("举报"));
    }

    public void setmItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Passes the chosen action on. If no listener is set, the tap is ignored.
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
