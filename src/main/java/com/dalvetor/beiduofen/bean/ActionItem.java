/*
 * Holds one option's display text; mTitle is public and can be changed after construction.
 */
package com.dalvetor.beiduofen.bean;

/**
 * 动态操作弹框的选项（赞、评论、下载、举报）
 */
public class ActionItem {
    public CharSequence mTitle;

    public ActionItem(CharSequence title) {
        this.mTitle = title;
    }
}
