package com.dalvetor.beiduofen.bean;

/** Reply of /api/post/id/: the id of one of the app's own articles. */
public class PostBean {
    private int msg;

    public int getMsg() {
        return msg;
    }
}
