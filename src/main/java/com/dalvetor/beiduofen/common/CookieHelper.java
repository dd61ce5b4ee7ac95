/*
 * Writes cookie pairs to the WebView cookie store for one url, then flushes the store.
 */
package com.dalvetor.beiduofen.common;

import android.content.Context;
import android.webkit.CookieManager;

/** 把登录用户的 cookie 同步给网页 */
public class CookieHelper {
    // cookie 按 ; 拆开，逐条写入该 url
    public void synCookies(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String pair : cookie.split(";")) {
            // Empty pieces are skipped: "a=1; b=2;" sets a=1 and b=2, and the empty piece after
            // the last ; is dropped.
            if (pair.trim().length() > 0) {
                cookieManager.setCookie(url, pair.trim());
            }
        }
        cookieManager.flush();
    }
}
