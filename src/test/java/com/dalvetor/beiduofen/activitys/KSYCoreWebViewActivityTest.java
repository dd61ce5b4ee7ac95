/*
 * Robolectric tests for the app's general web screen, KSYCoreWebViewActivity, and the mJsOperation
 * bridge it registers as "client". The screen opens the "posturl" extra with the stored session
 * cookie. It sends special paths and foreign links to other screens, and gates article and top-ad
 * editing and link pasting behind preference flags. Other tests cover importing pasted links, help
 * dialogs, a QR poster and WeChat pay broadcasts. open() signs in user 1001 and keeps the activity
 * controller in screen, so that opened() can replay the user leaving and coming back. Bridge calls
 * go through js(), which runs them on another thread and then idles the main looper.
 */
package com.dalvetor.beiduofen.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.beiduofen.AppTest;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.WecatAddFans.WecatAddFansActivity;
import com.dalvetor.beiduofen.bottomAD.BottomAD;
import com.dalvetor.beiduofen.forwardVideo.ForwardVideoActivity;
import com.dalvetor.beiduofen.helpDialog.GamesHelpDialog;
import com.dalvetor.beiduofen.helpDialog.HotArcitleHelpDialog;
import com.dalvetor.beiduofen.helpDialog.VideoHelpDialog;
import com.dalvetor.beiduofen.homepage.FetchArticleDialog;
import com.dalvetor.beiduofen.homepage.PayDialog;
import com.dalvetor.beiduofen.littleArticle.LittleArticleListActivity;
import com.dalvetor.beiduofen.shareAction.shareActivity;
import com.dalvetor.beiduofen.shareJs.mJsOperation;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

