/*
 * Robolectric tests that drive the shop web screen through the JavaScript bridge it registers as
 * "client". The tests cover reaching the shop from a goods-tab link, entering and starting live
 * rooms, uploading plain and cropped photos, paying with Alipay, recording voice and adding goods
 * to a room. The static helpers signIn, open, loaded and started are shared with
 * BrandPlayerActivityTest. The signed-in user is whatever userId sits in the default shared
 * preferences, so signIn has to run before a screen reads it. The @After hook puts PayTask back to
 * answering unpaid, so a test that switched to paid does not leak into the next one.
 */
package com.dalvetor.beiduofen.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.beiduofen.AppTest;
import com.dalvetor.beiduofen.LiveVideo.SWCodecCameraStreamingActivity;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.tabFragment.WebFragment;
import com.pili.pldroid.player.widget.VideoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import standin.StandInServer;

public class BrandActivityTest extends AppTest {
    /**
     * The shop page passed as the "chat_url" extra; its host is also the base that relative room
     * and goods paths are resolved against, as the assertions for /live/chat/ and /goods/add/
     * show.
     */
    static final String SHOP = "https://h5.shop.example/shop/?lb=lb2002";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        // PayTask's paid answer is static, so a test that calls answerPaid(true) would otherwise
        // leave the next test paying successfully.
        PayTask.answerPaid(false);
    }

    static void signIn(String userId) {
        // commit() writes synchronously, so the userId is in place before the activity is created;
        // calling it again later changes the user for any code that reads the preference
        // afterwards.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", userId).commit();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Points the given intent at the screen class, then runs the activity through setup
        // (create, start, resume), so the returned activity is already showing its page.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static String loaded(Activity activity, int webView) {
        // The shadow keeps the last URL handed to loadUrl, including javascript: URLs, which is
        // how these tests see the screen calling back into its page.
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    static Intent started(final Activity activity) {
        // The screen may start the next activity only after background work finishes, so the test
        // waits for it; getNextStartedActivity then consumes that intent, and a later call returns
        // the one after it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private BrandActivity shop(String userId) {
        signIn(userId);
        return open(BrandActivity.class, new Intent().putExtra("chat_url", SHOP));
    }

    private static BrandActivity.JsOperation client(BrandActivity shop) {
        // Returns the object the activity registered under "client"; calling its methods directly
        // stands in for the page calling them, on the test thread.
        return (BrandActivity.JsOperation) shadowOf((WebView) shop.findViewById(R.id.webView)).getJavascriptInterface("client");
    }

    @Test
    public void aShopLinkOnTheGoodsTabOpensTheShopPageAndItsLiveRoom() {
        signIn("2001");
        WebFragment goods = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", "https://h5.app.example/spgs/list/?vl=1");
        goods.setArguments(args);
        // A bare FragmentActivity hosts the goods fragment, so only WebFragment's own link
        // handling is exercised.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, goods).commitNow();
        // WebFragment's root view is the WebView itself, hence the direct cast.
        WebView list = (WebView) goods.getView();
        // The return value is ignored here; what matters is the intent the host activity starts,
        // which is then used to open the shop screen.
        shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, SHOP);
        BrandActivity shop = open(BrandActivity.class, started(main));
        assertEquals(SHOP, loaded(shop, R.id.webView));
        // once the page has loaded, a link to another of the app's pages reloads the shop page instead
        WebView shopPage = (WebView) shop.findViewById(R.id.webView);
        shadowOf(shopPage).getWebViewClient().onPageFinished(shopPage, SHOP);
        // True means the WebView does not navigate; the loaded URL stays the shop page, as the
        // next assertion checks.
        assertTrue(shadowOf(shopPage).getWebViewClient().shouldOverrideUrlLoading(shopPage, "https://h5.app.example/index/1?vl=1"));
        assertEquals(SHOP, loaded(shop, R.id.webView));

        // The path is relative; the room screen receives it resolved against the shop host, giving
        // the chat URL asserted below.
        client(shop).intoRoom("/live/chat/?lb=lb2002", "lb2002");
        BrandPlayerActivity room = open(BrandPlayerActivity.class, started(shop));
        // The stream lookup is made with the signed-in user's id, 2001.
        assertEquals("2001", server.received("/api/rtmp/stream/").get(0).get("uid"));
        assertEquals("https://h5.shop.example/live/chat/?lb=lb2002", loaded(room, R.id.communication_webView));
        assertEquals(View.VISIBLE, room.findViewById(R.id.player_layout).getVisibility());
        // The play path ends with the room mark passed to intoRoom, lb2002.
        assertEquals("rtmp://pili-live-rtmp.live.example/beiduofen-live/lb2002",
                ((VideoView) room.findViewById(R.id.video_view)).getVideoPath());

        // the page says whose room it is: not the signed-in user's, then (as its host) the user's own
        BrandPlayerActivity.JsOperation page = BrandPlayerActivityTest.client(room);
        page.transferParam("张丽", "https://cdn.example/portrait/2002.png", "2002", "张丽的直播间");
        // The bridge call updates the views through the main looper, so it must be idled before
        // the title and host button are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张丽的直播间", ((TextView) room.findViewById(R.id.tv_goods_title)).getText().toString());
        // The host id 2002 differs from the signed-in 2001, so the host-only control stays hidden.
        assertEquals(View.GONE, room.findViewById(R.id.direct_seed).getVisibility());
        // Signing in as 2002 without reopening the room shows the control on the next call, so the
        // host check reads the current userId on each call.
        signIn("2002");
        page.transferParam("张丽", "https://cdn.example/portrait/2002.png", "2002", "张丽的直播间");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.direct_seed).getVisibility());
    }

    @Test
    public void startsMyOwnBroadcastWhichTheRoomThenShows() {
        BrandActivity shop = shop("2001");
        client(shop).intoRoom("/live/chat/?lb=lb2001", "lb2001");
        // Entering your own room with no live stream gives a toast and starts no player; the
        // lookup is asynchronous, hence the wait.
        waitFor(() -> "当前没有直播节目".equals(ShadowToast.getTextOfLatestToast()));

        // Starting a broadcast opens the camera streaming screen with the room mark and the user's
        // name, and finishes the shop screen.
        client(shop).startLive();
        Intent streaming = started(shop);
        assertEquals(SWCodecCameraStreamingActivity.class.getName(), streaming.getComponent().getClassName());
        assertEquals("lb2001", streaming.getStringExtra("LB_MARK"));
        assertEquals("王小明", streaming.getStringExtra("NAME"));
        assertTrue(shop.isFinishing());
        SWCodecCameraStreamingActivity camera = open(SWCodecCameraStreamingActivity.class, streaming);
        // The publish address shown on the camera screen is built from the room mark lb2001.
        assertEquals("推流地址：rtmp://pili-publish.live.example/beiduofen-live/lb2001",
                ((TextView) camera.findViewById(R.id.tv_publish_url)).getText().toString());

        // After the broadcast has started, another user entering the same room is sent to the
        // player with lb2001's play path.
        BrandActivity other = shop("2002");
        client(other).intoRoom("/live/chat/?lb=lb2001", "lb2001");
        assertEquals("rtmp://pili-live-rtmp.live.example/beiduofen-live/lb2001", started(other).getStringExtra("videoPath"));
    }

    private static String accepted(String picture) {
        // Builds the javascript: URL the screen loads to hand an uploaded picture's address to the
        // page; JSONObject.quote wraps the address in quotes and escapes it as a JavaScript string
        // literal.
        return "javascript:acceptImg(" + JSONObject.quote(picture) + ")";
    }

    @Test
    public void uploadsAPhotoForThePageSimpleAndCropped() throws Exception {
        File photo = new File(app.getExternalFilesDir(null), "photo.png");
        // A 300 x 200 PNG in the app's external files directory serves as the picked album
        // picture.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        BrandActivity shop = shop("2001");
        ShadowActivity screen = shadowOf(shop);

        client(shop).takePicture();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the chooser dialog is the album; the screen then asks for a picture with
        // startActivityForResult.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Upload addresses are numbered in order, so the first picture comes back as 1.png and the
        // cropped one below as 2.png.
        waitFor(() -> accepted("https://cdn.example/upload/1.png").equals(loaded(shop, R.id.webView)));
        // The image upload goes to the shop's API host.
        assertEquals("api.shop.example", server.received("/api/android/img/").get(0).host);

        // Passing a scale adds a crop step between picking the picture and uploading it.
        client(shop).takePhotoForVhome("2");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        album = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // The scale reaches the crop screen unchanged, as a string.
        assertEquals("2", crop.getStringExtra("scale"));
        KSYCropPhotoActivity cropper = open(KSYCropPhotoActivity.class, crop);
        cropper.findViewById(R.id.crop_ok).performClick();
        // Hands the crop screen's result code and intent back to the shop screen, as the system
        // would on return.
        screen.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> accepted("https://cdn.example/upload/2.png").equals(loaded(shop, R.id.webView)));
        StandInServer.Request cropped = server.received("/api/android/img/").get(1);
        // The upload carries a data URI; the PNG prefix is removed before MIME-decoding the
        // picture.
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder()
                .decode(cropped.get("base64").replace("data:image/png;base64,", ""))));
        // At scale 2 the sent picture's width is twice its height, 400 x 200, although the source
        // is 300 pixels wide.
        assertEquals(400, sent.getWidth());
        assertEquals(200, sent.getHeight());
    }

    @Test
    public void shopAlipayAnswersUnpaidAndAPaidGoodsPurchaseReachesTheServer() throws Exception {
        BrandActivity shop = shop("2001");
        // With PayTask answering unpaid, the shop payment ends in the failure toast, which is why
        // the test waits for it.
        client(shop).alipay("店铺会员", "一年", "9.9");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("api.shop.example", server.received("/api/payment/info/").get(0).host);
        // The order string sent to PayTask starts with the partner and seller fields and carries
        // the third bridge argument as total_fee.
        assertTrue(PayTask.lastOrder.startsWith("partner=\"2088000000000002\"&seller_id=\"shop@app.example\""));
        assertTrue(PayTask.lastOrder.contains("total_fee=\"9.9\""));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.alipay_view).getVisibility());
        // No goods purchase is posted while the payment is unpaid.
        assertTrue(server.received("/api/buy/goods/").isEmpty());

        // Both the PayTask answer and the server's payment state are switched to paid for the rest
        // of the test.
        PayTask.answerPaid(true);
        server.paid = true;
        client(shop).alipay("店铺会员", "一年", "9.9");
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // A goods purchase from the live shop: the arguments are positional, and "g1" is the goods
        // id the server records.
        client(shop).liveAlipay("3", "2001", "bdf10001", "https://cdn.example/goods/g1.png", "蓝牙耳机", "降噪",
                "59", "", "1", "alipay", "2002", "1", "13800000001", "", "g1", "蓝牙耳机", "降噪耳机");
        // A successful purchase reports '200' to the page through paySuccess.
        waitFor(() -> "javascript:paySuccess('200')".equals(loaded(shop, R.id.webView)));
        assertTrue(PayTask.lastOrder.contains("total_fee=\"59\""));
        // Only the goods purchase is recorded as a live payment; the shop membership payments
        // above add none.
        assertEquals(1, server.store.getJSONArray("live_payments").length());
        JSONObject bought = server.store.getJSONArray("live_payments").getJSONObject(0);
        assertEquals("goods", bought.getString("kind"));
        assertEquals("g1", bought.getString("_goods_id"));
        assertEquals("lb2002", bought.getString("room_id"));
        assertTrue(bought.getBoolean("paid"));
    }

    @Test
    public void recordsAVoiceWithTheRecordButtonAndSendsItToTheRoomChat() throws Exception {
        BrandActivity shop = shop("2001");
        // The first click creates the recorder, and the second click releases it and leaves a new
        // one in the field, as the next assertions check.
        shop.findViewById(R.id.button).performClick();
        MediaRecorder first = ReflectionHelpers.getField(shop, "mRecorder");
        shop.findViewById(R.id.button).performClick();
        assertNotSame(first, ReflectionHelpers.getField(shop, "mRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        // what the microphone wrote
        byte[] voice = "#!AMR\n voice".getBytes();
        // voiceEnd sends this file, so it must exist before the call.
        Files.write(new File(Environment.getExternalStorageDirectory(), "pili.amr").toPath(), voice);
        client(shop).voiceEnd();
        waitFor(() -> "javascript:acceptAudio()".equals(loaded(shop, R.id.webView)));
    }

    @Test
    public void addsGoodsToARoomAndOpensTheRoomAdminPage() {
        BrandActivity shop = shop("2002");
        // The add-goods path is resolved against the shop host, as the loaded URL below shows.
        client(shop).addGoodsRoom("/goods/add/?lb=lb2002", "lb2002");
        AddGoodsActivity goods = open(AddGoodsActivity.class, started(shop));
        assertEquals("https://h5.shop.example/goods/add/?lb=lb2002", loaded(goods, R.id.webview));

        BrandPlayerActivity room = BrandPlayerActivityTest.room();
        // Unlike the goods path, the admin path is resolved against the app host h5.app.example.
        BrandPlayerActivityTest.client(room).intoAdmin("/live/admin/?lb=lb2002", "lb2002");
        Intent admin = started(room);
        // The room mark travels to the admin screen in the "mlb_mark" extra.
        assertEquals("lb2002", admin.getStringExtra("mlb_mark"));
        assertEquals("https://h5.app.example/live/admin/?lb=lb2002", loaded(open(BrandAdminActivity.class, admin), R.id.webView));
    }
}
