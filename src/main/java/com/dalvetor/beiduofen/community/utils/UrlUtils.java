/*
 * Wraps every web address that Android's WEB_URL pattern finds in the text in a clickable URLSpan;
 * the rest of the text is left as it is.
 */
package com.dalvetor.beiduofen.community.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * 帖子文字中的网址转为链接
 */
public class UrlUtils {

    public static CharSequence formatUrlString(String contentStr) {
        SpannableString text = new SpannableString(contentStr);
        Matcher matcher = Patterns.WEB_URL.matcher(contentStr);
        while (matcher.find()) {
            String url = matcher.group();
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            text.setSpan(new URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
