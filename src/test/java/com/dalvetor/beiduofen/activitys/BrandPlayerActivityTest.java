/*
 * Robolectric tests for the live room screen, driven through the "client" bridge on its
 * communication web view. The tests cover sharing the room and reporting a failed share, giving
 * the page the app mark, sending voice and video chat messages, routing app links, and paying
 * rewards and shop payments. room() opens room lb2002 as a visitor and is reused by
 * BrandActivityTest, and this class in turn uses the open, loaded and started helpers from that
 * test. Results are checked through the requests the server received and the arrays in its store
 * (chat_logs, live_payments, fail_reports, qiniu_files).
 */
package com.dalvetor.beiduofen.activitys;

import static com.dalvetor.beiduofen.activitys.BrandActivityTest.loaded;
import static com.dalvetor.beiduofen.activitys.BrandActivityTest.open;
import static com.dalvetor.beiduofen.activitys.BrandActivityTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.beiduofen.AppTest;
import com.dalvetor.beiduofen.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.beiduofen.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

public class BrandPlayerActivityTest extends AppTest {
    /**
     * The room's chat page; it is passed as "chat_url" and is expected back as the shared URL.
     */
    private static final String CHAT = "https://h5.shop.example/live/chat/?lb=lb2002";

    @After
    public void unpaid() {
        // Puts PayTask back to answering unpaid, so the paid answer set in a test does not carry
        // over to the next one.
        PayTask.answerPaid(false);
    }

    /** The live room lb2002 as the shop page opens it, for a visitor. */
    static BrandPlayerActivity room() {
        // User 2001 is signed in before opening, so the screen sees a visitor rather than the host
        // 2002.
        BrandActivityTest.signIn("2001");
        return open(BrandPlayerActivity.class, new Intent().putExtra("lb_mark", "lb2002").putExtra("chat_url", CHAT)
                .putExtra("online", 1).putExtra("videoPath", "rtmp://pili-live-rtmp.live.example/beiduofen-live/lb2002"));
    }

    static BrandPlayerActivity.JsOperation client(BrandPlayerActivity room) {
        WebView page = (WebView) room.findViewById(R.id.communication_webView);
        return (BrandPlayerActivity.JsOperation) shadowOf(page).getJavascriptInterface("client");
    }

    private byte[] uploaded(String key) throws Exception {
        // Files in the store are kept base64-encoded under their key, which is the chat log's
        // "material" value.
        return Base64.getDecoder().decode(server.store.getJSONObject("qiniu_files").getString(key));
    }

    @Test
    public void sharesTheRoomReportsAFailedShareAndGivesThePageTheAppMark() throws Exception {
        BrandPlayerActivity room = room();
        // postShare opens the share window, mMoreWindow, instead of sharing right away.
        client(room).postShare("张丽的直播间", "正在直播", "https://cdn.example/portrait/2002.png", CHAT);
        assertTrue(room.mMoreWindow.isShowing());
        ArrayList<View> moments = new ArrayList<>();
        // The Moments button is found by its label text in the window's content.
        room.mMoreWindow.getContentView().findViewsWithText(moments, "朋友圈", View.FIND_VIEWS_WITH_TEXT);
        moments.get(0).performClick();
        // ShareSDK.shared collects every share made; the last entry is this one.
        Platform.ShareParams shared = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
        assertEquals("WechatMoments", shared.platform);
        assertEquals(CHAT, shared.url);
        // The image address is shared with http instead of the https the page passed in.
        assertEquals("http://cdn.example/portrait/2002.png", shared.imageUrl);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // the platform reports a failed share
        room.onError(ShareSDK.getPlatform("Wechat"), Platform.ACTION_SHARE, new Throwable("network"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !server.received("/api/record/fetch/fail/").isEmpty());
        JSONObject report = server.store.getJSONArray("fail_reports").getJSONObject(0);
        // A failed share is reported with reason "5" and the signed-in user's id.
        assertEquals("5", report.getString("reason"));
        assertEquals("2001", report.getString("uid"));

        client(room).getVersion();
        // getVersion loads its answer through the main looper, which must be idled before checking
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setVersion('bdf10001')", loaded(room, R.id.communication_webView));
    }

    @Test
    public void sendsAVoiceAndAVideoMessageToTheChat() throws Exception {
        BrandPlayerActivity room = room();
        // voiceStart begins recording; the test then writes the recording file itself.
        client(room).voiceStart();
        // what the microphone wrote
        byte[] voice = "#!AMR\n voice".getBytes();
        Files.write(new File(Environment.getExternalStorageDirectory(), "pili.amr").toPath(), voice);
        client(room).voiceEnd();
        waitFor(() -> "javascript:acceptAudio()".equals(loaded(room, R.id.communication_webView)));
        // The voice message is the first chat log, with type "3", filed under the room mark.
        JSONObject said = server.store.getJSONArray("chat_logs").getJSONObject(0);
        assertEquals("3", said.getString("type"));
        assertEquals("lb2002", said.getString("lb_mark"));
        // The uploaded material holds exactly the bytes of the recording file.
        assertArrayEquals(voice, uploaded(said.getString("material")));

        // sendVideo opens the video recorder screen; its intent is taken and opened by the test.
        client(room).sendVideo();
        Intent record = started(room);
        assertEquals(NewRecordVideoActivity.class.getName(), record.getComponent().getClassName());
        NewRecordVideoActivity recorder = open(NewRecordVideoActivity.class, record);
        // The first click starts recording into the file named in the recorder's FileName field.
        recorder.findViewById(R.id.btn_record).performClick();
        // what the camera wrote into the recorder's file
        byte[] video = "recorded video".getBytes();
        Files.write(new File((String) ReflectionHelpers.getField(recorder, "FileName")).toPath(), video);
        // The second click stops recording, uploads the file and finishes the recorder.
        recorder.findViewById(R.id.btn_record).performClick();
        waitFor(() -> "javascript:acceptVideo()".equals(loaded(room, R.id.communication_webView)));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.isFinishing());
        JSONObject shown = server.store.getJSONArray("chat_logs").getJSONObject(1);
        // The video message is the second chat log, with type "4".
        assertEquals("4", shown.getString("type"));
        assertEquals("lb2002", shown.getString("lb_mark"));
        assertArrayEquals(video, uploaded(shown.getString("material")));
    }

