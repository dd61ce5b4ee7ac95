/*
 * Read-only holder of a status code and a list of items, each with an id, text, publish time and a
 * free flag kept as a String.
 */
package com.dalvetor.beiduofen.bean;

import java.util.List;

public class ArticleListBean {
    private int status;
    /**
     * Stays null when not filled, so callers must check it before iterating.
     */
    private List<InfoBean> info;

    public int getStatus() {
        return status;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String joke_id;
        private String text;
        private String pub_time;
        private String free;

        public String getJoke_id() {
            return joke_id;
        }

        public String getText() {
            return text;
        }

        public String getPub_time() {
            return pub_time;
        }

        public String getFree() {
            return free;
        }
    }
}
