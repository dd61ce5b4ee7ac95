/*
 * Tab page that loads its "url" argument into a WebView with JavaScript, DOM storage and a wide
 * viewport enabled, and exposes a PageBridge to the page as "client". Link clicks are routed by
 * content. Mail, map and phone links go to the system. Shop links open BrandActivity, community
 * detail links open HomePageActivity, and anything else loads in place. Activity results go to the
 * bridge only while this tab is visible.
 */
package com.dalvetor.beiduofen.tabFragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.activitys.BrandActivity;
import com.dalvetor.beiduofen.common.CookieHelper;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.community.HomePageActivity;
import com.dalvetor.beiduofen.shareJs.mJsOperation;

/** 标签页网页：加载参数 "url"，带 JS 接口 "client"；接口打开页面的结果由启动页转回 */
public class WebFragment extends Fragment {
    private WebView webView;
    private String url;
    private PageBridge bridge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = (WebView) inflater.inflate(R.layout.fragment_web, container, false);
        // Requires arguments containing "url"; the same value is kept for reloadUrl.
        url = getArguments().getString("url");
        webView.getSettings().setJavaScriptEnabled(true);
        // Mixed content mode exists only from API 21, so it is set behind the application's
        // version flag; it lets an HTTPS page load HTTP resources.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The bridge gets the host activity as both activity and context, and this one WebView for
        // both web view parameters.
        bridge = new PageBridge(getActivity(), webView, url);
        webView.addJavascriptInterface(bridge, "client");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matched with contains, so these markers may appear anywhere in the URL, not only
                // as its scheme.
                if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else if (url.contains("h5.shop.example")) {
                    Intent intent = new Intent(getActivity(), BrandActivity.class);
                    intent.putExtra("chat_url", url);
                    startActivity(intent);
                } else if (url.contains("/enter/community/detail/")) {
                    // commit() writes synchronously, so the value is stored before
                    // HomePageActivity starts; a URL without entry_id passes null.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString("entry_id", Uri.parse(url).getQueryParameter("entry_id")).commit();
                    startActivity(new Intent(getActivity(), HomePageActivity.class));
                } else {
                    view.loadUrl(url);
                }
                // Returning true for every URL stops the WebView from navigating on its own, so
                // the else branch has to load the URL explicitly.
                return true;
            }
        });
        // Copies the stored cookie string into the WebView's cookies for this URL before the first
        // load, so that load carries it.
        new CookieHelper().synCookies(getActivity(), url,
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("cookie", ""));
        webView.loadUrl(url);
        return webView;
    }

    /**
     * Loads the original argument URL again, not the page currently shown.
     */
    public void reloadUrl() {
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 启动页把结果转给所有标签页，只由当前显示的页面处理
        if (!isHidden()) {
            bridge.relayResult(requestCode, resultCode, data);
        }
    }

    /**
     * Exposes the inherited onActivityResult to the enclosing fragment through relayResult.
     */
    private static class PageBridge extends mJsOperation {
        PageBridge(Activity activity, WebView webView, String url) {
            super(activity, activity, webView, webView, url);
        }

        void relayResult(int requestCode, int resultCode, Intent data) {
            onActivityResult(requestCode, resultCode, data);
        }
    }
}
