/*
 * Checks only the url's host: h5.m.app.example passes, while a url with no host gives false.
 */
package com.dalvetor.beiduofen.common;

import android.net.Uri;

/** 判断是否本应用的 H5 页面，是则在应用内网页打开 */
public class LinkJudge {
    public static boolean judge(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.endsWith(".example") && (host.startsWith("h5.") || host.startsWith("api."));
    }
}
