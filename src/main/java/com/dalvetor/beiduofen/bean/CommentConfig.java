/*
 * Carries a comment's text, the commenter's name and portrait, the comment list c_lists, the reply
 * target's fields and a reference to the post it belongs to.
 */
package com.dalvetor.beiduofen.bean;

import java.util.List;

/**
 * 评论所属：todo 为 0 时是 CommBean，为 1 时是 MtaskBean；type 为 "reply" 时是回复 r_ 的评论
 */
public class CommentConfig {
    public String content;
    public String c_portrait;
    public String c_name;
    public List<ReMark> c_lists;
    public int todo;
    public String type;
    public String r_name;
    public String r_portrait;
    public int r_comment_id;
    /**
     * c_circleItem and m_circleItem are set by separate setters, and neither setter clears the
     * other.
     */
    private CommBean c_circleItem;
    private MtaskBean m_circleItem;

    public CommBean getC_circleItem() {
        return c_circleItem;
    }

    public void setC_circleItem(CommBean c_circleItem) {
        this.c_circleItem = c_circleItem;
    }

    public MtaskBean getM_circleItem() {
        return m_circleItem;
    }

    public void setM_circleItem(MtaskBean m_circleItem) {
        this.m_circleItem = m_circleItem;
    }
}
