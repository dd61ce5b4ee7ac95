/*
 * Hosts the app's in-app browser. The "posturl" extra is either routed to a dedicated screen or
 * loaded into one of two configured WebViews, and per-page toolbar buttons call JavaScript
 * functions in the loaded page. For "/index/" article pages it also shows a top ad and a bottom ad
 * strip; both are fetched from the API and kept in ACache for a day. A paste flow reads a link
 * from the clipboard and either resolves it to a post id or sends the downloaded page to the
 * server, then uploads up to three of its images and opens the resulting article in a new instance
 * of this activity. Background threads, a timeout timer and the main thread coordinate through the
 * handler field and the isFetch flag, and results come back through onActivityResult and one
 * broadcast receiver.
 */
package com.dalvetor.beiduofen.activitys;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.WecatAddFans.WecatAddFansActivity;
import com.dalvetor.beiduofen.bean.AdsBean;
import com.dalvetor.beiduofen.bean.ArticleBean;
import com.dalvetor.beiduofen.bean.PostBean;
import com.dalvetor.beiduofen.bottomAD.BottomAD;
import com.dalvetor.beiduofen.common.BaseActivity;
import com.dalvetor.beiduofen.common.CookieHelper;
import com.dalvetor.beiduofen.common.LinkJudge;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.common.NetWorkUtil;
import com.dalvetor.beiduofen.common.ServerProxy;
import com.dalvetor.beiduofen.customView.SelectPicPopupWindow;
import com.dalvetor.beiduofen.forwardVideo.ForwardVideoActivity;
import com.dalvetor.beiduofen.helpDialog.GamesHelpDialog;
import com.dalvetor.beiduofen.helpDialog.HotArcitleHelpDialog;
import com.dalvetor.beiduofen.helpDialog.VideoHelpDialog;
import com.dalvetor.beiduofen.homepage.FetchArticleDialog;
import com.dalvetor.beiduofen.homepage.LoginAndRegisterActivity;
import com.dalvetor.beiduofen.homepage.PayDialog;
import com.dalvetor.beiduofen.littleArticle.LittleArticleListActivity;
import com.dalvetor.beiduofen.shareJs.mJsOperation;
import com.dalvetor.beiduofen.socialShare.SharePopupWindow;
import com.dalvetor.beiduofen.ui.MoreWindow;
import com.dalvetor.beiduofen.util.AsyncUtil;
import com.dalvetor.beiduofen.util.FileUtils;
import com.dalvetor.beiduofen.util.LogUtil;
import com.dalvetor.beiduofen.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpGet;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView shows ordinary pages. webView_index shows "/index/" pages inside scrollView_index,
 * between the ad views. pweb is used only to request the image-fetch URL after a paste. All three
 * are torn down in onDestroy.
 */
