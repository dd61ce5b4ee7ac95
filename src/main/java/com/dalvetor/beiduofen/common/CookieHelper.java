package com.dalvetor.beiduofen.common;

import android.content.Context;
import android.webkit.CookieManager;

/** Hands the signed-in user's cookie to the app's web pages. */
public class CookieHelper {
    /** Writes each "name=value" of the cookie string into the WebView cookie store for the url. */
    public void synCookies(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String pair : cookie.split(";")) {
            if (pair.trim().length() > 0) {
                cookieManager.setCookie(url, pair.trim());
            }
        }
        cookieManager.flush();
    }
}
