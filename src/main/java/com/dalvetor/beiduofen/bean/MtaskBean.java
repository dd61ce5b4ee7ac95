/*
 * Holds one row of the task page in two field sets: t_-prefixed fields for the task and unprefixed
 * fields for a submission, plus praise, comment and red-packet lists. The getters at the end
 * derive values from these same fields rather than storing copies, so they follow any later setter
 * call. Several getters share one field, e.g. getComments and getReMarkList both return
 * reMarkList, so a change through either is seen by both. Returned lists are the stored objects,
 * not copies.
 */
package com.dalvetor.beiduofen.bean;

import java.util.List;

/**
 * 任务页的一行（/api/task/info/）：第 0 行是任务本身（t_ 字段），其余是提交的作业；admin、task 为审核权限
 */
public class MtaskBean {
    /**
     * admin and task are ints stored as given; this class does not interpret them.
     */
    private int admin;
    private int task;
    private int t_status;
    private String t_name;
    private String t_pub_time;
    private int t_fuzzy;
    private int t_enter;
    /**
     * t_amount is a String, so the task reward is not parsed here; getT_amount, getT_r_amount and
     * getT_t_amount all return it.
     */
    private String t_amount;
    /**
     * t_r_count is an int for the task, while r_count below is a separate int for the submission.
     */
    private int t_r_count;
    private int t_type;
    private String t_portrait;
    private String t_content;
    private String t_picture;
    /**
     * t_images and images are two separate lists, one for the task's pictures and one for the
     * submission's.
     */
    private List<String> t_images;
    private String msg_id;
    private int uid;
    /**
     * imgPraise and uidPraise are set separately; getT_praise_count counts only imgPraise.
     */
    private List<String> imgPraise;
    private List<Integer> uidPraise;
    private List<ReMark> reMarkList;
    private String name;
    private int status;
    /**
     * redLogsLists is the field behind both getRedLogsLists and getRed_logs.
     */
    private List<RedLogs> redLogsLists;
    private String material;
    private String content;
    private String picture;
    private List<String> images;
    private String image;
    private String desc;
    /**
     * t_count is returned by both getT_count and getT_t_count.
     */
    private int t_count;
    private int trample_count;
    private String r_amount;
    private int comment_count;
    private String pub_time;
    private int fuzzy;
    private int enter;
    /**
     * r_count is an int here, while CommBean keeps its r_count as a String.
     */
    private int r_count;
    /**
     * praise_count and comment_count are stored numbers; getT_praise_count and getT_comment_count
     * count the lists instead, so the two kinds can differ.
     */
    private int praise_count;
    private String portrait;
    /**
     * type and t_type are separate ints for the submission and the task.
     */
    private int type;
    /**
     * money is a String, kept as text like the amounts above.
     */
    private String money;

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }

    public int getT_status() {
        return t_status;
    }

    public void setT_status(int t_status) {
        this.t_status = t_status;
    }

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public String getT_pub_time() {
        return t_pub_time;
    }

    public void setT_pub_time(String t_pub_time) {
        this.t_pub_time = t_pub_time;
    }

    public int getT_fuzzy() {
        return t_fuzzy;
    }

    public void setT_fuzzy(int t_fuzzy) {
        this.t_fuzzy = t_fuzzy;
    }

    public int getT_enter() {
        return t_enter;
    }

    public void setT_enter(int t_enter) {
        this.t_enter = t_enter;
    }

    public String getT_amount() {
        return t_amount;
    }

    public void setT_amount(String t_amount) {
        this.t_amount = t_amount;
    }

    public int getT_r_count() {
        return t_r_count;
    }

    public void setT_r_count(int t_r_count) {
        this.t_r_count = t_r_count;
    }

    public int getT_type() {
        return t_type;
    }

    public void setT_type(int t_type) {
        this.t_type = t_type;
    }

    public String getT_portrait() {
        return t_portrait;
    }

    public void setT_portrait(String t_portrait) {
        this.t_portrait = t_portrait;
    }

    public String getT_content() {
        return t_content;
    }

    public void setT_content(String t_content) {
        this.t_content = t_content;
    }

    public void setT_picture(String t_picture) {
        this.t_picture = t_picture;
    }

    public List<String> getT_images() {
        return t_images;
    }

    public void setT_images(List<String> t_images) {
        this.t_images = t_images;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public List<ReMark> getReMarkList() {
        return reMarkList;
    }

    public void setReMarkList(List<ReMark> reMarkList) {
        this.reMarkList = reMarkList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<RedLogs> getRedLogsLists() {
        return redLogsLists;
    }

    public void setRedLogsLists(List<RedLogs> redLogsLists) {
        this.redLogsLists = redLogsLists;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getR_amount() {
        return r_amount;
    }

    public void setR_amount(String r_amount) {
        this.r_amount = r_amount;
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

    public int getR_count() {
        return r_count;
    }

    public void setR_count(int r_count) {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Derived from imgPraise: a list of 3 praiser images gives 3, and a null list gives 0 rather
     * than throwing.
     */
    public int getT_praise_count() {
        return imgPraise == null ? 0 : imgPraise.size();
    }

    /**
     * Counts reMarkList the same way: null gives 0, so this can be shown before comments arrive.
     */
    public int getT_comment_count() {
        return reMarkList == null ? 0 : reMarkList.size();
    }

    // 任务赏金，即 task_info 的 r_amount，由 setT_amount 保存
    public String getT_r_amount() {
        // Returns the same value as getT_amount and getT_t_amount; no separate field exists.
        return t_amount;
    }

    public String getT_t_amount() {
        return t_amount;
    }

    /**
     * Reads t_count, the same field as getT_count, not a task-only value.
     */
    public int getT_t_count() {
        return t_count;
    }

    // 素材地址
    public String getT_material() {
        // Returns the unprefixed material field, the same one getMaterial returns.
        return material;
    }

    // 对应返回的 comments
    public List<ReMark> getComments() {
        // Hands back the stored list itself, so additions through it also change getReMarkList and
        // getT_comment_count.
        return reMarkList;
    }

    // 对应返回的 red_logs，没有时为 null
    public List<RedLogs> getRed_logs() {
        // Same field as getRedLogsLists; no empty list is put in its place.
        return redLogsLists;
    }
}
