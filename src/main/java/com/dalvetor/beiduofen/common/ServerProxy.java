/*
 * Sends a form-encoded POST with UTF-8 parameters through a new Apache DefaultHttpClient on each
 * call and returns the response body decoded as UTF-8. A non-200 status or any exception returns
 * null, so callers must treat null as failure. The request blocks the calling thread until the
 * response arrives.
 */
package com.dalvetor.beiduofen.common;

import com.dalvetor.beiduofen.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/** 调用服务器接口，需在子线程中调用 */
public class ServerProxy {
    // 表单方式 POST，返回响应内容，失败返回 null
    public static String invokes(String url, List<NameValuePair> params) {
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(post);
            // Only exactly 200 counts as success. A 201 or 204 also returns null, and its body is
            // never read.
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }
}
