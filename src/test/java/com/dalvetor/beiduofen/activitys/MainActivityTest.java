/*
 * Robolectric tests drive the home screen activity through sign-in, tab switching, reminder
 * dialogs, the polled view-count ticker, logout, push messages, share posters, bottom ads and the
 * photo crop flow. Each test first resets the activity's statics in newProcess. It then either
 * launches with no stored user or calls start, which seeds the default preferences with a user id,
 * name and cookie before building the activity. The inherited server object serves data from its
 * store and records requests by path, so assertions check both the UI and which uid reached each
 * endpoint. Asynchronous work is awaited with waitFor or by idling the main looper, and one test
 * sleeps in real time for a timer-driven poll.
 */
package com.dalvetor.beiduofen.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.beiduofen.AppTest;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bottomAD.BottomAD;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.homepage.LoginAndRegisterActivity;
import com.dalvetor.beiduofen.homepage.NewComerGuideDialog_0;
import com.dalvetor.beiduofen.homepage.indexTopScrollTextView;
import com.dalvetor.beiduofen.shareJs.mJsOperation;
import com.dalvetor.beiduofen.tabFragment.IndexFragment;
import com.dalvetor.beiduofen.tabFragment.UserFragment;
import com.dalvetor.beiduofen.tabFragment.WebFragment;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainActivityTest extends AppTest {
    /**
     * Expected URLs of the community and goods web tabs, compared with what each tab's WebView
     * last loaded.
     */
    private static final String COMMUNITY = "https://h5.app.example/enter/community/?vl=1";
    private static final String GOODS = "https://h5.app.example/spgs/list/?vl=1";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences of the test application; start writes the signed-in user here before the
     * activity is built, and the logout test expects the file to end up empty.
     */
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by start or by tests that build the controller themselves; tab, shown and ticker all
     * read from it, so they need an activity that has already started.
     */
    private MainActivity main;

    /**
     * Statics outlive a single test in one JVM, so without this reset a login flag, ticker text or
     * ad list from an earlier test would leak into the next.
     */
    @Before
    public void newProcess() {
        // the app's statics as a fresh process has them
        MainActivity.isRefreshDate = true;
        MainActivity.isLogin = false;
        MainActivity.index_top_msg.clear();
        BottomAD.adData.clear();
    }

    /** Starts the app signed in as the user the login screen wrote. */
    private ActivityController<MainActivity> start(String uid, String userName) {
        // commit writes synchronously, so the values are stored before setup runs onCreate; the
        // cookie is derived from the uid, e.g. uid 2002 gives sessionid=s2002.
        sp.edit().putString("userId", uid).putString("userName", userName).putString("app_name", "贝多芬")
                .putString("cookie", "sessionid=s" + uid).commit();
        // setup runs create, start, resume and visible in one call, so the returned controller is
        // already resumed; callers keep it to pause, restart or recreate later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        return controller;
    }

    /**
     * Child 0 of tl_3 holds one view per tab, so positions 0 to 3 pick home, community, goods and
     * user; idling runs the posted fragment transaction, so visibility checks made afterwards see
     * the switch.
     */
    private void tab(int position) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_3)).getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only VISIBLE counts: INVISIBLE and GONE both give false, and an id absent from the layout
     * throws NullPointerException.
     */
    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads whichever child the scrolling ticker currently shows, so the result changes as it
     * advances, e.g. from the shop title to the view count after a few seconds.
     */
    private String ticker() {
        return ((TextView) ((indexTopScrollTextView) main.findViewById(R.id.index_top_center)).getCurrentView())
                .getText().toString();
    }

    /**
     * Without a stored userId the activity redirects to Empty, which finishes itself and opens the
     * login screen in login mode; after logIn the same MainActivity is restarted rather than a new
     * one built, so that instance must pick up the new login.
     */
    @Test
    public void nobodySignedInLeadsThroughEmptyToLoginThenTheShell() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Intent empty = shadowOf(main).getNextStartedActivity();
        assertEquals(Empty.class.getName(), empty.getComponent().getClassName());
        // Moving the activity to the background before Empty runs is what lets the later restart
        // bring the task back to the front.
        controller.pause().stop();
        Empty screen = Robolectric.buildActivity(Empty.class, empty).setup().get();
        assertTrue(screen.isFinishing());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("login_register"));

        Intent home = shadowOf(logIn(login, "13800000001", "beiduofen1")).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        controller.restart().resume();   // the app's task comes back to the front
        // No second redirect after resume shows the stored login was read; the shell must then
        // have four tabs and the home top bar, with title, exit and store icon hidden.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(MainActivity.isLogin);
        assertEquals(4, ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_3)).getChildAt(0)).getChildCount());
        assertTrue(shown(R.id.top_layout) && shown(R.id.invite_id) && shown(R.id.index_top_center));
        assertFalse(shown(R.id.title) || shown(R.id.exit) || shown(R.id.iv_mystore));
        // The guide dialog and the expiry-reminder request come from asynchronous work, hence
        // waitFor rather than an immediate check.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewComerGuideDialog_0);
        assertTrue(server.received("/api/remind/expire/").stream().anyMatch(sent -> sent.get("uid").equals("2001")));
    }

    @Test
    public void eachTabShowsItsFragmentAndItsTopBar() {
        start("2002", "张丽");
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Fragments are indexed in tab order; goods is checked only by visibility and URL, not by
        // type.
        Fragment index = fragments.get(0), community = fragments.get(1), goods = fragments.get(2), user = fragments.get(3);
        assertTrue(index instanceof IndexFragment && user instanceof UserFragment && community instanceof WebFragment);
        assertTrue(index.isVisible() && community.isHidden() && goods.isHidden() && user.isHidden());
        // Both web tabs load their URLs while still hidden; the check after switching to goods
        // shows the switch does not load a different URL.
        assertEquals(COMMUNITY, shadowOf((WebView) community.getView()).getLastLoadedUrl());
        assertEquals(GOODS, shadowOf((WebView) goods.getView()).getLastLoadedUrl());

        tab(1);
        assertTrue(community.isVisible() && index.isHidden());
        assertEquals("交流", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertTrue(shown(R.id.title));
        // Community shows only the title; goods adds the store icon; the user tab shows exit but
        // not the store icon; returning home restores the invite button and the ticker.
        assertFalse(shown(R.id.index_top_center) || shown(R.id.invite_id) || shown(R.id.iv_mystore) || shown(R.id.exit));
        tab(2);
        assertTrue(goods.isVisible() && community.isHidden());
        assertEquals("看货", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertTrue(shown(R.id.iv_mystore));
        assertEquals(GOODS, shadowOf((WebView) goods.getView()).getLastLoadedUrl());
        tab(3);
        assertTrue(user.isVisible() && goods.isHidden());
        assertEquals("我", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertTrue(shown(R.id.exit) && !shown(R.id.iv_mystore));
        // The user tab displays the userName that start stored.
        assertEquals("张丽", ((TextView) user.getView().findViewById(R.id.user_name)).getText().toString());
        tab(0);
        assertTrue(index.isVisible() && user.isHidden());
        assertTrue(shown(R.id.invite_id) && shown(R.id.index_top_center) && !shown(R.id.title) && !shown(R.id.exit));
    }

    @Test
    public void aNewUserGetsTheGuideAndTheHomeTabShowsTheRemindersAsTheyArrive() {
        start("2001", "王小明");
        ViewGroup prompts = main.findViewById(R.id.prompts);
        // Waits for the guide and for both prompt rows, membership expiry and today's ad exposure
        // count; containsAll accepts either order.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewComerGuideDialog_0 && prompts.getChildCount() == 2);
        NewComerGuideDialog_0 guide = (NewComerGuideDialog_0) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // btn_know dismisses the guide.
        guide.findViewById(R.id.btn_know).performClick();
        assertFalse(guide.isShowing());
        List<String> shown = Arrays.asList(((TextView) prompts.getChildAt(0)).getText().toString(),
                ((TextView) prompts.getChildAt(1)).getText().toString());
        assertTrue(shown.containsAll(Arrays.asList("会员将于7天后到期", "今天你的广告曝光了36次")));
    }

    @Test
    public void theTickerShowsTheTitleThenTheViewCountPolledEvery30Seconds() throws Exception {
        start("2001", "王小明");
        waitFor(() -> "贝多芬王小明的店铺".equals(ticker()));
        // The ticker list holds the title first, built as app_name plus userName plus a shop
        // suffix, then the view count 1280 served for uid 2001; after idling 3 seconds the visible
        // row is the count.
        assertEquals(Arrays.asList("贝多芬王小明的店铺", "1280"), MainActivity.index_top_msg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1280", ticker());
        assertEquals("2001", server.received("/api/new/user/info/").get(0).get("uid"));

        // Mutating the stored account changes what the server returns on the next poll: view count
        // 1300 and daily count 40.
        JSONObject account = server.store.getJSONArray("login_accounts").getJSONObject(0);
        account.put("view_count", "1300").put("day_view_count", "40");
        Thread.sleep(25000);   // the poll runs on a timer of its own, in real time
        // The next poll must put 1300 into the ticker list and replace the exposure prompt with
        // the count of 40, leaving the old prompt with 36 gone rather than duplicated.
        waitFor(() -> MainActivity.index_top_msg.contains("1300"));
        waitFor(() -> MyApplication.getInstance().getPrompts().contains("今天你的广告曝光了40次"));
        assertFalse(MyApplication.getInstance().getPrompts().contains("今天你的广告曝光了36次"));
    }

    @Test
    public void helpMerchantHintAndDoubleBackExit() {
        start("2002", "张丽");
        // The invite button opens the web page activity on the help URL.
        main.findViewById(R.id.invite_id).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), help.getComponent().getClassName());
        KSYCoreWebViewActivity page = Robolectric.buildActivity(KSYCoreWebViewActivity.class, help).setup().get();
        assertEquals("https://h5.app.example/help/?vl=1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        tab(2);
        // On the goods tab the store icon shows a merchant-join toast instead of navigating.
        main.findViewById(R.id.iv_mystore).performClick();
        assertEquals("商家入驻，请联系官方客服或拨打热线电话咨询", ShadowToast.getTextOfLatestToast());

        // The first back press only shows the press-again toast; a second press sent right after
        // finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void turningTheDeviceRecreatesTheHomeScreenAndTheAppKeepsRunning() {
        // recreate replaces the instance; the help page started before must stay alive, and the
        // new instance must show the invite button again.
        ActivityController<MainActivity> controller = start("2002", "张丽");
        main.findViewById(R.id.invite_id).performClick();
        KSYCoreWebViewActivity help = Robolectric.buildActivity(KSYCoreWebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        controller.recreate();   // a configuration change, as when the device is turned
        assertNotSame(main, controller.get());
        assertFalse(controller.get().isFinishing() || help.isFinishing());
        assertTrue(controller.get().findViewById(R.id.invite_id).isShown());
    }

    @Test
    public void logOutClearsTheUserAndANewLoginIsRemindedAgain() throws Exception {
        ActivityController<MainActivity> controller = start("2001", "王小明");
        // Waiting for the first expiry request makes the later count of two attributable to the
        // new login.
        waitFor(() -> server.received("/api/remind/expire/").size() == 1);
        ACache cache = ACache.get(main);
        // Two ACache entries, one without expiry and TopAdList with a 60 second lifetime, plus a
        // site cookie, all of which logout must clear.
        cache.put("bottomAdList", new JSONArray().put(1));
        cache.put("TopAdList", new JSONObject().put("status", 200), 60);
        CookieManager.getInstance().setCookie("https://h5.app.example", "sessionid=s2001");

        tab(3);
        main.findViewById(R.id.exit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认退出当前账号吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming logout empties every default preference, not only the user keys, then opens
        // the login screen in login mode.
        assertTrue(sp.getAll().isEmpty());
        assertNull(cache.getAsJSONArray("bottomAdList"));
        assertNull(cache.getAsJSONObject("TopAdList"));
        assertNull(CookieManager.getInstance().getCookie("https://h5.app.example"));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("login_register"));

        controller.pause().stop();
        logIn(login, "13800000002", "beiduofen2");
        controller.restart().resume();
        // Logging in as the second account and resuming must send a second expiry request,
        // carrying uid 2002.
        waitFor(() -> server.received("/api/remind/expire/").size() == 2);
        assertEquals("2002", server.received("/api/remind/expire/").get(1).get("uid"));
    }

    @Test
    public void aPushShowsADialogInFrontOrANotificationBehind() {
        start("2002", "张丽");
        // A push arrives as a broadcast whose payload bytes hold JSON with title, content and url;
        // action 10001 with task and message ids is the shape the receiver reads.
        Intent push = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").putExtra("action", 10001)
                .putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", "{\"title\":\"新品上架\",\"content\":\"春茶到店\",\"url\":\"https://h5.app.example/news/5/?vl=1\"}".getBytes());
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新品上架", shadowOf(dialog).getTitle().toString());
        assertEquals("春茶到店", shadowOf(dialog).getMessage().toString());
        // With the app in front, the dialog's positive button opens the news page with the pushed
        // url, which the page then loads.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(PushNewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("https://h5.app.example/news/5/?vl=1", news.getStringExtra("url"));
        PushNewsActivity page = Robolectric.buildActivity(PushNewsActivity.class, news).setup().get();
        assertEquals("https://h5.app.example/news/5/?vl=1",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[] {app.getPackageName()});
        // IMPORTANCE_CACHED makes the process count as background, so the same push posts a
        // notification with id 0 instead of a dialog; assertSame shows no new dialog appeared.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("新品上架", shadowOf(notification).getContentTitle().toString());
        assertEquals("春茶到店", shadowOf(notification).getContentText().toString());
        // Tapping the notification targets the news page with the same url the dialog used.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushNewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.app.example/news/5/?vl=1", opened.getStringExtra("url"));
    }

    @Test
    public void sharePosterAndBottomAds() throws Exception {
        start("2002", "张丽");
        String cover = server.store.getJSONArray("videos").getJSONObject(0).getString("screen");
        // setImageInfo fills the poster view with title and an img_code image, copies title,
        // content and url to the clipboard, shows the paste toast and starts a chooser.
        main.setImageInfo("春茶上新", "明前龙井", cover, "https://h5.app.example/share/31/?vl=1");
        assertTrue(shown(R.id.real));
        assertEquals("春茶上新", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.img_code)).getDrawable());
        waitFor(() -> "文字标题及链接已复制请粘贴到朋友圈".equals(ShadowToast.getTextOfLatestToast()));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is plain concatenation with no separators: title, content, then url.
        assertEquals("春茶上新明前龙井https://h5.app.example/share/31/?vl=1", send.getStringExtra("Kdescription"));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("春茶上新明前龙井https://h5.app.example/share/31/?vl=1",
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // loadUserAds asks the ad endpoint for the signed-in uid, fills BottomAD.adData with two
        // entries, the first with advertising id 31, and caches the list under bottomAdList.
        main.loadUserAds();
        waitFor(() -> BottomAD.adData.size() == 2);
        assertEquals(31, BottomAD.adData.get(0).getAdvertising_id());
        assertEquals("2002", server.received("/api/ad/models/").get(0).get("uid"));
        assertEquals(2, ACache.get(main).getAsJSONArray("bottomAdList").length());
    }

    @Test
    public void backingOutOfTheCropScreenOfATabPageUploadsNothing() {
        start("2001", "王小明");
        tab(1);
        WebView community = (WebView) main.getSupportFragmentManager().getFragments().get(1).getView();
        ((mJsOperation) shadowOf(community).getJavascriptInterface("client")).takePhotoForVhome("2");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // the album
        // The picker result is returned on the intent the activity itself started, so it matches
        // the activity's own request, and the returned content Uri leads on to the crop screen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(KSYCropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        // Cancelling the crop with no data must neither finish the activity nor send anything to
        // the image upload endpoint.
        shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
        assertTrue(server.received("/api/android/img/").isEmpty());
    }
}
