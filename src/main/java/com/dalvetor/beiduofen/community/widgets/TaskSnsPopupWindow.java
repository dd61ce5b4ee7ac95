package com.dalvetor.beiduofen.community.widgets;

import android.content.Context;

import com.dalvetor.beiduofen.bean.ActionItem;

/**
 * The actions of a task page row: like (0), comment (1) and report (2).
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
