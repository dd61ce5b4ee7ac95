/*
 * Read-only holder of three strings; each stays null until filled, so callers must check before
 * showing or opening them.
 */
package com.dalvetor.beiduofen.bean;

/** 推送的透传消息：标题、内容和跳转页面 */
public class PushMessageBean {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
