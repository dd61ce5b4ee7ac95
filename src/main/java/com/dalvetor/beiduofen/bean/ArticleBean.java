package com.dalvetor.beiduofen.bean;

import java.util.List;

/** Reply of /api/url/fetch/: the article made from a pasted link. */
public class ArticleBean {
    public Article article;

    public static class Article {
        public String post_id;
        public int count;
        public List<UrlsBean> urls;

        /** One picture of the article and where it is to be uploaded. */
        public static class UrlsBean {
            public String d_url;
            public String o_url;
            public String r_url;
            public String filename;
            public String token;
        }
    }
}
