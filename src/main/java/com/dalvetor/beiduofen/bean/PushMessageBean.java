package com.dalvetor.beiduofen.bean;

/** A pushed message (the pass-through payload): title, text and the page it leads to. */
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
