/*
 * Nests the generated article, its post id, a count and the list of its images with their address
 * variants, file name and token.
 */
package com.dalvetor.beiduofen.bean;

import java.util.List;

/** /api/url/fetch/ 的返回：粘贴链接生成的文章 */
public class ArticleBean {
    public Article article;

    public static class Article {
        public String post_id;
        public int count;
        public List<UrlsBean> urls;

        /** 文章里的图片及上传信息 */
        public static class UrlsBean {
            public String d_url;
            public String o_url;
            public String r_url;
            public String filename;
            public String token;
        }
    }
}