    @Test
    public void recordsAVoiceWithTheRecordButtonAndSendsItToTheChat() throws Exception {
        BrandPlayerActivity room = room();
        room.findViewById(R.id.button).performClick();
        // The first click creates a recorder; the second releases it and leaves a new one in the
        // field.
        MediaRecorder first = ReflectionHelpers.getField(room, "mRecorder");
        room.findViewById(R.id.button).performClick();
        assertNotSame(first, ReflectionHelpers.getField(room, "mRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        byte[] voice = "#!AMR\n voice".getBytes();
        Files.write(new File(Environment.getExternalStorageDirectory(), "pili.amr").toPath(), voice);
        client(room).voiceEnd();
        waitFor(() -> "javascript:acceptAudio()".equals(loaded(room, R.id.communication_webView)));
    }

    @Test
    public void aLinkToAnAppPageOpensOnTheWebScreenAndTheRoomStays() {
        BrandPlayerActivity room = room();
        WebView page = (WebView) room.findViewById(R.id.communication_webView);
        shadowOf(page).getWebViewClient().onPageFinished(page, CHAT);
        // True keeps the room on its chat page, while the app page opens in another screen with
        // the URL as "posturl".
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://h5.app.example/index/1?vl=1"));
        assertEquals("https://h5.app.example/index/1?vl=1", started(room).getStringExtra("posturl"));
        assertEquals(CHAT, loaded(room, R.id.communication_webView));
    }

    @Test
    public void rewardingTheHostAnswersUnpaidThenAPaidRewardReachesTheServer() throws Exception {
        BrandPlayerActivity room = room();
        // A reward (first argument "1") of 6.6 to the host, sent while PayTask answers unpaid.
        client(room).liveAlipay("1", "2001", "bdf10001", "https://cdn.example/portrait/2001.png", "鲜花", "送主播",
                "6.6", "", "1", "alipay", "2002", "0", "13800000001", "", "", "打赏", "送主播鲜花", "1");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayTask.lastOrder.contains("total_fee=\"6.6\""));
        waitFor(() -> !server.received("/api/record/payment/").isEmpty());
        // The unpaid attempt is still recorded, with code "6001", and no reward is sent.
        assertEquals("6001", server.received("/api/record/payment/").get(0).get("code"));
        assertTrue(server.received("/api/send/reward/").isEmpty());

        PayTask.answerPaid(true);
        // Both the PayTask answer and the server's payment state are switched to paid.
        server.paid = true;
        client(room).liveAlipay("1", "2001", "bdf10001", "https://cdn.example/portrait/2001.png", "鲜花", "送主播",
                "6.6", "", "1", "alipay", "2002", "0", "13800000001", "", "", "打赏", "送主播鲜花", "1");
        waitFor(() -> "javascript:paySuccess('200')".equals(loaded(room, R.id.communication_webView)));
        // The paid attempt is the second record, with code "9000".
        assertEquals("9000", server.received("/api/record/payment/").get(1).get("code"));
        JSONArray payments = server.store.getJSONArray("live_payments");
        // Only the paid reward is stored as a live payment, as a reward of 6.6 for room lb2002.
        assertEquals(1, payments.length());
        assertEquals("reward", payments.getJSONObject(0).getString("kind"));
        assertEquals("6.6", payments.getJSONObject(0).getString("money"));
        assertEquals("lb2002", payments.getJSONObject(0).getString("room_id"));
    }

    @Test
    public void aPaidShopPaymentInTheRoomIsRecordedAndIsNoReward() {
        BrandPlayerActivity room = room();
        // Paid from the start, so the first recorded payment already carries code "9000".
        PayTask.answerPaid(true);
        client(room).alipay("店铺会员", "一年", "9.9");
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !server.received("/api/record/payment/").isEmpty());
        assertEquals("9000", server.received("/api/record/payment/").get(0).get("code"));
        // A shop payment made in the room is recorded but sends no reward.
        assertTrue(server.received("/api/send/reward/").isEmpty());
    }
}
