/*
 * Hosts one web page from the url extra in a WebView with JavaScript and DOM storage on, a back
 * button that closes the screen, and the page title shown in the header. The stored cookie is
 * synced for the URL before loading. A BaseJsOperation exposed as client lets the page call back
 * into the activity, for example setImageInfo to fill the poster views. webView is protected so
 * subclasses can load other pages into it.
 */
package com.dalvetor.beiduofen.activitys;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.common.BaseActivity;
import com.dalvetor.beiduofen.common.CookieHelper;
import com.dalvetor.beiduofen.shareJs.BaseJsOperation;
import com.dalvetor.beiduofen.util.showImage;

/**
 * 名片编辑等网页（extra url），JS接口为 client，可按页面要求生成分享海报
 */
public class End_WebActivity extends BaseActivity implements View.OnClickListener {
    protected WebView webView;
    private RelativeLayout real;
    private TextView tv_title, tv_descption;
    private ImageView img_code, show_images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksycore_webview);
        String url = getIntent().getStringExtra("url");
        real = (RelativeLayout) findViewById(R.id.real);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_descption = (TextView) findViewById(R.id.tv_descption);
        img_code = (ImageView) findViewById(R.id.img_code);
        show_images = (ImageView) findViewById(R.id.show_images);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // The shared layout's progress view is not used on this screen.
        findViewById(R.id.ksy_core_progress).setVisibility(View.GONE);
        final TextView titleView = (TextView) findViewById(R.id.tvTitle);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new BaseJsOperation(this, this, webView, url), "client");
        // A plain WebViewClient keeps link navigation inside this WebView rather than an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        // Synced before loadUrl so the first request already carries the stored cookie.
        new CookieHelper().synCookies(this, url, PreferenceManager.getDefaultSharedPreferences(this).getString("cookie", ""));
        webView.loadUrl(url);
    }

    /**
     * Hands the poster title, text, image and link to showImage together with the poster views it
     * fills.
     */
    public void setImageInfo(String title, String descption, String imageUrl, String url) {
        showImage.setImageInfo(this, title, descption, imageUrl, url, this, tv_title, real, tv_descption, img_code, show_images);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources when the screen goes away.
        webView.destroy();
        super.onDestroy();
    }
}
