package com.dalvetor.beiduofen.community.widgets;

import android.content.Context;

import com.dalvetor.beiduofen.bean.ActionItem;

/**
 * The actions of a feed post: like (0), comment (1), save (2: the voice or video file of a type 2
 * or 3 post, else its text and pictures) and report (3).
 */
public class SnsPopupWindow extends ActionPopupWindow {
    private OnItemClickListener mItemClickListener;

    public SnsPopupWindow(Context context, int type) {
        super(context);
        addAction(new ActionItem("赞"));
        addAction(new ActionItem("评论"));
        addAction(new ActionItem(type == 2 || type == 3 ? "下载" : "保存图文"));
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
