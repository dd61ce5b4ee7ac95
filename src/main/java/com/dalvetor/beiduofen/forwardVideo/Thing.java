/*
 * Data holder for one row of the forward-video list: text fields for category image, screen,
 * category, name, duration, URL, publish time and watermark text, plus a numeric video id. It has
 * only accessors and does no validation. The String fields are null until set, and video_id is 0
 * until set.
 */
package com.dalvetor.beiduofen.forwardVideo;

/** 转发视频列表项，et_water为水印文字 */
public class Thing {
    private String category_img;
    private String screen;
    private String category;
    private String name;
    private String duration;
    private String url;
    private String pub_time;
    /**
     * Watermark text. ModifyWaterDialog reads it and overwrites it.
     */
    private String et_water;
    private int video_id;

    public String getCategory_img() {
        return category_img;
    }

    public void setCategory_img(String category_img) {
        this.category_img = category_img;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getEt_water() {
        return et_water;
    }

    public void setEt_water(String et_water) {
        this.et_water = et_water;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }
}
