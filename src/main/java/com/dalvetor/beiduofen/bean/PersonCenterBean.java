package com.dalvetor.beiduofen.bean;

/** The reply of /api/new/user/info/: the title the start screen's top bar shows. */
public class PersonCenterBean {
    public Msg msg;

    public static class Msg {
        public String title;
    }
}