/**
 * Native graphics give bitmaps real pixels, which the poster test needs in order to decode the
 * drawn QR code.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KSYCoreWebViewActivityTest extends AppTest {
    private static final String H5 = "https://h5.m.app.example";
    private static final String IMG = "https://cdn.example/img/poster.png";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the screen the latest open() built; opened() cycles its lifecycle, and the
     * help-dialog test takes the activity from it.
     */
    private ActivityController<KSYCoreWebViewActivity> screen;

    @Before
    public void forgetImages() {
        // Clearing both caches makes each test fetch its images from the server again, so request
        // counts such as /img/poster.png start from zero.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
    }

    @After
    public void forgetShares() {
        // Both lists are static and collect shares and WeChat requests across tests, so they are
        // emptied after each one.
        ShareSDK.shared.clear();
        WXAPIFactory.sent.clear();
    }

    /** Opens the web screen on the url as the program does, signed in as user 1001. */
    private KSYCoreWebViewActivity open(String url) {
        // The cookie is what the screen hands to CookieManager, and the service phone is what the
        // failed-import dialog shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "1001")
                .putString("cookie", "sessionid=s1001").putString("service_tel", "400-800-1234").commit();
        screen = Robolectric.buildActivity(KSYCoreWebViewActivity.class,
                new Intent(app, KSYCoreWebViewActivity.class).putExtra("posturl", url)).setup();
        return screen.get();
    }

    private void rights(String name) {
        // A right is an int 1 stored under its name; the gates checked here are "article_edit",
        // "top_ad_edit" and "can_paste_link".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(name, 1).commit();
    }

    private static String loaded(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    /**
     * Takes the web view id because the article page carries its bridge on webview_index rather
     * than webview.
     */
    private static mJsOperation client(Activity activity, int webView) {
        return (mJsOperation) shadowOf((WebView) activity.findViewById(webView)).getJavascriptInterface("client");
    }

    /** The page calls the bridge, which runs on the WebView's own thread, not the main one. */
    private static void js(Runnable call) throws Exception {
        FutureTask<Void> task = new FutureTask<>(call, null);
        // task.get waits for the call and rethrows anything it threw, wrapped in an
        // ExecutionException, so a failing bridge method fails the test; the idle then runs
        // whatever it posted to the main thread.
        new Thread(task).start();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // Consumes the next started intent and checks which screen it targets; if none was
        // started, reading its component throws.
        var intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static IntentForResult startedForResult(Activity activity, Class<?> screen) {
        var asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
        return asked;
    }

    @Test
    public void opensThePageAndRoutesTheSpecialUrlsToTheirScreens() {
        var page = open(H5 + "/vshang/list/");
        assertEquals(H5 + "/vshang/list/", loaded(page, R.id.webview));
        // The stored session cookie is set for the page's URL.
        assertEquals("sessionid=s1001", android.webkit.CookieManager.getInstance().getCookie(H5 + "/vshang/list/"));

        // systemBrowser=1 hands the URL to the system browser and finishes the web screen.
        var browser = open(H5 + "/go/?systemBrowser=1");
        var view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(H5 + "/go/?systemBrowser=1", view.getDataString());
        assertTrue(browser.isFinishing());

        // Each of these paths opens its own screen instead of a page, and the web screen finishes.
        Object[][] routes = {{"/KSYImageAD/", AddImageActivity.class}, {"/WecatAddFans/", WecatAddFansActivity.class},
                {"/card/cardedit/list/", End_WebActivity.class}, {"/forward_video/", ForwardVideoActivity.class},
                {"/little_article/", LittleArticleListActivity.class}, {"/ad/history/", KSYSegmentWebActivity.class}};
        for (Object[] route : routes) {
            KSYCoreWebViewActivity special = open(H5 + route[0]);
            Intent next = started(special, (Class<?>) route[1]);
            assertTrue(special.isFinishing());
            if (route[1] == KSYSegmentWebActivity.class) {
                Activity history = Robolectric.buildActivity(KSYSegmentWebActivity.class, next).setup().get();
                assertEquals(H5 + "/ad/history/", loaded(history, R.id.webview));
                // The history screen's second segment switches to the coupon log page.
                history.findViewById(R.id.segment_two).performClick();
                assertEquals(H5 + "/ad/coupon/log/?vl=1", loaded(history, R.id.webview));
            }
        }
    }

    @Test
    public void linkClicksOpenTheirAppsGamesAndNewWebScreens() {
        var page = open(H5 + "/vshang/list/");
        WebView webView = page.findViewById(R.id.webview);
        var client = shadowOf(webView).getWebViewClient();
        // tel:, mailto: and geo: links are all handed to the system as ACTION_VIEW intents.
        for (String link : new String[] {"tel:4008001234", "mailto:help@app.example", "geo:30.2,120.1"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link));
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link, intent.getDataString());
        }
        // A game page opens in the games screen, with the link passed as "url".
        client.shouldOverrideUrlLoading(webView, H5 + "/games/show/12/");
        assertEquals(H5 + "/games/show/12/", started(page, KSYGamesAdActivity.class).getStringExtra("url"));

        // Another page of the same site opens in a new web screen, with the link passed as
        // "posturl".
        client.shouldOverrideUrlLoading(webView, H5 + "/article/9/");
        assertEquals(H5 + "/article/9/", started(page, KSYCoreWebViewActivity.class).getStringExtra("posturl"));
        // another site's page goes to the browser, not to the web view that carries the bridge
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://cdn.example/other/page.html"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://cdn.example/other/page.html", browser.getDataString());
        // The original page stays loaded after the foreign link.
        assertEquals(H5 + "/vshang/list/", loaded(page, R.id.webview));
    }

    @Test
    public void articlePageShowsTheAdsSharesWithThemAndKeepsTheEditGates() throws Exception {
        var article = open(H5 + "/index/1001?vl=1");
        // The article page loads into webview_index with &hidead=1 appended, so "/index/1001?vl=1"
        // becomes "/index/1001?vl=1&hidead=1".
        assertEquals(H5 + "/index/1001?vl=1&hidead=1", loaded(article, R.id.webview_index));
        // The test waits until the bottom ad view is removed and the top ad image has been fetched
        // once.
        waitFor(() -> article.findViewById(R.id.bottom_ad) == null && server.received("/static/ad/top_7.png").size() == 1);
        assertEquals(2, BottomAD.adData.size());
        assertEquals("1001", server.received("/api/ad/models/").get(0).get("uid"));

        article.findViewById(R.id.btn_share_ad).performClick();
        // The third postShare argument is the current top ad id: 7 here, and 8 after the top ad is
        // replaced below.
        assertEquals("javascript:postShare(31,1,7,0)", loaded(article, R.id.webview_index));
        var index = client(article, R.id.webview_index);
        js(() -> index.shareAritcle(H5 + "/index/1001?vl=1&u=1001", "春天的第一杯茶", "新茶", IMG));
        assertEquals(H5 + "/index/1001?vl=1&u=1001", started(article, shareActivity.class).getStringExtra("url"));

        article.findViewById(R.id.btn_article_edit).performClick();
        // Without the article_edit right, the edit button shows the pay dialog instead of opening
        // the editor.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        ShadowDialog.getLatestDialog().dismiss();
        article.findViewById(R.id.top_edit).performClick();
        // The top-ad button is gated the same way, and nothing is started for either button.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(article).getNextStartedActivity());

        rights("article_edit");
        article.findViewById(R.id.btn_article_edit).performClick();
        var edit = startedForResult(article, KSYEditAriticleActivity.class);
        var editor = Robolectric.buildActivity(KSYEditAriticleActivity.class, edit.intent).setup().get();
        // The editor opens the post's edit page, with the same &hidead=1 suffix.
        assertEquals(H5 + "/post/edit/1001?vl=1&hidead=1", loaded(editor, R.id.webview));
        shadowOf(article).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("postadId", "1002"));
        // The editor's result carries a new post id, 1002, and the article page reloads with it.
        assertEquals(H5 + "/index/1002?vl=1&hidead=1", loaded(article, R.id.webview_index));

        rights("top_ad_edit");
        article.findViewById(R.id.top_edit).performClick();
        var top = startedForResult(article, EditTopAdActivity.class);
        // The server now answers top ad 8 for user 1001, so the refresh that the "true" flag
        // triggers downloads its image and the share id becomes 8.
        server.store.getJSONObject("top_ads").put("1001", new JSONObject().put("ad_id", 8).put("ad_img", "/img/poster.png"));
        shadowOf(article).receiveResult(top.intent, Activity.RESULT_OK, new Intent().putExtra("flag", "true"));
        waitFor(() -> server.received("/img/poster.png").size() == 1);
        article.findViewById(R.id.btn_share_ad).performClick();
        assertEquals("javascript:postShare(31,1,8,0)", loaded(article, R.id.webview_index));
    }

    private void paste(KSYCoreWebViewActivity page, String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        page.findViewById(R.id.paste_id).performClick();
        // Idles the main looper so the work the paste posts to the main thread runs before the
        // test checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The article opens; the user comes back. */
    private void opened(KSYCoreWebViewActivity page, String posturl) {
        // The import finishes in the background before the article screen starts, hence the wait.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(posturl, started(page, KSYCoreWebViewActivity.class).getStringExtra("posturl"));
        // The screen's lifecycle is run as if the user came back from the opened article.
        screen.pause().stop().restart().start().resume();
    }

    @Test
    public void pastedLinkIsImportedAsAnArticleOrTheFailureShowsTheServicePhone() {
        var hot = open(H5 + "/to_hot_article/");
        paste(hot, "https://cdn.example/mp/s/spring-tea");
        // Without the can_paste_link right, the paste shows the pay dialog and the link is never
        // fetched.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertTrue(server.received("/mp/s/spring-tea").isEmpty());

        rights("can_paste_link");
        // Text before the link is ignored; the page at the link is fetched and sent to the server,
        // which imports it as post 1002.
        paste(hot, "如何泡好一杯春茶 https://cdn.example/mp/s/spring-tea");
        opened(hot, H5 + "/index/1002?vl=1");
        var fetch = server.received("/api/url/fetch/").get(0);
        assertEquals("https://cdn.example/mp/s/spring-tea", fetch.get("url"));
        // The fetched page's HTML is sent along, title included.
        assertTrue(fetch.get("content").contains("<title>如何泡好一杯春茶</title>"));

        // A link to one of the site's own posts is looked up and opens that post directly, without
        // a fetch.
        paste(hot, H5 + "/post/1001");
        opened(hot, H5 + "/index/1001?vl=1");
        paste(hot, H5 + "/post/1001 春天的第一杯茶");   // words after the link
        opened(hot, H5 + "/index/1001?vl=1");

        // An own-site post the server does not know ends in the failure dialog with the service
        // phone.
        paste(hot, H5 + "/post/999");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FetchArticleDialog);
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("400-800-1234"));
        waitFor(() -> server.received("/api/record/fetch/fail/").size() == 1);
        var report = server.received("/api/record/fetch/fail/").get(0);
        assertEquals("2", report.get("reason"));
        assertEquals(H5 + "/post/999", report.get("url"));
        // The report goes to reason "2" on the API host, which matches the page host with h5
        // replaced by api.
        assertEquals("api.m.app.example", report.host);
    }

    @Test
    public void eachPictureOfAPastedPageIsSavedAndUploadedUnderItsOwnName() throws Exception {
        rights("can_paste_link");
        var hot = open(H5 + "/to_hot_article/");
        paste(hot, "https://cdn.example/mp/s/tea-garden");
        opened(hot, H5 + "/index/1002?vl=1");
        var uploads = server.store.getJSONObject("qiniu_files");
        // Each picture of the imported post is uploaded under the post id and its index:
        // post1002_0, post1002_1.
        waitFor(() -> uploads.has("post1002_0") && uploads.has("post1002_1"));
        // Every source picture is downloaded exactly once.
        assertEquals(1, server.received("/img/poster.png").size());
        assertEquals(1, server.received("/ads/32.png").size());
    }

    @Test
    public void aDroppedConnectionWhileLookingUpAnOwnArticleGivesThePasteButtonBack() {
        rights("can_paste_link");
        var hot = open(H5 + "/to_hot_article/");
        server.route("/api/post/id/", request -> {
            throw new Error("connection dropped");   // the server closes the connection without an answer
        });
        paste(hot, H5 + "/post/1001");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FetchArticleDialog);
        // After the failed lookup, the paste button is shown again and the progress bar is hidden.
        assertEquals(View.VISIBLE, hot.findViewById(R.id.pasteLayoutID).getVisibility());
        assertEquals(View.INVISIBLE, hot.findViewById(R.id.progressBarLayoutID).getVisibility());
        assertNull(shadowOf(hot).getNextStartedActivity());
    }

    @Test
    public void helpDialogsShowOnceAndOnAskMicroHomepageEditAndTopAdSave() {
        Object[][] pages = {{"/to_hot_article/", HotArcitleHelpDialog.class}, {"/games/list/", GamesHelpDialog.class},
                {"/videos/list/", VideoHelpDialog.class}};
        for (Object[] help : pages) {
            open(H5 + help[0]);
            shadowOf(Looper.getMainLooper()).idle();
            // On the first visit, each help page shows its own help dialog by itself.
            assertTrue(((Class<?>) help[1]).isInstance(ShadowDialog.getLatestDialog()));
            ShadowDialog.getLatestDialog().dismiss();
            KSYCoreWebViewActivity again = open(H5 + help[0]);
            shadowOf(Looper.getMainLooper()).idle();
            // The same page opened again shows no dialog, but its help button still shows one on
            // request.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            again.findViewById(R.id.user_help_id).performClick();
            assertTrue(((Class<?>) help[1]).isInstance(ShadowDialog.getLatestDialog()));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }

        var home = open(H5 + "/vhome/5/");
        home.findViewById(R.id.btn_add_s).performClick();
        // On a micro homepage, the add button opens its edit page in another web screen for a
        // result.
        var edit = startedForResult(home, KSYCoreWebViewActivity.class);
        var editor = Robolectric.buildActivity(KSYCoreWebViewActivity.class, edit.intent).setup().get();
        assertEquals(H5 + "/vhomeEdit/5/", loaded(editor, R.id.webview));
        editor.findViewById(R.id.btn_back).performClick();
        shadowOf(home).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Backing out of the editor does not reload the homepage.
        assertEquals(0, shadowOf((WebView) home.findViewById(R.id.webview)).getReloadInvocations());

        rights("top_ad_edit");
        open(H5 + "/index/1001?vl=1").findViewById(R.id.top_edit).performClick();
        var topIntent = startedForResult(screen.get(), EditTopAdActivity.class).intent;
        var top = Robolectric.buildActivity(EditTopAdActivity.class, topIntent).setup().get();
        // The top ad editor opens the edit page for top ads.
        assertEquals(H5 + "/edit_top_gg/?vl=1", loaded(top, R.id.webview));
        top.findViewById(R.id.btn_save_ad).performClick();
        // Saving asks the page to save, shows the saved toast, and finishes with flag "true"; that
        // flag is what makes the article page refresh its top ad.
        assertEquals("javascript:save_top()", loaded(top, R.id.webview));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(top.isFinishing());
        assertEquals("true", shadowOf(top).getResultIntent().getStringExtra("flag"));
    }

    @Test
    public void posterOfTheSharedPageHasTheQrCodeTheImageAndCopiesTheText() throws Exception {
        // the account that shares through the poster signs in
        shadowOf(logIn(new Intent().putExtra("login_register", "login"), "13800000002", "beiduofen2")).getNextStartedActivity();
        var story = open(H5 + "/vshang/story/detail/3/");
        // The share button asks the page for its share data through postShare().
        story.findViewById(R.id.btn_share).performClick();
        assertEquals("javascript:postShare()", loaded(story, R.id.webview));
        var url = H5 + "/vshang/story/detail/3/?vl=1&u=1001";
        // The page answers with the shared URL, title, description and image, which fill the
        // poster.
        js(() -> client(story, R.id.webview).shareAritcle(url, "茶山的故事", "一片叶子", IMG));
        assertEquals("茶山的故事", ((TextView) story.findViewById(R.id.tv_title)).getText().toString());
        var code = ((BitmapDrawable) ((ImageView) story.findViewById(R.id.img_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // The QR bitmap's pixels are read and decoded with zxing; the result must be the shared
        // URL itself.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        // The poster is then sent through a chooser whose wrapped ACTION_SEND intent carries the
        // poster image as a file stream.
        waitFor(() -> shadowOf(story).peekNextStartedActivity() != null);
        Intent send = shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(ImageIO.read(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())).getHeight() > 0);
        assertEquals(View.GONE, story.findViewById(R.id.loading_layout).getVisibility());
        var clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Title, description and URL are copied to the clipboard joined together with no
        // separators.
        assertEquals("茶山的故事一片叶子" + url, clipboard.getText().toString());
        assertEquals("文字标题及链接已复制请粘贴到朋友圈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPayResultReachesThePageAndBackClosesTheScreen() {
        var page = open(H5 + "/vip/buy/");
        String[][] results = {{"success", "支付成功", "200"}, {"cancel", "已取消", "300"}, {"fail", "不知原因", "300"}};
        for (String[] result : results) {
            // Each pay status arrives as a broadcast: success reports 200 to the page, while
            // cancel and fail both report 300.
            app.sendBroadcast(new Intent("android.wx.pay").putExtra("status", result[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(result[1], ShadowToast.getTextOfLatestToast());
            assertEquals("javascript:paySuccess(" + result[2] + ")", loaded(page, R.id.webview));
        }
        // The bottom-ad refresh broadcast makes the screen fetch the ad models once.
        app.sendBroadcast(new Intent("updata_bottom_ad"));
        waitFor(() -> server.received("/api/ad/models/").size() == 1);

        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
        // The back button finishes the screen with flag "false".
        assertEquals("false", shadowOf(page).getResultIntent().getStringExtra("flag"));
        var other = open(H5 + "/vip/buy/");
        // The hardware back key is consumed (returns true) and also finishes the screen.
        assertTrue(other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(other.isFinishing());
    }

    /** A 90 x 60 photo at the path. */
    private static Uri photo(String path) throws Exception {
        var file = new File(path);
        // Parent directories are created first, because the camera's output path may point into a
        // folder that does not exist yet.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    /** The n-th picture uploaded, once the page is given its address. */
    private BufferedImage uploaded(Activity page, int n) throws Exception {
        var url = "javascript:acceptImg(" + JSONObject.quote("https://cdn.example/upload/" + n + ".png") + ")";
        waitFor(() -> url.equals(loaded(page, R.id.webview)));
        // Uploads are counted from 1, so upload n is request n - 1; the split drops the data-URI
        // header before decoding.
        var base64 = server.received("/api/android/img/").get(n - 1).get("base64");
        return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64.split(",")[1])));
    }

    /** The page asked for a picture; the user chooses the camera (0) or the album (1). */
    private static IntentForResult choose(Activity page, int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void bridgeTakesOrPicksAPhotoAndUploadsIt() throws Exception {
        var page = open(H5 + "/vshang/edit/");
        var client = client(page, R.id.webview);
        js(client::takePhoto);
        var album = choose(page, 1);
        // The album is requested with ACTION_GET_CONTENT, and the 90-pixel width reaches the
        // upload unchanged.
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo(app.getCacheDir() + "/a")));
        assertEquals(90, uploaded(page, 1).getWidth());

        js(client::takePhoto);
        var camera = choose(page, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data, so the screen has to read the file at the
        // EXTRA_OUTPUT path; the test writes the photo there first.
        photo(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(60, uploaded(page, 2).getHeight());
    }

    @Test
    public void backingOutOfTheCameraUploadsNothing() throws Exception {
        var page = open(H5 + "/vshang/edit/");
        js(client(page, R.id.webview)::takePhoto);
        // Cancelling the camera uploads nothing and leaves the screen open.
        shadowOf(page).receiveResult(choose(page, 0).intent, Activity.RESULT_CANCELED, null);
        assertFalse(page.isFinishing());
        assertTrue(server.received("/api/android/img/").isEmpty());
    }

    /** The crop screen the web screen opened: crops at the page's scale and hands the picture back. */
    private static void crop(Activity page, String scale) {
        var asked = startedForResult(page, KSYCropPhotoActivity.class);
        // The crop screen receives the page's scale as a string extra.
        assertEquals(scale, asked.intent.getStringExtra("scale"));
        var crop = Robolectric.buildActivity(KSYCropPhotoActivity.class, asked.intent).setup().get();
        crop.findViewById(R.id.crop_ok).performClick();
        // The crop screen's own result code and intent are handed back to the web screen, as the
        // system would on return.
        shadowOf(page).receiveResult(asked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void pickedOrTakenPictureIsCroppedToThePageRatioAndUploaded() throws Exception {
        var page = open(H5 + "/vhomeEdit/5/");
        var client = client(page, R.id.webview);
        js(() -> client.takePhotoForVhome("2"));
        var album = choose(page, 1);
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo(app.getCacheDir() + "/a")));
        crop(page, "2");
        var wide = uploaded(page, 1);
        // At scale 2 the 90 x 60 photo is cropped so that its width is twice its height.
        assertEquals(2 * wide.getHeight(), wide.getWidth());

        // The extra size arguments do not change the ratio: at 0.5 the height comes out twice the
        // width.
        js(() -> client.takePhotoForVhome("0.5", "200", "400"));
        var camera = choose(page, 0);
        // "output" is the literal value of MediaStore.EXTRA_OUTPUT.
        photo(((Uri) camera.intent.getParcelableExtra("output")).getPath());
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(page, "0.5");
        var tall = uploaded(page, 2);
        assertEquals(2 * tall.getWidth(), tall.getHeight());

        // the user backs out of the album: no picture, nothing to crop
        js(() -> client.takePhotoForVhome("2"));
        shadowOf(page).receiveResult(choose(page, 1).intent, Activity.RESULT_CANCELED, null);
        // A cancelled album pick starts no crop screen.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertFalse(page.isFinishing());
    }

    @Test
    public void bridgePaysWithAlipayAndWeChatAndBothStayUnpaid() throws Exception {
        var page = open(H5 + "/vip/buy/");
        var client = client(page, R.id.webview);
        js(() -> client.zfbPayAction("会员", "一年会员", "98", "1", "vip"));
        // The Alipay overlay is shown while the payment runs.
        assertEquals(View.VISIBLE, page.findViewById(R.id.alipay_view).getVisibility());
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The fourth zfbPayAction argument is sent as "sell", and the amount as total_fee.
        assertEquals("1", server.received("/api/payment/info/").get(0).get("sell"));
        assertTrue(PayTask.lastOrder.contains("total_fee=\"98\""));
        js(() -> client.alipay("会员", "一年会员", "98", H5 + "/vip/buy/", "2"));
        waitFor(() -> server.received("/api/payment/info/").size() == 2);
        // The alipay call sends its fifth argument as "sell".
        assertEquals("2", server.received("/api/payment/info/").get(1).get("sell"));

        js(() -> client.wxpayAction("会员", "一年会员", "98", "2", "vip"));
        waitFor(() -> WXAPIFactory.sent.size() == 1);
        var order = server.received("/api/wxpay/info/").get(0);
        assertEquals("98", order.get("price"));
        assertEquals("2", order.get("sell"));
        // The WeChat request sent uses the prepay id the server answered for the order.
        assertEquals("wx1001", ((PayReq) WXAPIFactory.sent.get(0)).prepayId);
    }

    @Test
    public void bridgeSharesTheArticleToMomentsOrFromThePanelAndReportsAFailedShare() throws Exception {
        var page = open(H5 + "/vshang/story/detail/3/");
        var client = client(page, R.id.webview);
        js(() -> client.shareDirectAritcle(H5 + "/s/3", "茶山的故事", "一片叶子", IMG));
        // shareDirectAritcle shares straight to WeChat Moments, with no panel.
        assertEquals("WechatMoments", ShareSDK.shared.get(0).platform);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        js(() -> client.shareDirectAritcle(H5 + "/s/3", "茶山的故事", "一片叶子", IMG, "1"));
        // An extra "1" argument switches the share to type 6.
        assertEquals(6, ShareSDK.shared.get(1).shareType);

        js(() -> client.shareUrl(H5 + "/s/4", "茶园", "春天", IMG));
        // shareUrl opens a share panel as a popup window.
        var panel = shadowOf(app).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        var buttons = new ArrayList<View>();
        panel.getContentView().findViewsWithText(buttons, "微信好友", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals("Wechat", ShareSDK.shared.get(2).platform);
        assertEquals(H5 + "/s/4", ShareSDK.shared.get(2).url);
        // Choosing WeChat friends shares the URL and closes the panel.
        assertFalse(panel.isShowing());

        // A share error, even with no platform, shows the failure toast and reports reason "5" to
        // the service API host.
        client.onError(null, 9, new RuntimeException("no network"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.received("/api/record/fetch/fail/").size() == 1);
        assertEquals("5", server.received("/api/record/fetch/fail/").get(0).get("reason"));
        assertEquals("api.service.example", server.received("/api/record/fetch/fail/").get(0).host);

        var article = open(H5 + "/index/1001?vl=1");
        var index = client(article, R.id.webview_index);
        js(() -> index.shareDirectAritcle(H5 + "/index/1001?vl=1", "春天的第一杯茶", "新茶", ""));
        // On the article page a direct share with no image opens the share screen instead, with
        // the title passed along.
        assertEquals("春天的第一杯茶", started(article, shareActivity.class).getStringExtra("title"));
    }

    @Test
    public void bridgeEditsTheTopAdvertGivesTheMarkSavesAPictureAndOpensALink() throws Exception {
        var page = open(H5 + "/vshang/list/");
        var client = client(page, R.id.webview);
        js(client::top_edit);
        var top = startedForResult(page, EditTopAdActivity.class);
        shadowOf(page).receiveResult(top.intent, Activity.RESULT_OK, new Intent().putExtra("flag", "true"));
        // A "true" result from the top-ad editor reloads the page exactly once.
        assertEquals(1, shadowOf((WebView) page.findViewById(R.id.webview)).getReloadInvocations());

        js(client::getVersion);
        // The version mark is given to both web views.
        assertEquals("javascript:setVersion('bdf10001')", loaded(page, R.id.webview));
        assertEquals("javascript:setVersion('bdf10001')", loaded(page, R.id.webview_index));

        js(() -> client.downloadPic(IMG, "1"));
        // downloadPic saves the picture into the public Pictures directory and asks the media
        // scanner to add it.
        assertEquals("已存入相册中", ShadowToast.getTextOfLatestToast());
        var scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        var saved = new File(scan.getData().getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());

        js(() -> client.useStystemBrowser(H5 + "/help/1/"));
        // useStystemBrowser opens the link in a new web screen rather than in the system browser.
        assertEquals(H5 + "/help/1/", started(page, KSYCoreWebViewActivity.class).getStringExtra("posturl"));
    }
}
