/*
 * One AsyncHttpClient shared by the whole app with a 20-second timeout; GET and POST results
 * arrive in the response handler passed in.
 */
package com.dalvetor.beiduofen.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtil {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        // 20000 ms, set once when the class loads and before any request.
        client.setTimeout(20000);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }
}
