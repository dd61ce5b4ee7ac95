package com.dalvetor.beiduofen.common;

import android.net.Uri;

/** Tells the app's own H5 pages, which open in the in-app web screens, from other links. */
public class LinkJudge {
    public static boolean judge(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.endsWith(".example") && (host.startsWith("h5.") || host.startsWith("api."));
    }
}
