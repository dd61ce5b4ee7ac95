/*
 * Holds one community post: its author, text and media fields, praise, trample and comment counts,
 * amounts for red packets and tasks, and the comment, red-packet and task log lists. Getters hand
 * back the stored list objects themselves, so adding to a returned list changes this bean. Counts
 * are separate fields from the lists, and nothing here keeps them in step.
 */
package com.dalvetor.beiduofen.bean;

import java.util.List;

/**
 * 社区动态（/api/get/messages/）：图文、语音、视频、红包、任务
 */
public class CommBean {
    private int status;
    private String active_time;
    private String content;
    /**
     * image_picture is a list of image addresses, while image and picture are single strings
     * alongside it.
     */
    private List<String> image_picture;
    private String image;
    private String material;
    private String picture;
    private String desc;
    /**
     * imgPraise holds praiser images as strings and uidPraise holds praiser ids as integers; the
     * two lists are set by separate setters.
     */
    private List<String> imgPraise;
    private List<Integer> uidPraise;
    private String name;
    private int t_count;
    private int trample_count;
    private String msg_id;
    /**
     * r_amount, r_count and t_amount are Strings, so any amount or count in them must be parsed by
     * the reader; r_count is an int in MtaskBean.
     */
    private String r_amount;
    private List<ReMark> reMarkList;
    /**
     * comment_count does not follow reMarkList: adding a ReMark to the list leaves this number
     * unchanged, so both must be updated when a comment is added locally.
     */
    private int comment_count;
    private String pub_time;
    /**
     * fuzzy and enter are int values stored and returned without any check.
     */
    private int fuzzy;
    private int enter;
    private String r_count;
    /**
     * praise_count is likewise independent of the size of imgPraise and uidPraise.
     */
    private int praise_count;
    private String portrait;
    private String t_amount;
    /**
     * type is an int code for the kind of post; this class attaches no meaning to its values.
     */
    private int type;
    private int uid;
    /**
     * redLogsList and taskLogsList stay null until their setters run, so readers must check for
     * null before iterating.
     */
    private List<RedLogs> redLogsList;
    private List<TaskLogs> taskLogsList;
    private int position;

    public void setStatus(int status) {
        this.status = status;
    }

    public String getActive_time() {
        return active_time;
    }

    public void setActive_time(String active_time) {
        this.active_time = active_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImage_picture() {
        return image_picture;
    }

    public void setImage_picture(List<String> image_picture) {
        this.image_picture = image_picture;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getImgPraise() {
        return imgPraise;
    }

    public void setImgPraise(List<String> imgPraise) {
        this.imgPraise = imgPraise;
    }

    public List<Integer> getUidPraise() {
        return uidPraise;
    }

    public void setUidPraise(List<Integer> uidPraise) {
        this.uidPraise = uidPraise;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getT_count() {
        return t_count;
    }

    public void setT_count(int t_count) {
        this.t_count = t_count;
    }

    public void setTrample_count(int trample_count) {
        this.trample_count = trample_count;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setR_amount(String r_amount) {
        this.r_amount = r_amount;
    }

    public List<ReMark> getReMarkList() {
        return reMarkList;
    }

    public void setReMarkList(List<ReMark> reMarkList) {
        this.reMarkList = reMarkList;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public int getFuzzy() {
        return fuzzy;
    }

    public void setFuzzy(int fuzzy) {
        this.fuzzy = fuzzy;
    }

    public int getEnter() {
        return enter;
    }

    public void setEnter(int enter) {
        this.enter = enter;
    }

    public void setR_count(String r_count) {
        this.r_count = r_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getT_amount() {
        return t_amount;
    }

    public void setT_amount(String t_amount) {
        this.t_amount = t_amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public List<RedLogs> getRedLogsList() {
        return redLogsList;
    }

    public void setRedLogsList(List<RedLogs> redLogsList) {
        this.redLogsList = redLogsList;
    }

    public List<TaskLogs> getTaskLogsList() {
        return taskLogsList;
    }

    public void setTaskLogsList(List<TaskLogs> taskLogsList) {
        this.taskLogsList = taskLogsList;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