public class KSYCoreWebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for mHandler. Each one opens the first-run help dialog of one list screen: hot
     * articles, games or videos.
     */
    private static final int GO_HOT_ARTICLE = 1001;
    private static final int GO_GAMES = 1002;
    private static final int GO_VIDEOS = 1003;
    private String TAG = "KSYCoreWebViewActivity";
    public final static String IMAGE_URI = "iamge_uri";
    /**
     * Path of the DCIM camera folder, computed once when the class is loaded.
     */
    public final static String IMAGE_SAVE=Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM) + "/Camera";
    public static final String TMP_PATH = "clip_temp.jpg";
    private RelativeLayout back;
    private WebView webView;
    private WebView webView_index;
    private WebView pweb;
    private Boolean showShare;
    private ImageView show_images,img_code;
    private RelativeLayout loading_layout,real,user_help,mainLayout;
    private ProgressBar bar;
    private String webUrl;
    private String original_url;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private SharePopupWindow share;
    MoreWindow mMoreWindow;
    private TextView tv_title,tv_descption;
    private String share_title,share_descption,share_imageUrl,share_url;
    public Uri mCameraImageUri;
    SelectPicPopupWindow menuWindow;
    private String proportion;
    private boolean touchFlag=true;
    private Context context;
    private Handler handler;
    private int takePhotoType=1;
    private ImageView top;
    private String service_tel;
    private Button top_edit;
    private String shareUrl;
    /**
     * Request codes that onActivityResult matches. Gallery and camera results are forwarded to the
     * crop screen, and the crop screen's answer comes back under REQ_CODE_CROPPhOTO.
     */
    public static final int REQ_CODE_PHOTO_CROP = 102;
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Message codes for handler. HANDLE_CODE_COPYURL starts clipAction, and HANDLE_CODE_GETPOSTID
     * opens the article whose id getPostId stored in post_id.
     */
    private final int HANDLE_CODE_COPYURL = 241;
    private final int HANDLE_CODE_GETPOSTID = 240;
    public final static int TOP_EDIT = 0x0d;
    /**
     * WEB_SKIP is the request code for the vhome editor; its result reloads webView when its
     * "flag" extra is "true". TOP_UPDATE is the request code for the top-ad editor; its result
     * refetches the top ad from the network.
     */
    private final static int WEB_SKIP = 0x0b;
    private static final int TOP_UPDATE = 0x0f;
    private int isShare;
    private String alipay_url;
    private String shareTitle;
    private String ShareText;
    private String shareImageurl;
    private String src;
    private String base64;
    /**
     * uploadcount, urls, uploadImages and downloadBitmap are reset at the start of every dofetch,
     * before the page download thread starts.
     */
    private int uploadcount=0;
    private List<String> urls=new ArrayList<String>();
    private List<String> uploadImages=new ArrayList<String>();
    private Bitmap downloadBitmap=null;
    private int count;
    private String filename;
    private String token;
    private Map<String,String> map;
    /**
     * Base address for the fetch, post-id, failure-report and top-ad endpoints and for the
     * image-fetch URL that pweb loads. The ad-model, upload-token and h5 page URLs are written out
     * in full instead.
     */
    private String api = "https://api.m.app.example";
    private Boolean isloading=true;
    /**
     * Filled by getPostId from the server answer and read by the HANDLE_CODE_GETPOSTID case to
     * build the index URL. dofetch sets it back to 0.
     */
    private int post_id;
    private String fetchUrl;
    /**
     * Timeout message code, posted by the timer that dofetch arms 20 seconds after a fetch starts.
     */
    private final int HANDLE_CODE_FETCH=11111;
    private String fetchContent;
    /**
     * False while a paste fetch is still open. It is set true once a failure dialog has been shown
     * or the fetched article has been opened, so the later timeout in fetchFail does not show a
     * second dialog for the same fetch.
     */
    private boolean isFetch;
    private RelativeLayout pasteLayout;
    private LinearLayout top_ad_layout;
    private ACache mCache ;
    private Timer timer;
    private String base64IMG;
    private ScrollView scrollView_index;
    private LinearLayout layout;
    private BottomAD bottomAD;
    /**
     * Number of article images fetchContents downloads and uploads: the count from the server
     * response, capped at 3.
     */
    private int LoadNumber;
    private boolean urlFlags;
    private LinearLayout createButton;
    private LinearLayout pasteButton;
    int top_ad_edit = 0;
    int bottom_ad_edit = 0;
    private int is_member = 0;
    /**
     * top_ad_id is set by loadTopAd or getTopAd as a decimal string. The two bottom values are
     * read from BottomAD.getCurrentBottomAD() just before a share. All three are spliced unquoted
     * into the JavaScript share calls.
     */
    private String top_ad_id = "";
    private String bottom_ad_id = "";
    private String bottom_ad_type = "";
    private int densityDpi;
    private TextView titleTextView;
    private boolean isFirstIn = false;
    private String version;
    /**
     * Request code for the article editor. It is static, so every instance uses the same value; it
     * is matched first in onActivityResult.
     */
    private static int editRequestCode = 1;
    /**
     * When non-empty, the ad with this id is moved to the front of BottomAD.adData on the next
     * rebuild. Both rebuild paths reset it to "" afterwards, so the reordering applies once.
     */
    private String locAdID = "";
    /**
     * initHotArticle, initGames and initVideos post to this handler. It is created on the main
     * thread, so the help dialog opens from the message queue after onCreate has finished building
     * the page.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GO_HOT_ARTICLE:
                    new HotArcitleHelpDialog(context,webView).show();
                    break;
                case GO_GAMES:
                    new GamesHelpDialog(context,webView).show();
                    break;
                case GO_VIDEOS:
                    new VideoHelpDialog(context,webView).show();
                    break;
            }
        }
    };
    @Override
    protected void onStart() {
        Log.d("KSYCoreWebViewActivity","onStart");
        // Runs each time the screen becomes visible, so returning from an article opened by a
        // paste fetch shows the paste control again instead of the progress layout.
        createButton.setVisibility(View.INVISIBLE);
        pasteButton.setVisibility(View.VISIBLE);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ShareSDK is initialised on every resume and stopped once in onDestroy.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        // onCreate registers this receiver object twice, once per filter. A single
        // unregisterReceiver call removes both registrations.
        unregisterReceiver(myBroadcastReceiver);
        // webView and webView_index are looked up before any routing. pweb stays null when
        // onCreate redirected to another screen, and webviewDestroy skips nulls.
        webviewDestroy(webView_index);
        webviewDestroy(webView);
        webviewDestroy(pweb);
    }
    /*
    关闭当前Activity时 销毁此webview
     */
    public void webviewDestroy(WebView web){
        // The view is removed from its parent and cleared of child views before destroy() is
        // called, so it is no longer attached to the layout when it is destroyed. A null argument
        // does nothing.
        if(web!=null){
            ViewGroup parent = (ViewGroup) web.getParent();
            if (parent != null) {
                parent.removeView(web);
            }
            web.setVisibility(View.GONE);
            web.removeAllViews();
            web.destroy();
        }
    }
    /*
    微信支付成功后 退出
     */
    public void exit(){
        editor = sp.edit();
        editor.clear();
        // Removing the cached ad lists makes loadBottomAd and loadTopAd fall back to the network
        // for the next account instead of showing this account's ads.
        mCache.remove("bottomAdList");
        mCache.remove("TopAdList");
        Log.i("exit2---","退出后--"+sp.getString("cookie",""));
        MyApplication.getInstance().refreshDate();
        // The login screen opens in login mode through the "login_register" extra, and this screen
        // finishes behind it.
        Intent login = new Intent(context,LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register","login");
        login.putExtras(bundle);
        startActivity(login);
        Toast.makeText(context, "支付成功,请重新登录", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onRestart() {
        Log.d("KSYCoreWebViewActivity","onRestart");
        // Hides any loading overlay still showing on the share popup or the more window when the
        // user returns to this screen.
        if(share != null && share.isloading){
            share.hideHUD();
        }
        if(mMoreWindow != null && MyApplication.getInstance().isloading()){
            mMoreWindow.hideHUD();
        }
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksycore_webview);
        Log.d("KSYCoreWebViewActivity","oncrreat");
        Log.i(TAG, TAG);
        // The same receiver listens for "android.wx.pay" payment results and "updata_bottom_ad"
        // ad-refresh requests. It is registered before any routing, so onDestroy can always
        // unregister it.
        IntentFilter filter = new IntentFilter("android.wx.pay");
        registerReceiver(myBroadcastReceiver,filter);
        context = this;
        mCache = ACache.get(this);
        IntentFilter filter2 = new IntentFilter("updata_bottom_ad");
        registerReceiver(myBroadcastReceiver,filter2);
        // 交互控制
        bottomAD = (BottomAD) findViewById(R.id.bottom_ad);
        layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
        // Base URL of the app. fetchContents uses it to build the index URL of a freshly fetched
        // post.
        original_url = MyApplication.getInstance().getUrl();
        pasteButton = (LinearLayout) findViewById(R.id.pasteLayoutID);
        pasteLayout = (RelativeLayout) findViewById(R.id.paste_id);
        createButton = (LinearLayout) findViewById(R.id.progressBarLayoutID);
        pasteLayout.setOnClickListener(this);
        //截图分享
        real = (RelativeLayout) findViewById(R.id.real);
        real.setVisibility(View.GONE);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        show_images = (ImageView) findViewById(R.id.show_images);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_descption = (TextView) findViewById(R.id.tv_descption);
        img_code = (ImageView) findViewById(R.id.img_code);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        top_ad_layout = (LinearLayout) findViewById(R.id.top_ad_layout);
        scrollView_index = (ScrollView) findViewById(R.id.scrollView_id);
        webView = (WebView) findViewById(R.id.webview);
        webView_index = (WebView) findViewById(R.id.webview_index);
        webView.setVisibility(View.VISIBLE);
        scrollView_index.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        //后退按钮
        back = (RelativeLayout) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        showShare = false;
        //截取链接
        Intent intent = getIntent();
        // Routing by URL content. A "systemBrowser" URL is opened externally. KSYImageAD,
        // WecatAddFans, card-edit-list and history URLs open their own screens only when
        // LinkJudge.judge accepts them. forward_video and little_article open their screens
        // without that check. Anything else falls through to the WebView setup. Every redirect
        // finishes this activity.
        webUrl  = intent.getStringExtra("posturl");
        // A null or empty posturl skips all setup and only shows a toast. handler, sp and the
        // WebView clients then stay unset.
        if (webUrl != null && webUrl.length() != 0){
              if(webUrl.contains("systemBrowser")){
                  Uri uri = Uri.parse(webUrl);
                  Intent in = new Intent("android.intent.action.VIEW", uri );
                  startActivity(in);
                  // No return follows this finish(), but all remaining setup sits in the else
                  // branch, so nothing more runs for this URL.
                  finish();
              }else {

                  if(webUrl.contains("KSYImageAD")){
                      urlFlags = LinkJudge.judge(webUrl);
                      if(urlFlags){
                          Log.i("flag","true");
                          Intent intent1 = new Intent(this, AddImageActivity.class);
                          startActivity(intent1);
                          finish();
                          return;
                      }
                  }
                  if(webUrl.contains("WecatAddFans")){
                      urlFlags = LinkJudge.judge(webUrl);
                      if(urlFlags){
                          Log.i("flag","true");
                          Intent intent1 = new Intent(this, WecatAddFansActivity.class);
                          startActivity(intent1);
                          finish();
                          return;
                      }

                  }
                  if (webUrl.contains("/card/cardedit/list/")){
                      urlFlags = LinkJudge.judge(webUrl);
                      if(urlFlags){
                          Intent intent2 = new Intent(this,End_WebActivity.class);
                          intent2.putExtra("url",webUrl);
                          startActivity(intent2);
                          finish();
                          return;
                      }
                  }
                  if(webUrl.contains("/forward_video")){
                      Intent forward = new Intent(context, ForwardVideoActivity.class);
                      startActivity(forward);
                      finish();
                  }else if(webUrl.contains("little_article")){
                      Log.i("llll----",webUrl);
                      startActivity(new Intent(context, LittleArticleListActivity.class));
                      finish();
                  }else{
                      if(webUrl.contains("history")){
                          urlFlags = LinkJudge.judge(webUrl);
                          if (urlFlags){
                              Bundle bundle = new Bundle();
                              bundle.putString("sideName","数据统计");
                              bundle.putString("url",webUrl);
                              // History pages open a two-tab screen. The first tab is the given
                              // URL and the second is a fixed coupon-log page; the tab names
                              // travel in the same bundle.
                              bundle.putString("url2","https://h5.m.app.example/ad/coupon/log/?vl=1");
                              bundle.putString("name2","优惠券领取");
                              Intent _intent=new Intent(this,KSYSegmentWebActivity.class);
                              _intent.putExtras(bundle);
                              startActivity(_intent);
                              finish();
                              return;
                          }
                      }
                      // pweb gets JavaScript and DOM storage but no clients. It is only used by
                      // fetchContents to request the image-fetch URL of a new post.
                      pweb = (WebView) findViewById(R.id.preloadweb);
//            预下载编辑的模版
                      pweb.getSettings().setJavaScriptEnabled(true);
                      pweb.requestFocus();
                      pweb.getSettings().setLoadWithOverviewMode(true);
                      pweb.getSettings().setSupportZoom(true);
                      pweb.getSettings().setBuiltInZoomControls(true);
                      pweb.getSettings().setDomStorageEnabled(true);
                      pweb.getSettings().setUseWideViewPort(true);
                      bar = (ProgressBar) findViewById(R.id.ksy_core_progress);
                      titleTextView = (TextView) findViewById(R.id.tvTitle);
                      webView.getSettings().setJavaScriptEnabled(true);
                      webView.requestFocus();
                      //5.0提供了Mix content的支持。如果有你的app需要允许在https中对来自http的内容支持，请看下面的代码，将MIXED_CONTENT_ALWAYS_ALLOW标志传给setMixedContentMode()方法
                      if (MyApplication.IS_ANDROID_21)
                          webView.getSettings()
                                  .setMixedContentMode(
                                          WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

                      webView.getSettings().setLoadsImagesAutomatically(true);
                      webView.getSettings().setBlockNetworkImage(false);
                      webView.getSettings().setBlockNetworkLoads(false);
                      webView.getSettings().setLoadWithOverviewMode(true);
                      webView.getSettings().setSupportZoom(true);
                      webView.getSettings().setBuiltInZoomControls(true);
                      webView.getSettings().setDomStorageEnabled(true);
                      webView.getSettings().setUseWideViewPort(true);
                      // Each WebView gets its own mJsOperation exposed as "client". It is built
                      // with webUrl as it is at this point, before the "/index/" branch appends
                      // "&hidead=1", so the interface holds the URL without that suffix.
                      webView.addJavascriptInterface(new mJsOperation(this,context,webView,webView_index,webUrl), "client");
                      webView.setWebViewClient(new WVClient());
                      // One chrome client is shared by both WebViews, so titles and progress from
                      // either one update the same title text and progress bar.
                      WebChromeClient wvcc = new WebChromeClient() {
                          @Override
                          public void onReceivedTitle(WebView view, String title) {
                              super.onReceivedTitle(view, title);
                              Log.i("title",title);
                              String s = title;
                              // Titles of 10 or more characters are cut to their first 10
                              // characters plus "...". A 10-character title therefore gains the
                              // suffix, and a 9-character title is shown unchanged.
                              if(title.length()>=10){
                                   s = title.substring(0,10)+"...";
                              }
                              titleTextView.setText(s);
                          }

                          @Override
                          public void onProgressChanged(WebView view, int newProgress) {
                              super.onProgressChanged(view, newProgress);
                              // Progress 0 shows the bar and 100 hides it as GONE. For values in
                              // between, the bar is made visible only if it is INVISIBLE, so a bar
                              // left GONE by an earlier finished load reappears only when a 0 is
                              // reported.
                              if (newProgress == 0) {
                                  bar.setVisibility(View.VISIBLE);
                              }
                              if (newProgress == 100) {
                                  bar.setVisibility(View.GONE);
                              } else {
                                  if (View.INVISIBLE == bar.getVisibility()) {
                                      bar.setVisibility(View.VISIBLE);
                                  }

                                  bar.setProgress(newProgress);
                              }
                          }
                      };
                      webView.setWebChromeClient(wvcc);

                      webView_index.getSettings().setJavaScriptEnabled(true);
                      webView_index.requestFocus();
                      //5.0提供了Mix content的支持。如果有你的app需要允许在https中对来自http的内容支持，请看下面的代码，将MIXED_CONTENT_ALWAYS_ALLOW标志传给setMixedContentMode()方法
                      if (MyApplication.IS_ANDROID_21)
                          webView_index.getSettings()
                                  .setMixedContentMode(
                                          WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                      webView_index.getSettings().setLoadsImagesAutomatically(true);
                      webView_index.getSettings().setBlockNetworkImage(false);
                      webView_index.getSettings().setBlockNetworkLoads(false);
                      webView_index.getSettings().setLoadWithOverviewMode(true);
                      webView_index.getSettings().setSupportZoom(true);
                      webView_index.getSettings().setBuiltInZoomControls(true);
                      webView_index.getSettings().setDomStorageEnabled(true);
                      webView_index.getSettings().setUseWideViewPort(true);
                      webView_index.addJavascriptInterface(new mJsOperation(this,context,webView,webView_index,webUrl),"client");
                      webView_index.setWebViewClient(new WVClient());
                      webView_index.setWebChromeClient(wvcc);
                      // Toolbar setup. The URL fragments are tested in this order and the first
                      // match decides which buttons and help dialog appear. Pages matching none of
                      // them hide the share button.
                      if (webUrl.contains("yunCard")){
                          Button btn = (Button)findViewById(R.id.btn_share_ad);
                          btn.setVisibility(View.VISIBLE);
                          btn.setOnClickListener(this);
                      }else if (webUrl.contains("/to_hot_article/")){
                          Log.i("to_hot_article","to_hot_article");
                          user_help = (RelativeLayout) findViewById(R.id.user_help_id);
                          user_help.setVisibility(View.VISIBLE);
                          pasteLayout.setVisibility(View.VISIBLE);
                          user_help.setOnClickListener(this);
                          // The first visit to each list page opens its help dialog automatically.
                          // After that, the user_help button reopens it through onClick.
                          initHotArticle();
                      }else if (webUrl.contains("/games/list/")){
                          user_help = (RelativeLayout) findViewById(R.id.user_help_id);
                          user_help.setVisibility(View.VISIBLE);
                          user_help.setOnClickListener(this);
                          initGames();
                      }else if (webUrl.contains("/videos/list/")){
                          user_help = (RelativeLayout) findViewById(R.id.user_help_id);
                          user_help.setVisibility(View.VISIBLE);
                          user_help.setOnClickListener(this);
                          initVideos();
                      }else if(webUrl.contains("/index/")){
                          // Example: ".../index/12?vl=1" becomes ".../index/12?vl=1&hidead=1". The
                          // suffix begins with "&", so it assumes the URL already carries a query
                          // string.
                          webUrl = webUrl+"&hidead=1";
                          Log.i("webUrl---",webUrl);
                          Button btn = (Button)findViewById(R.id.btn_share_ad);
                          btn.setVisibility(View.VISIBLE);
                          btn.setOnClickListener(this);
                          top_ad_layout.setFocusable(true);
                          webView_index.setFocusable(false);
                          if (webUrl.contains("/index/")){
                              Button btn_article_edit = (Button) findViewById(R.id.btn_article_edit);
                              btn_article_edit.setVisibility(View.VISIBLE);
                              btn_article_edit.setOnClickListener(this);
                          }
                          Button btnShare = (Button) findViewById(R.id.btn_directshare);
                          btnShare.setVisibility(View.GONE);
                          btnShare.setOnClickListener(this);
                          layout.setVisibility(View.VISIBLE);
                          // On index pages the scroll view holding webView_index and the ad views
                          // replaces webView. The top ad comes from cache or network, and the
                          // bottom ad strip is rebuilt from BottomAD.adData.
                          scrollView_index.setVisibility(View.VISIBLE);
                          webView.setVisibility(View.GONE);
                          top = (ImageView)findViewById(R.id.top_ads);
                          top_edit = (Button) findViewById(R.id.top_edit);
                          loadTopAd();
                          top_edit.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                  // The edit permission and membership flags are read from
                                  // MyApplication when the button is tapped, not from this
                                  // activity's own fields.
                                  top_can_edit(MyApplication.getInstance().getTop_ad_edit(),MyApplication.getInstance().getIs_member());
                              }
                          });
                          loadBottomAd();
                      }else if(webUrl.contains("/vhome/")) {
                          Button btn = (Button) findViewById(R.id.btn_share_ad);
                          btn.setVisibility(View.VISIBLE);
                          btn.setOnClickListener(this);
                          // vhome pages get a share button and an add button. The add button opens
                          // the "vhomeEdit" variant of the same URL through onClick.
                          final RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_btn_add);
                          layout.setVisibility(View.VISIBLE);
                          Button btnAdd_s = (Button) findViewById(R.id.btn_add_s);
                          btnAdd_s.setOnClickListener(this);
                      }else if(webUrl.contains("/edit_top_gg/")){
                          Button btn = (Button)findViewById(R.id.btn_share_ad);
                          btn.setVisibility(View.GONE);
                          Button button = (Button) findViewById(R.id.btn_save_ad);
                          button.setVisibility(View.VISIBLE);
                          button.setOnClickListener(this);
                      }else if (webUrl.contains("/help/")){
                          Button btn = (Button)findViewById(R.id.btn_share_ad);
                          btn.setVisibility(View.GONE);
                          btn.setOnClickListener(this);
                      } else if (webUrl.contains("/invite_friend/")) {
                          final RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                          invite_btn.setVisibility(View.VISIBLE);
                          invite_btn.setOnClickListener(this);
                      } else if (webUrl.contains("/test/invite")) {
                          final RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                          invite_btn.setVisibility(View.VISIBLE);
                          invite_btn.setOnClickListener(this);
                      }else if (webUrl.contains("/vshang/story/detail/")) {
                          Button btn = (Button)findViewById(R.id.btn_share);
                          btn.setVisibility(View.VISIBLE);
                          btn.setOnClickListener(this);
                      }
                      else{
                          Button btn = (Button)findViewById(R.id.btn_share_ad);
                          btn.setVisibility(View.GONE);
                      }
                      // sp and editor are set only on this path. readLocalImage, directShare,
                      // shareAction and the payment branch of the receiver all read sp.
                      sp = PreferenceManager.getDefaultSharedPreferences(this);
                      editor = sp.edit();
                      String cookie = sp.getString("cookie","");
                      // CookieHelper.synCookies receives the saved cookie for webUrl before either
                      // WebView starts loading that URL.
                      new CookieHelper().synCookies(context,webUrl,cookie);
                      service_tel = sp.getString("service_tel","");
                      Log.i("service----","service_tel:"+service_tel);
                      // "/index/" pages load in webView_index with the "&hidead=1" suffix, and
                      // every other page loads in webView.
                      if(webUrl.contains("/index/")){
                          webView_index.loadUrl(webUrl);
                      }else {
                          webView.loadUrl(webUrl);
                      }
                      /*
                 *  消息 传递 处理
                 */
                      handler = new Handler() {
                          @Override
                          public void handleMessage(Message msg) {
                              switch (msg.what){
                                  case HANDLE_CODE_GETPOSTID:
                                      createButton.setVisibility(View.INVISIBLE);
                                      pasteButton.setVisibility(View.VISIBLE);
                                      String url = "https://h5.m.app.example/index/" + post_id+"?vl=1";
                                      Intent intent = new Intent(KSYCoreWebViewActivity.this,KSYCoreWebViewActivity.class);
                                      intent.putExtra("posturl",url);
                                      startActivity(intent);
                                      isFetch = true;
                                      break;
                                  case HANDLE_CODE_FETCH:
                                      fetchFail();
                                      // fetchFail decides whether a dialog is still needed.
                                      // cancel() then ends the Timer and its thread.
                                      timer.cancel();
                                      break;
                                  case 24:
                                      Log.i("top_edit","top_edit");
                                      Intent intent1 = new Intent(KSYCoreWebViewActivity.this,EditTopAdActivity.class);
                                      startActivityForResult(intent1,TOP_EDIT);
                                      break;
                                  case 12:
                                      Log.i("setVersion---","setVersion"+version);
                                      webView.loadUrl("javascript:setVersion('"+version+"')");
                                      webView_index.loadUrl("javascript:setVersion('"+version+"')");
                                      break;
                                  case HANDLE_CODE_COPYURL:
                                      // The paste message runs clipAction on the main thread,
                                      // where it reads the clipboard and changes the button views.
                                      isFetch = false;
                                      clipAction();
                                      break;
                                  case 333:
                                      Log.i("show_images2222",share_imageUrl);
                                      showImage.show("https://cdn.example/20160911/23544431c814d3921b9f2c17fe472458?imageView2/1/w/200/h/200",
                                              show_images,false,true,0);
                                      break;
                              }
                              super.handleMessage(msg);
                          }
                      };
                  }

              }
        }else{
            Toast.makeText(context,"网络不稳定，请升级网络",Toast.LENGTH_SHORT).show();
        }
    }
    //    加载html5的WebView
    final class WVClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);
            // These schemes are matched with contains, so the fragment anywhere in the URL hands
            // it to the system's view handler.
            if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                urlFlags = LinkJudge.judge(url);
                Log.i("url--------",url);
                // A URL that LinkJudge accepts and that differs from this page's webUrl opens a
                // new screen; game detail pages go to KSYGamesAdActivity. The page's own URL
                // reloads in place, and rejected URLs go to the external browser. Returning true
                // means the WebView never follows a link by itself. On index pages webUrl includes
                // the "&hidead=1" suffix for this comparison.
                if(urlFlags && !url.equals(webUrl)) {
                    if (url.contains("/games/show/")) {
                        Intent intent = new Intent(KSYCoreWebViewActivity.this, KSYGamesAdActivity.class);
                        intent.putExtra("url",url);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(KSYCoreWebViewActivity.this, KSYCoreWebViewActivity.class);
                        intent.putExtra("posturl", url);
                        startActivity(intent);
                    }
                }else if(urlFlags){
                    view.loadUrl(url);
                }else{
                    // 外部链接交给系统浏览器，不在带 JS 接口的 WebView 中打开
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时不继续加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            // Cleared on the first finished page. Nothing in this class sets it back to true.
            isloading=false;
            super.onPageFinished(view, url);
        }
    }
    public void setImageInfo(final String title , final String descption, final String imageUrl, final String url){
        // Stores the share title, description, image and link, then passes them together with the
        // share-card views to showImage.setImageInfo, which fills the card.
        share_title = title;
        share_descption = descption;
        share_imageUrl = imageUrl;
        share_url = url;
        Log.i("title---",title);
        Log.i("descption---",descption);
        Log.i("imageUrl---",imageUrl);
        Log.i("url---",url);
        showImage.setImageInfo(context, share_title, share_descption, share_imageUrl, share_url,
                this, tv_title, real, tv_descption, img_code, show_images);
    }

    /*
    底部广告更新 与 微信支付结果 广播
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("updata_bottom_ad")) {
                // An ad-refresh broadcast always refetches the bottom ads from the network and
                // skips the cache.
                loadUserAds();
            }
            if(intent.getAction().equals("android.wx.pay")){
                String status = intent.getStringExtra("status");
                if (status.equals("success")){
                    if (sp.getString("wx_pay_type","").equals("1") && sp.getString("wx_pay_type","").equals("2") && sp.getString("wx_pay_type","").equals("5") && sp.getString("wx_pay_type","").equals("6")){
                        if(sp.getString("wx_pay_type","").equals("2")){
                            exit();
                        }
                    }else {
                        Toast.makeText(KSYCoreWebViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        webView.loadUrl("javascript:paySuccess(200)");
                    }
                }else if(status.equals("cancel")){
                    Toast.makeText(KSYCoreWebViewActivity.this, "已取消", Toast.LENGTH_SHORT).show();
                    webView.loadUrl("javascript:paySuccess(300)");
                }else {
                    Toast.makeText(KSYCoreWebViewActivity.this, "不知原因", Toast.LENGTH_SHORT).show();
                    webView.loadUrl("javascript:paySuccess(300)");
                }
            }
        }
    };
    /*
     对获得的有效的url  进行粘贴的相关操作
     */
    private void clipAction() {
        // Reads the first clipboard item and trims it to its last URL. Own-site post links are
        // resolved through getPostId, other links of at least 3 characters go to dofetch, and an
        // empty clipboard or too-short text shows the fetch dialog and reports reason 3.
        isFetch = false;
        // Above API level 11 the content ClipboardManager is used. The older
        // android.text.ClipboardManager path calls dofetch directly, without the own-site or
        // length checks.
        if(Build.VERSION.SDK_INT>11){
            ClipboardManager mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (!mClipboard.hasPrimaryClip()){
                isFetch = false;
                createButton.setVisibility(View.INVISIBLE);
                pasteButton.setVisibility(View.VISIBLE);
                new FetchArticleDialog(context,service_tel).show();
                isFetch = true;
                Log.e("xie", "paste_error_4");
                fetch_fail("",3);
            }else {
//                从剪切板中获得当前的剪切内容
                ClipData clipData = mClipboard.getPrimaryClip();
                clipData.getItemCount();
                // Only the first clip item is read. coerceToText turns non-text items such as URIs
                // into text.
                ClipData.Item item = clipData.getItemAt(0);
//            从剪切板中获取文本数据
                fetchUrl = item.coerceToText(context).toString();
                // After getRightPasteUrl, text without "http" becomes "", which then fails the
                // length test below.
                fetchUrl = getRightPasteUrl(fetchUrl);
                Log.i("fetchurl-----",fetchUrl);
//            本站自己的文章 直接获取post_id
                if (fetchUrl.contains("m.app.example/post")) {
                    Log.d("contain", "本站自己的fetchUrl:" + fetchUrl);
                    getPostId();
                } else {
                    Log.e("copy dsdsd fetchUrl", fetchUrl);
                    if(fetchUrl!= null && fetchUrl.length()>=3){
                        dofetch();
                    }else{
                        createButton.setVisibility(View.INVISIBLE);
                        pasteButton.setVisibility(View.VISIBLE);
                        new FetchArticleDialog(context,service_tel).show();
                        isFetch = true;
                        Log.e("xie", "paste_error_5");
                        fetch_fail(fetchUrl,3);
                    }
                }
            }
        }else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if(c.getText()!=null){
                fetchUrl = c.getText()+"";
                fetchUrl = getRightPasteUrl(fetchUrl);
                Log.i("fetchurl-----",fetchUrl);
                dofetch();
            }else{
                createButton.setVisibility(View.INVISIBLE);
                pasteButton.setVisibility(View.VISIBLE);
                new FetchArticleDialog(context,service_tel).show();
                Log.e("xie", "剪切板没有内容");
                fetch_fail("",3);
                isFetch = true;
            }
        }
    }

    public String  getRightPasteUrl(String oldUrl){
        String url = "";
        if(oldUrl.contains("http")){
            url = oldUrl.substring(oldUrl.lastIndexOf("http"));
        }
        return url;
    }
    /*
   执行抓取
    */
    public void dofetch() {
        // Arms a one-shot 20000 ms timer that posts HANDLE_CODE_FETCH, resets the per-fetch state,
        // and downloads the page on a new thread. An IOException there is only printed, so the
        // timer later reports the failure with reason 4.
        isFetch = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = HANDLE_CODE_FETCH;
                handler.sendMessage(message);
            }
        },20000) ;
        base64IMG ="";
        src = "";
        post_id = 0;
        uploadcount = 0;
        urls.clear();
        uploadImages.clear();
        downloadBitmap = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getURLContent(fetchUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /*
    来获取html中的内容
    返回到fetchContent中
     */
    private void getURLContent(String url_string) throws IOException {
        // getEncode downloads the page once with the default charset and stores it in
        // fetchContent. Only when the declared charset is not UTF-8 is the page read again with
        // that charset and fetchContent replaced. For example, "gbk" becomes "GBK" and triggers
        // the second read, while "utf-8" is upper-cased to "UTF-8" and does not.
        URL url = new URL(url_string);
        URLConnection urlConn = url.openConnection();

        String str_code = getEncode(url_string).trim().toUpperCase();
        Log.e("xie", "str_code = " + str_code);
        if (!str_code.equals("UTF-8")) {
            // 非UTF-8的网页按其编码重新读取
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), str_code));
            StringBuilder sb = new StringBuilder();
            String s;
            while ((s = reader.readLine()) != null) {
                sb.append(s);
            }
            reader.close();
            fetchContent = sb.toString();
        }
            // Runs on the download thread in both cases and hands the server submission to
            // doAsync.
            fetchContents();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /*
    获取网页的编码
    来使用对应的编码输出编码的各自不同信息
     */
    private String getEncode(String url_string) throws IOException {
        // Returns "UTF-8" unless one of three patterns matches. They are tried in order: an XML
        // declaration's encoding, an http-equiv Content-Type charset, and a meta charset
        // attribute. For example, `<meta charset="gbk">` yields "gbk", returned as written and
        // normalised by the caller.
        String encode = "UTF-8";

        URL url = new URL(url_string);
        URLConnection urlConn = url.openConnection();

        String inStr = "";
        // No charset is given, so the stream is decoded with the platform default. Lines are
        // joined without their line breaks.
        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
        StringBuilder sb = new StringBuilder();
        String s;
        while ((s = reader.readLine()) != null) {
            sb.append(s);
        }
        reader.close();
        inStr = sb.toString();
        fetchContent = inStr;
        Log.e("xie", "fetchContent" + fetchContent);
        Pattern xmlPattern = Pattern.compile("xml.*?encoding=\"(.*?)\"");
        // The patterns are case-sensitive and need double quotes and this exact attribute layout.
        // Pages declaring their charset any other way are treated as UTF-8.
        Pattern contentPattern = Pattern
                .compile("meta http-equiv=\"Content-Type\" content=\".*?charset=(.*?)\"");
        Pattern metaPattern = Pattern.compile("meta charset=\"(.*?)\"");
        Matcher xmlMatcher = xmlPattern.matcher(inStr);
        if (xmlMatcher.find()) {
            encode = xmlMatcher.group(1);
            Log.e("xie", "fetchContent" + encode);
        } else {
            Matcher contentMatcher = contentPattern.matcher(inStr);
            if (contentMatcher.find()) {
                encode = contentMatcher.group(1);
            } else {
                Matcher metaMatcher = metaPattern.matcher(inStr);
                if (metaMatcher.find()) {
                    encode = metaMatcher.group(1);
                }
            }
        }
        return encode;
    }
    /*
    将抓取到的网页内容提交到服务器
     */
    private void fetchContents(){
        // The callable posts the clipboard URL, the downloaded HTML and the stored user id to the
        // fetch endpoint and returns the raw JSON. The callback parses the article, starts the
        // image uploads and opens the new post.
        doAsync(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        Log.d("fetchContent","fetchContent");
                        List<NameValuePair> params = new ArrayList<>();
                        String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId","");
                        Log.d("userid","userid:"+userId);
                        params.add(new BasicNameValuePair("url", fetchUrl));
                        params.add(new BasicNameValuePair("content", fetchContent));
                        params.add(new BasicNameValuePair("user_id", userId));
                        String json = ServerProxy.invokes(api + "/api/url/fetch/", params);
                        Log.e("doAsync","doAsync");
                        Log.i("json----",json);
                        return json;
                    }
                },
                new AsyncUtil.Callback<String>() {
                    @Override
                    public void onCallback(final String json) {
                        if(json == null){
                            Log.d("onCallback","json == null");
                            // A null response shows the dialog only when isFetch is already true.
                            // While the fetch is still marked open, the timeout in fetchFail
                            // reports it instead, with reason 4.
                            if(isFetch) {
                                createButton.setVisibility(View.INVISIBLE);
                                pasteButton.setVisibility(View.VISIBLE);
                                new FetchArticleDialog(context,service_tel).show();
                                isFetch = true;
                                fetch_fail(fetchUrl,2);
                                Log.e("xie", "paste_error_1");
                                Log.e("doAsync", "null");
                            }
                        }else{
                            try {
                                Gson gson = new Gson();
                                // Any missing part of the response, such as a null article or urls
                                // list, throws inside this try. The catch block below then shows
                                // the dialog and reports reason 2.
                                ArticleBean ab = gson.fromJson(json,ArticleBean.class);
                                ArticleBean.Article article = ab.article;
                                // This local String shadows the int post_id field. It is the id
                                // from the response and is used in both URLs below.
                                final String post_id=article.post_id;
                                count=article.count;
                                System.out.println("count:"+count);
                                List<ArticleBean.Article.UrlsBean> urls = article.urls;
                                final List<Map> list=new ArrayList<>();
                                // Each url entry becomes a map of token, filename and o_url. The
                                // filename and token fields are also overwritten on each pass and
                                // end up holding the last entry's values.
                                for(int k=0;k<urls.size();k++){
                                    map = new HashMap<>();
                                    String d_url = urls.get(k).d_url;
                                    String o_url = urls.get(k).o_url;
                                    String r_url = urls.get(k).r_url;
                                    filename = urls.get(k).filename;
                                    token = urls.get(k).token;
                                    System.out.println("tokden:"+token);
                                    map.put("token",token);
                                    map.put("filename",filename);
                                    map.put("o_url",o_url);
                                    list.add(k,map);
                                    System.out.println("filename:"+filename);
                                }
                                // Example: a count of 5 gives LoadNumber 3, and a count of 2 gives
                                // 2. Only the first LoadNumber entries of list are read, so count
                                // must not exceed the size of urls.
                                if(count>3){
                                    LoadNumber=3;
                                }else{
                                    LoadNumber=count;
                                }

                                Log.i("LoadNumber---",LoadNumber+"");
                                // For each image: download the bitmap and skip it if that fails,
                                // save it locally, request an upload token synchronously, then
                                // upload the saved file to storage under its filename using the
                                // token from the article response, deleting the local copy when
                                // the upload completes. The token request's own response body is
                                // not read.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int g = 0; g < LoadNumber; g++) {
                                            Map map = list.get(g);
                                            String o_url = (String) map.get("o_url");
                                            final String filename = (String) map.get("filename");
                                            final String token = (String) map.get("token");
                                            Bitmap bitmap = showImage.loadBitmap(o_url, false, false, 0);
                                            if (bitmap == null) {
                                                continue;   // 图片下载失败则跳过
                                            }
                                            // Example: filename "a.jpg" at g = 1 is saved locally
                                            // as "a.jpg1". The index suffix keeps local files
                                            // apart, while the upload key stays "a.jpg".
                                            final String localName = filename + g;
                                            System.out.println("cishu:" + g);
                                            try {
                                                FileUtils.savaBitmap(localName, bitmap);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            AsyncHttpClient client = new SyncHttpClient();   // 子线程中没有 Looper，同步请求
                                            client.post("https://api.upload.example/api/qiniu/token/", new RequestParams(), new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                    final UploadManager uploadManager = new UploadManager();
                                                    // The upload starts only inside onSuccess. When the
                                                    // token request fails, the saved file is neither
                                                    // uploaded nor deleted.
                                                    uploadManager.put(FileUtils.getStorageDirectory() + File.separator + localName, filename, token, new UpCompletionHandler() {
                                                        @Override
                                                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                            System.out.println("返回信息:" + responseInfo.statusCode);
                                                            File file = new File(FileUtils.getStorageDirectory() + File.separator + localName);
                                                            boolean delete = file.delete();
                                                            System.out.println("delete:" + delete);
                                                        }
                                                    }, null);
                                                }

                                                @Override
                                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                            });
                                        }
                                    }
                                }).start();
                                // pweb requests the image-fetch URL right away and does not wait
                                // for the upload thread started just above.
                                pweb.loadUrl(api+"/api/post/image/fetch/?post_id="+post_id);
                                final String url = original_url+"/index/"+post_id+"?vl=1";
                                urlFlags = LinkJudge.judge(url);
                                // isFetch becomes true only when the URL passes LinkJudge.
                                // Otherwise nothing is shown here, and the pending timer's
                                // fetchFail shows the dialog.
                                if(urlFlags) {
                                    Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                                    intent.putExtra("posturl", url);
                                    startActivity(intent);
                                    isFetch = true;
                                }
                            }catch (Exception e){
                                // A parse failure or any other exception in the callback restores
                                // the paste button, shows the dialog and reports reason 2.
                                createButton.setVisibility(View.INVISIBLE);
                                pasteButton.setVisibility(View.VISIBLE);
                                new FetchArticleDialog(context,service_tel).show();
                                fetch_fail(fetchUrl,2);
                                Log.e("xie", "paste_error_2");
                                isFetch = true;
                                Log.d("Exception","Exception?/"+e.toString());
                                LogUtil.e(e);
                            }
                        }
                    }
                });
    }
    /*
    获取本站文章链接的post_id
     */
    private void getPostId() {
        // Looks up the id of an own-site post on a plain thread. No timeout timer is armed for
        // this path.
        Log.i("PostId-------",fetchUrl);
        /* 开启一个新线程，在新线程里执行耗时的方法 */
        new Thread() {
            @Override
            public void run() {
//              HttpGet连接对象
                String uriAPI = api +"/api/post/id/?url="+Uri.encode(fetchUrl);   // 链接后带空格或文字时也是合法地址
                HttpGet httpRequest = new HttpGet(uriAPI);
                Log.e("uriAPI", "uriAPI:" + uriAPI);
                try {
//                  取得HttpResponse
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpclient.execute(httpRequest);
                    Log.d("request", "code:" + httpResponse.getStatusLine().getStatusCode());

                    //	若状态码为200 ok
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
//                      取出回应字串
                        String strResult = EntityUtils.toString(httpResponse
                                .getEntity());
//                      Get请求的Json数据
                        Log.e("result", strResult);
                        Gson gson = new Gson();
                        PostBean ab = gson.fromJson(strResult,PostBean.class);
                        // PostBean.getMsg supplies the numeric id, which is stored in the post_id
                        // field. The handler then builds and opens the index URL on the main
                        // thread.
                        post_id=ab.getMsg();
                        Log.i("psoettttttttt",post_id+"");
                        Message message = new Message();
                        message.what = HANDLE_CODE_GETPOSTID;
                        handler.sendMessage(message);
                    } else {
                        // A non-200 answer shows the fetch dialog and reports reason 2 on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createButton.setVisibility(View.INVISIBLE);
                                pasteButton.setVisibility(View.VISIBLE);
                                new FetchArticleDialog(context,service_tel).show();
                                isFetch = true;
                                fetch_fail(fetchUrl,2);
                            }
                        });
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // 网络失败：恢复粘贴按钮并提示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fetchFail();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /*
    抓取超时或网络失败处理
     */

    private void fetchFail(){
        // The paste button is always restored. The dialog and the reason-4 report happen only if
        // nothing has been shown yet for this fetch, and isFetch then blocks any repeat.
        createButton.setVisibility(View.INVISIBLE);
        pasteButton.setVisibility(View.VISIBLE);
        if(!isFetch) {
            createButton.setVisibility(View.INVISIBLE);
            pasteButton.setVisibility(View.VISIBLE);
            new FetchArticleDialog(context,service_tel).show();
            isFetch = true;
            fetch_fail(fetchUrl,4);
            Log.e("xie", "paste_error_3");
        }
    }
    /*
    热点文章初始化
     */
    private void initHotArticle(){
        // Each list screen keeps its own preferences file with an "isFirstIn" flag that defaults
        // to true. The flag is committed as false right after the dialog message is posted, so the
        // dialog opens automatically on the first visit only.
        SharedPreferences hotArticle = getSharedPreferences("hotArticle", 0);
        isFirstIn = hotArticle.getBoolean("isFirstIn",true);
        if(isFirstIn){
            Message message = Message.obtain();
            message.what = GO_HOT_ARTICLE;
            mHandler.sendMessage(message);
            SharedPreferences.Editor editor1 = hotArticle.edit();
            editor1.putBoolean("isFirstIn",false);
            editor1.commit();
        }
    }
    /*
    视频初始化
     */
    private void initVideos(){
        // Same first-visit rule as initHotArticle, stored in the "Videos" preferences file.
        SharedPreferences videos = getSharedPreferences("Videos", 0);
        isFirstIn = videos.getBoolean("isFirstIn",true);
        if(isFirstIn){
            Message message = Message.obtain();
            message.what = GO_VIDEOS;
            mHandler.sendMessage(message);
            SharedPreferences.Editor editor1 = videos.edit();
            editor1.putBoolean("isFirstIn",false);
            editor1.commit();
        }
    }
    /*
    热门游戏初始化
    */
    private void initGames(){
        // Same first-visit rule as initHotArticle, stored in the "games" preferences file.
        SharedPreferences games = getSharedPreferences("games", 0);
        isFirstIn = games.getBoolean("isFirstIn",true);
        if(isFirstIn){
            Message message = Message.obtain();
            message.what = GO_GAMES;
            mHandler.sendMessage(message);
            SharedPreferences.Editor editor1 = games.edit();
            editor1.putBoolean("isFirstIn",false);
            editor1.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes any open share popup and clears showShare.
        if(share != null){
            showShare =false;
            share.dismiss();
        }
    }

    /*
    回退  整个 页面 回到上一个 activity
    分享按钮 分享功能 分别对应不同的jS 操作
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                Log.d("CoreWeb","btnBackClick");
                // The launching intent is returned with flag "false". A caller that started this
                // screen under WEB_SKIP reloads only when the flag is "true".
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("flag","false");
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.btn_share:
                loading_layout.setVisibility(View.VISIBLE);
                real.setVisibility(View.VISIBLE);
                // Shows the loading and share-card views, then calls the page's postShare with no
                // arguments. The index page's share instead passes ad ids through shareAction.
                webView.loadUrl("javascript:postShare()");
                break;
            case R.id.btn_add_s:
                Intent intent2 = new Intent(this, KSYCoreWebViewActivity.class);
                // Example: ".../vhome/5" becomes ".../vhomeEdit/5". String.replace changes every
                // occurrence of "vhome" in the URL.
                String url = webUrl.replace("vhome","vhomeEdit");
                Log.i("vhomeedit",""+url);
                urlFlags = LinkJudge.judge(url);
                Log.i("add-----","add");
                Log.i("posturl-----",url);
                if (urlFlags){
                    intent2.putExtra("posturl",url);
                    startActivityForResult(intent2,WEB_SKIP);
                }
                break;
            case R.id.btn_article_edit:
                 /* 有文章编辑权限时进入编辑页面，否则弹出付费对话框 */
                if(MyApplication.getInstance().getArticle_edit()==1){
                    Intent intent1 = new Intent(this,KSYEditAriticleActivity.class);
                    // Example: ".../index/12?vl=1&hidead=1" becomes
                    // ".../post/edit/12?vl=1&hidead=1".
                    String editUrl = webUrl.replace("index","post/edit");
                    urlFlags = LinkJudge.judge(editUrl);
                    if (urlFlags){
                        intent1.putExtra("posturl",editUrl);
                        startActivityForResult(intent1,editRequestCode);
                    }
                }else{
                    new PayDialog(context).show();
                }

                break;
            case R.id.btn_save_ad:
                if(webUrl.contains("/edit_top_gg/"))
                    saveTopAds();
                break;
            case R.id.btn_share_ad:
                loading_layout.setVisibility(View.VISIBLE);
                real.setVisibility(View.VISIBLE);
                if(webUrl.contains("yunCard")){
                    shareYunCard();
                }else if(webUrl.contains("/to_hot_article/")){
                    shareHistory();
                }
                else if (webUrl.contains("/index/")) {
                    real.setVisibility(View.VISIBLE);
                    // The bottom ad id and type are read from the ad currently shown in BottomAD
                    // right before sharing, so the share matches what is on screen.
                    bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
                    bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
                    // touchFlag is cleared here and set back to true at the start of shareAction.
                    if (touchFlag) {
                        touchFlag = false;
                        shareAction();
                    } else {
                        touchFlag = true;
                    }
                } else if (webUrl.contains("/vhome/")) {
                    shareWeiHome();
                }else if(webUrl.contains("/help/")){
                    shareHelp();
                }
                break;
            case R.id.invite_btn:
                share_invite_friend();
                break;
            case R.id.user_help_id:
                if (webUrl.contains("/to_hot_article/")){
                    new HotArcitleHelpDialog(context,webView).show();
                }else if (webUrl.contains("/games/list/")){
                    new GamesHelpDialog(context,webView).show();
                }else if (webUrl.contains("/videos/list/")){
                    new VideoHelpDialog(context,webView).show();
                }
                break;
            case R.id.paste_id:
                Log.i("canpastelink---",""+ MyApplication.getInstance().getCan_paste_link());
                // Pasting a link requires can_paste_link == 1; other users get the pay dialog.
                if (MyApplication.getInstance().getCan_paste_link() == 1 ){
                    Log.i("11111111",""+pasteButton.isShown());
                    // A tap while the progress layout is showing finds the paste button hidden and
                    // does nothing, so only one fetch starts at a time.
                    if(pasteButton.isShown()){
                        Log.i("111111","22222");
                        pasteButton.setVisibility(View.INVISIBLE);
                        createButton.setVisibility(View.VISIBLE);
                        Message message = new Message();
                        message.what = HANDLE_CODE_COPYURL;
                        handler.sendMessage(message);
                    }
                }else{
                    new PayDialog(context).show();
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled by three separate blocks: the article editor, the crop screen, and
        // the switch for the remaining request codes.
        Log.e("QRCodeFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==editRequestCode && data != null){
            if(data.getStringExtra("postadId")!=null && !data.getStringExtra("postadId").equals("")){
                String postadId = data.getStringExtra("postadId");
                Log.i("webUrl----",webUrl);
                Log.i("postadId",postadId);
                // Example: for ".../index/12?vl=1&hidead=1" with postadId "34", sub is "12" (from
                // after "index/" up to "?vl"). Both WebViews then load
                // ".../index/34?vl=1&hidead=1".
                int indx = webUrl.indexOf("index/");
                Log.e("Index","indx:"+indx);
                int endindex = webUrl.indexOf("?vl");
                Log.e("Index","endindex:"+endindex);
                String sub = webUrl.substring(indx+6, endindex);
                Log.e("Index","sub:"+sub);
                webUrl = webUrl.replace(sub,postadId);
                webView.loadUrl(webUrl);
                webView_index.loadUrl(webUrl);
            }else{
                // Without a new id, only webView is reloaded.
                webView.reload();
            }

        }
        if (requestCode == REQ_CODE_CROPPhOTO && data != null){
            Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
            // The crop screen returns the image bytes in the "bitmap" extra. They are decoded,
            // re-encoded as base64 with a PNG data-URI prefix, and passed with webView to
            // showImage.uploadEditImg.
            byte [] b=data.getByteArrayExtra("bitmap");
            if(b!=null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    Log.i("size:", "" + showImage.getBitmapsize(bitmap));
                /*
                将图像转成 base64
                 */
                    base64 = showImage.bitmapToBase64(bitmap);
                    base64 = "data:image/png;base64,"+base64;
                    Log.d("base64","base64:"+base64);
                    showImage.uploadEditImg(base64, webView);
                }
            }
        }
        switch (requestCode)
        {
            case WEB_SKIP:
                if(data.getExtras().getString("flag").equals("true")){
                    webView.reload();
                }
                break;
            case TOP_UPDATE:
                // After the top-ad editor closes, the top ad is fetched from the network again,
                // which also replaces the cached copy.
                getTopAd();
                break;
            case REQ_CODE_GALLERY:
                Uri uri = data == null ? null : data.getData();   // 取消选择时没有 data
                //启动剪切程序
                if(uri != null) {
                    readLocalImage(uri);
                }
                break;
            case REQ_CODE_CAMERA:
                Log.d("CardAd","mCameraImageUri:"+mCameraImageUri);
                // Uses mCameraImageUri, which must be set before the camera is launched.
                // readLocalImage ignores a null URI.
                readLocalImage(mCameraImageUri);
                break;
        }
    }
    /*
     * 将选择的本地图片或拍照图片交给裁剪页面处理
     */
    private void readLocalImage(Uri uri) {
        // Opens the crop screen with the picked image, type 3 and the aspect ratio saved under
        // "proportion" (empty when none is saved). The result returns under REQ_CODE_CROPPhOTO.
        Log.i("uri--",""+uri);
        if(uri != null){
            Intent crop = new Intent(context, KSYCropPhotoActivity.class);
            crop.putExtra(IMAGE_URI, uri);
            crop.putExtra("type", 3);
            crop.putExtra("scale",sp.getString("proportion",""));
            Log.i("scale",sp.getString("proportion",""));
            startActivityForResult(crop, REQ_CODE_CROPPhOTO);
        }
    }

    private void directShare(){
        // Example: bottom ad 7 of type 1, top ad 3 and isPay 1 give
        // "javascript:share_to_friendsCircle(7,1,3,1)".
        bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
        bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
        if (sp.getInt("isPay", 0) == 1) {
            isShare = 1;
        } else {
            isShare = 0;
        }
        webView_index.loadUrl("javascript:share_to_friendsCircle("
                + bottom_ad_id + "," + bottom_ad_type + "," + top_ad_id + ","
                + isShare + ")");
    }
    private void shareAction(){
        touchFlag = true;
        // isShare is 1 when the saved "isPay" value is 1, and 0 otherwise, including when nothing
        // is saved.
        if (sp.getInt("isPay", 0) == 1) {
            isShare = 1;
        } else {
            isShare = 0;
        }
        Log.e("xie","bottom_ad_id" + bottom_ad_id + "bottom_ad_type" + bottom_ad_type + "top_ad_id" + top_ad_id + "isShare" + isShare);
        // Example: with the same values the page receives "javascript:postShare(7,1,3,1)",
        // evaluated in webView_index.
        webView_index.loadUrl("javascript:postShare("
                + bottom_ad_id + "," + bottom_ad_type + "," + top_ad_id + ","
                + isShare + ")");
    }
    /**
     * 云名片 分享
     */
    public void shareYunCard(){
        // Each share helper only calls a named function in the page, so the page loaded in webView
        // has to define it.
        webView.loadUrl("javascript:shareYuncard()");
    }
    /*
    微官网 分享
     */
    public void shareWeiHome(){
        webView.loadUrl("javascript:shareWeiHome()");
    }
    /*
    邀请好友
     */
    public void share_invite_friend(){
        String uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
        // The user id is inserted without quotes, so the page receives it as a number literal. An
        // empty id gives "shareFriend()".
        webView.loadUrl("javascript:shareFriend("+uid+")");
    }
    /*
    分享历史数据
     */
    public void shareHistory(){
        String domain = MyApplication.getInstance().getDomain();
        // Unlike share_invite_friend, the domain is quoted and reaches shareFriend as a string.
        webView.loadUrl("javascript:shareFriend('" + domain + "')");
    }
    /*
    分享help
     */
    public void shareHelp(){
        webView.loadUrl("javascript:dataShare()");
    }
    /*
    保存顶部广告数据
     */
    public void saveTopAds(){
        // Calls the page's save_top, shows the toast and then finishes with flag "true" right
        // after the JavaScript call is queued, so a WEB_SKIP caller reloads its page.
        webView.loadUrl("javascript:save_top()");
        Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("flag","true");
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }
    /*
    监听回退 页面 回退到上一个activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key event returns the same "false" result as the back button and consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("flag","false");
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
            return true;
        } else {
            // Repeated back events and all other keys get the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }
    /*
    抓取失败 报告
     */
    public void share_fail(int reason){
        // Reports a failure with an empty url and type 2. fetch_fail sends the article URL and the
        // app mark instead and has no type.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api+"/api/record/fetch/fail/";
        String version= NetWorkUtil.getVersionName(this);
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uid",sp.getString("userId",""));
        params.put("os","android");
        params.put("app_version",version);
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("device",Build.MODEL);
        params.put("net_status",NetWorkUtil.GetNetworkType(this));
        params.put("reason",reason);
        params.put("url","");
        params.put("type",2);
        Log.i("uid---",sp.getString("userId",""));
        Log.i("os---","android");
        Log.i("app_version----",""+version);
        Log.i("system_version---",Build.VERSION.RELEASE);
        Log.i("device---",Build.MODEL);
        Log.i("net_status---",NetWorkUtil.GetNetworkType(this));
        Log.i("reason---",""+reason);
        Log.i("url---","");
        // The report is a GET request. A status of 200 in the answer is only logged, and failures
        // are only printed.
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200){
                        Log.i("success","200");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    // 显示支付宝SDK的版本
    public void getSDKVersion() {
        // Shows the payment SDK's version string from PayTask in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }
/*
    进行用户广告的获取 加载
     */
    public void loadUserAds(){
        // Fetches the user's ad models, caches the raw array and rebuilds BottomAD.adData from it,
        // then rebuilds the bottom strip.
        Log.i("loadUserAds","loadUserAds");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.m.app.example/api/ad/models/";
        RequestParams params = new RequestParams();
        String uid= PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
        params.put("uid",uid);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("dsdsdsd",data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String adslist = jsonObject.getString("data");
                    Log.d("SampleCircles", "adslist:" + adslist);
                    // adData is emptied before the new array is read, so entries from an earlier
                    // load are not kept.
                    BottomAD.adData.clear();
                    JSONArray jsonAr=new JSONArray(adslist);
                    mCache.remove("bottomAdList");
                    // The array is cached for 86400 seconds (one day). Later calls to loadBottomAd
                    // read this copy until it expires.
                    mCache.put("bottomAdList",jsonAr,86400);
                    for (int i = 0,length = jsonAr.length(); i <length;i++){
                        JSONObject myjObject = jsonAr.getJSONObject(i);
                        AdsBean.Ads userAd= new AdsBean.Ads();
                        userAd.setTitle(myjObject.getString("title"));
                        userAd.setLink_to(myjObject.getString("link_to"));
                        userAd.setShow_image(myjObject.getString("show_image"));
                        userAd.setMobile(myjObject.getString("mobile"));
                        userAd.setName(myjObject.getString("name"));
                        userAd.setAdvertising_type(myjObject.getInt("advertising_type"));
                        userAd.setAddress(myjObject.getString("address"));
                        userAd.setDescription(myjObject.getString("description"));
                        userAd.setAdvertising_id(myjObject.getInt("advertising_id"));
                        userAd.setAmount(myjObject.getString("amount"));
                        Log.i("locadID","locadId:"+locAdID);
                        // Example: with locAdID "5" and ids [3, 5, 8], the list becomes [5, 3, 8]
                        // with page indexes 0, 0 and 2. The matched ad gets index 0, and the
                        // others keep their position in the response.
                        if(locAdID.length()>0){
                            Log.i("flag",(userAd.getAdvertising_id()==Integer.parseInt(locAdID))+"");
                            if(userAd.getAdvertising_id()==Integer.parseInt(locAdID)){
                                userAd.setPageIndex(0);
                                BottomAD.adData.add(0,userAd);
                            }else{
                                userAd.setPageIndex(i);
                                BottomAD.adData.add(userAd);
                            }
                        }else{
                            userAd.setPageIndex(i);
                            BottomAD.adData.add(userAd);
                        }
                    }
                    // The front position is applied once, then locAdID is reset.
                    locAdID = "";
                    refreshBottomAD();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    public void loadBottomAd() {
        // Uses the cached array when present, with the same parsing and reordering rules as
        // loadUserAds. It falls back to the network only when the cache has no entry.
        JSONArray cachedAds = mCache.getAsJSONArray("bottomAdList");
        if(cachedAds!=null){
/*
cache 获取底部数据
 */
            Log.e("cacheData",cachedAds.toString());
            try {
                BottomAD.adData.clear();
                for (int i = 0; i < cachedAds.length(); i++) {
                    JSONObject myjObject = cachedAds.getJSONObject(i);
                    AdsBean.Ads userAd = new AdsBean.Ads();
                    userAd.setTitle(myjObject.getString("title"));
                    userAd.setLink_to(myjObject.getString("link_to"));
                    userAd.setShow_image(myjObject.getString("show_image"));
                    userAd.setMobile(myjObject.getString("mobile"));
                    userAd.setName(myjObject.getString("name"));
                    userAd.setAdvertising_type(myjObject.getInt("advertising_type"));
                    userAd.setAddress(myjObject.getString("address"));
                    userAd.setDescription(myjObject.getString("description"));
                    userAd.setAdvertising_id(myjObject.getInt("advertising_id"));
                    userAd.setAmount(myjObject.getString("amount"));
                    if(locAdID.length()>0){
                        if(userAd.getAdvertising_id()==Integer.parseInt(locAdID)){
                            userAd.setPageIndex(0);
                            BottomAD.adData.add(0,userAd);
                        }else{
                            userAd.setPageIndex(i);
                            BottomAD.adData.add(userAd);
                        }
                    }else{
                        userAd.setPageIndex(i);
                        BottomAD.adData.add(userAd);
                    }
                }
                if (!BottomAD.adData.isEmpty()) {
                    Log.e("BottomAD",BottomAD.adData.get(0).getShow_image());
                }
                locAdID = "";
                refreshBottomAD();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
/*
没有则 进行网络请求
 */
            loadUserAds();
        }
    }
    private void refreshBottomAD(){
        Log.i("refireshBottomAD","refreshBottomAD");
        // Each refresh builds a fresh BottomAD view and replaces all children of the bottom layout
        // with it.
        BottomAD bottomAD = new BottomAD(context);
        LinearLayout layout = (LinearLayout)findViewById(R.id.bottom_id_layout);
        layout.removeAllViews();
        layout.addView(bottomAD);
    }

    public void loadTopAd(){
        // Shows the cached top ad when one exists. Only status 200 entries produce an image; the
        // "msg" value is itself a JSON string that is parsed again.
        JSONObject cachedTopAd = mCache.getAsJSONObject("TopAdList");
        if(cachedTopAd!=null){
/*
cache 获取有限期内的数据
 */
            try {
                int status = cachedTopAd.getInt("status");
                if(status == 200){
                    String msg = cachedTopAd.getString("msg");
                    JSONObject topAd = new JSONObject(msg);
                    top_ad_id = Integer.toString(topAd.getInt("ad_id"));
                    String top_url = "";
                    // Absolute image addresses are used as they are. Relative ones are prefixed
                    // with the app base URL, so "/media/a.png" becomes getUrl() + "/media/a.png".
                    if (topAd.getString("ad_img").contains("http")) {
                        top_url = top_url + topAd.get("ad_img");
                    } else {
                        top_url = MyApplication.getInstance().getUrl() + topAd.getString("ad_img");
                    }
                    showImage.show(top_url,top,false,true,R.drawable.top_ad_default);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            getTopAd();
        }
    }
    public void getTopAd() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The whole response is cached for a day before its status is checked. A non-200 answer is
        // therefore also served from the cache until it expires, and it shows no image.
        final String url = api+"/api/user/top_ad/";
        RequestParams params = new RequestParams();
        String uid = PreferenceManager.getDefaultSharedPreferences(KSYCoreWebViewActivity.this).getString("userId", "");
        params.put("uid", uid);
        client.get(url, params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int i,Header[] headers,byte[] bytes){
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    mCache.remove("TopAdList");
                    mCache.put("TopAdList",jsonObject,86400);
                    int status = jsonObject.getInt("status");

                    if(status == 200){
                        String msg = jsonObject.getString("msg");
                        JSONObject topAd = new JSONObject(msg);
                        top_ad_id = Integer.toString(topAd.getInt("ad_id"));
                        String top_url = "";
                        if (topAd.getString("ad_img").contains("http")) {
                            top_url = top_url + topAd.get("ad_img");
                        } else {
                            top_url = MyApplication.getInstance().getUrl() + topAd.getString("ad_img");
                        }
                        showImage.show(top_url,top,false,true,R.drawable.top_ad_default);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });

    }
    /**
     * With edit rights the top-ad editor opens under TOP_UPDATE. Members without edit rights get a
     * locked-ad toast, and everyone else gets the pay dialog.
     */
    public void top_can_edit(int top_ad_edit, int is_member){
        Intent intent;
        if (top_ad_edit == 1){
            intent = new Intent(context,EditTopAdActivity.class);
            startActivityForResult(intent,TOP_UPDATE);
        }else if(is_member == 1){
            Toast toast = Toast.makeText(context,"您的广告已被企业主锁定",Toast.LENGTH_SHORT);
            toast.show();
        }else{
            new PayDialog(context).show();
        }
    }
    /**
     * Reports a paste-fetch failure along with device and network details. Reasons passed in this
     * class are 2 for server or parse failures, 3 for an empty or unusable clipboard, and 4 for
     * timeouts and network errors.
     */
    public void fetch_fail(String article_url, int reason){
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api+"/api/record/fetch/fail/";
        String version= NetWorkUtil.getVersionName(context);
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uid",sp.getString("userId",""));
        params.put("os","android");
        params.put("app_version",version);
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("device",Build.MODEL);
        params.put("net_status",NetWorkUtil.GetNetworkType(context));
        params.put("reason",reason);
        params.put("url",article_url);
        // The mark value comes from MyApplication and is sent with every failure report.
        params.put("mark",MyApplication.getInstance().getMark());
        Log.i("uid---",sp.getString("userId",""));
        Log.i("os---","android");
        Log.i("app_version----",""+version);
        Log.i("system_version---",Build.VERSION.RELEASE);
        Log.i("device---",Build.MODEL);
        Log.i("net_status---",NetWorkUtil.GetNetworkType(context));
        Log.i("reason---",""+reason);
        Log.i("url---",article_url);
        Log.i("mark---",MyApplication.getInstance().getMark());
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200){
                        Log.i("success","200");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
}
