package com.dalvetor.beiduofen.bean;

/**
 * One entry of a post's action popup (like, comment, download, report).
 */
public class ActionItem {
    public CharSequence mTitle;

    public ActionItem(CharSequence title) {
        this.mTitle = title;
    }
}
