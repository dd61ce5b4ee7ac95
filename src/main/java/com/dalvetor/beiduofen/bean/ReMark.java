/*
 * Holds one comment: its text, publish time and id, the author's uid, name and portrait, and the
 * replied-to user's uid, name and portrait.
 */
package com.dalvetor.beiduofen.bean;

/**
 * 动态的评论，be_name、be_portrait 为被回复人，be_portrait 为空表示不是回复
 */
public class ReMark {
    private String content;
    /**
     * pub_time is kept as text and not parsed into a date here.
     */
    private String pub_time;
    private String be_name;
    /**
     * uid identifies the author, be_uid the user being replied to.
     */
    private int uid;
    private int be_uid;
    /**
     * be_portrait and portrait are image addresses stored as given, without checks.
     */
    private String be_portrait;
    private String portrait;
    /**
     * comment_id is an int, so an unset value reads as 0.
     */
    private int comment_id;
    private String name;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getBe_name() {
        return be_name;
    }

    public void setBe_name(String be_name) {
        this.be_name = be_name;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setBe_uid(int be_uid) {
        this.be_uid = be_uid;
    }

    public String getBe_portrait() {
        return be_portrait;
    }

    public void setBe_portrait(String be_portrait) {
        this.be_portrait = be_portrait;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
