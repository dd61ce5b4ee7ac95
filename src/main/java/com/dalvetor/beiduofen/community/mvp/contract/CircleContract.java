/*
 * Groups the view and presenter interfaces of the circle feature. The presenter takes user actions
 * such as favourites, presses, comments, replies and message deletion. The view receives the
 * matching update callbacks. CommentDialog is one caller, using replyComments and deleteComment.
 */
package com.dalvetor.beiduofen.community.mvp.contract;

import android.content.SharedPreferences;

import com.dalvetor.beiduofen.bean.CommentConfig;

import java.util.HashMap;
import java.util.List;

public interface CircleContract{

    interface View {
        public void updateAddFavort();
        public void update2AddComment();
        public void update2DeleteComment();
        public void updateMessage();
        public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);
    }
    interface Presenter extends BasePresenter{
        public void upDateAdapter();
        public void addFavort(List<String> lists,Object object, SharedPreferences sp,int type,List<Integer> uidList);
        /**
         * Takes only the id; CommentDialog removes the entry from its list before calling this.
         */
        public void deleteComment(int commentId);
        public void showEditTextBody(CommentConfig config);
        public void replyComments(CommentConfig config);
        public void addPress(Object pBean,SharedPreferences sp,int type);
        /**
         * isMain selects the bean type in the same way as in CommentDialog.
         */
        public  void deleteMessage(String msgId, List lists,Object object,String conditions, HashMap<Boolean,List> map, boolean isMain);
    }
}
