/*
 * Read-only holder of one int, which stays 0 until filled.
 */
package com.dalvetor.beiduofen.bean;

/** /api/post/id/ 的返回：本应用文章的 id */
public class PostBean {
    private int msg;

    public int getMsg() {
        return msg;
    }
}
