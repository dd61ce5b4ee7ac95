package com.dalvetor.beiduofen.bean;

import java.util.List;

/**
 * What a comment being written belongs to: the post (a CommBean when todo is 0, an MtaskBean when
 * todo is 1), its comment list, the commenter, and for a reply ("reply" type) the comment answered.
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
