/*
 * Drives the community page's publish menu, sending and grabbing red packets, and changing the own
 * page's header picture under Robolectric against the test server. The checks read toasts, started
 * intents, shared preferences and the server's stored JSON. Each test opens an entry through
 * openEntry and then acts only through views. Several tests call sendAPaidRedPacket first, because
 * the composers stay closed until a red packet has been sent. publish opens the top-right menu,
 * taps one entry of its popup and takes the next started activity. After each test
 * WXAPIFactory.sent is cleared.
 */
package com.dalvetor.beiduofen.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.beiduofen.LiveVideo.SWCodecCameraStreamingActivity;
import com.dalvetor.beiduofen.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.activitys.KSYCropPhotoActivity;
import com.dalvetor.beiduofen.activitys.TextActivity;
import com.dalvetor.beiduofen.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.beiduofen.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.beiduofen.wxPhotoPicker.PhotoPickerActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.StandInServer;

public class CommunityPublishTest extends CommunityPages {
    /**
     * Toast shown in place of a composer while no red packet has been sent; the first test expects
     * it for each of the five composer entries.
     */
    private static final String GATE = "亲，请先发红包才能发送内容哦~";

    @After
    public void unpaid() {
        // The recorded pay requests are static, so without this the size()==1 wait in the
        // red-packet test would also count requests left by earlier tests.
        WXAPIFactory.sent.clear();
    }

    /** Taps a publish menu entry; the screen it opened, or null. */
    private Intent publish(int entry) {
        // The popup is found as the application's latest popup window, so the menu has to be
        // opened in this same call before an entry can be tapped.
        page.findViewById(R.id.iv_right_top2).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        // getNextStartedActivity consumes the intent, so the next call sees only newer starts;
        // null means the entry toasted or has not started anything yet.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void thePublishMenuOpensEachComposerOnceARedPacketWasSent() throws Exception {
        // Entry "2002" has sent no red packet, so every entry must start nothing and toast GATE.
        // The toast is reset on each pass so the previous entry's toast cannot satisfy the check.
        openEntry("2002", 10);
        for (int entry : new int[] {R.id.im_picture, R.id.im_video, R.id.im_voice, R.id.im_mission, R.id.im_live}) {
            ShadowToast.reset();
            assertNull(publish(entry));
            assertEquals(GATE, ShadowToast.getTextOfLatestToast());
        }

        openEntry("2001", 10);
        // "2001" is gated as well until sendAPaidRedPacket has run; after the entry is reopened,
        // the same tap opens PhotoPickerActivity.
        assertNull(publish(R.id.im_picture));
        sendAPaidRedPacket();
        openEntry("2001", 9);   // the new red packet waits for the rain
        assertEquals(PhotoPickerActivity.class.getName(), publish(R.id.im_picture).getComponent().getClassName());
        // Each composer stores its commitType before it starts: picture 1, video 3, voice 4,
        // mission 5. Voice and mission both open TextActivity, so commitType is the only thing
        // that tells them apart.
        assertEquals("1", sp.getString("commitType", ""));
        Intent video = publish(R.id.im_video);
        assertEquals(NewRecordVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("3", sp.getString("commitType", ""));
        assertEquals(TextActivity.class.getName(), publish(R.id.im_voice).getComponent().getClassName());
        assertEquals("4", sp.getString("commitType", ""));
        assertEquals(TextActivity.class.getName(), publish(R.id.im_mission).getComponent().getClassName());
        assertEquals("5", sp.getString("commitType", ""));

        // Live starts nothing at once. The streaming screen is started later, so the wait uses
        // peekNextStartedActivity, which does not consume the intent, and only then takes it.
        assertNull(publish(R.id.im_live));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent live = shadowOf(page).getNextStartedActivity();
        assertEquals(SWCodecCameraStreamingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("isDiscuss", live.getStringExtra("isDiscuss"));
        assertEquals("entry-8", new JSONObject(live.getStringExtra("stream_json_str")).getString("title"));
        // Going live also marks the server's first entry as having one viewer online.
        assertEquals(1, server.store.getJSONArray("entries").getJSONObject(0).getJSONObject("live").getInt("online"));

        // Message loads are counted before the broadcast, so the wait detects a new load instead
        // of depending on how many loads happened earlier.
        int loads = server.received("/api/get/messages/").size();
        app.sendBroadcast(new Intent("android.fc.update.now"));
        waitFor(() -> server.received("/api/get/messages/").size() > loads);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsARedPacketWhichOpensPosting() throws Exception {
        openEntry("2002", 10);
        assertNull(publish(R.id.im_red));
        GiftMoneyDialog gift = (GiftMoneyDialog) ShadowDialog.getLatestDialog();
        // One tap on plus and one on minus2 must leave the total at 3.00. The same amount comes
        // back later as the stored packet's r_amount, with 19 packets as t_count.
        gift.findViewById(R.id.plus).performClick();
        gift.findViewById(R.id.minus2).performClick();
        assertEquals("3.00", text(gift.findViewById(R.id.total_layout), R.id.number));
        ((EditText) gift.findViewById(R.id.edit)).setText("大吉大利");
        gift.findViewById(R.id.send_gift).performClick();
        // The loading overlay appears as soon as send is tapped; the success path checks that it
        // is hidden again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_loading).getVisibility());
        // The first attempt with the default pay type fails. Its payment-info request carries sell
        // "5", and red_send stays 0, so posting stays gated.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", server.received("/api/payment/info/").get(0).get("sell"));
        assertEquals(0, sp.getInt("red_send", 0));

        // payType 2 places an order at the wxpay endpoint and hands a PayReq to WXAPIFactory.
        // weChatAnswers then delivers the reply, which here ends in the retry toast without
        // setting red_send.
        sp.edit().putInt("payType", 2).commit();
        gift.findViewById(R.id.send_gift).performClick();
        waitFor(() -> WXAPIFactory.sent.size() == 1);
        StandInServer.Request order = server.received("/api/community/wxpay/").get(0);
        assertEquals("大吉大利", order.get("content"));
        assertEquals("19", order.get("t_count"));
        assertTrue(((PayReq) WXAPIFactory.sent.get(0)).prepayId.startsWith("wx"));
        weChatAnswers();
        waitFor(() -> "支付失败请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, sp.getInt("red_send", 0));

        // payType 1, with PayTask answering paid and server.paid set, is the success path.
        // red_send becomes 1, which is what lets publish open the picture composer at the end.
        sp.edit().putInt("payType", 1).commit();
        PayTask.answerPaid(true);
        server.paid = true;
        gift.findViewById(R.id.send_gift).performClick();
        waitFor(() -> "红包发送成功，红包雨来的时候就可以抢了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, sp.getInt("red_send", 0));
        assertEquals(View.GONE, page.findViewById(R.id.rl_loading).getVisibility());
        // The newest stored message is the red packet: type 4, carrying the count and the amount
        // chosen in the dialog.
        JSONObject red = server.store.getJSONArray("messages").getJSONObject(server.store.getJSONArray("messages").length() - 1);
        assertEquals(4, red.getInt("type"));
        assertEquals("19", red.getString("r_count"));
        assertEquals("3.00", red.getString("r_amount"));
        // The wait for the second message load lets the list include the new packet before
        // publishing is tried.
        waitFor(() -> server.received("/api/get/messages/").size() == 2);
        assertEquals(PhotoPickerActivity.class.getName(), publish(R.id.im_picture).getComponent().getClassName());
    }

    @Test
    public void grabsARedPacketAndSeesItInTheLog() throws Exception {
        // With the first entry's red-packet state set to "on", the rows offer a grab button.
        server.store.getJSONArray("entries").getJSONObject(0).getJSONObject("red").put("state", "on");
        openEntry("2002", 11);
        // As "2002", who has never sent a packet, grabbing is refused with the new-user toast.
        row(3).findViewById(R.id.rl_get_red).performClick();
        assertEquals("亲，新用户请先发红包，以后就都能抢红包了哦~", ShadowToast.getTextOfLatestToast());

        openEntry("2001", 11);
        sendAPaidRedPacket();
        openEntry("2001", 11);   // the new red packet on top
        row(4).findViewById(R.id.rl_get_red).performClick();
        RobGiftMoneyDialog rob = (RobGiftMoneyDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜发财", ((TextView) rob.findViewById(R.id.edit3)).getText().toString());
        // A successful grab closes the dialog, toasts the 3.00 won and adds this grab to the row's
        // red_record text after the earlier one.
        rob.findViewById(R.id.rob_gift).performClick();
        waitFor(() -> !rob.isShowing());
        assertEquals("成功抢到3.00元，已存于你的钱包", ShadowToast.getTextOfLatestToast());
        assertEquals("王小明抢到了￥3.00元；李四抢到了￥3.00元.", text(row(4), R.id.red_record));

        // A second grab of the same packet is refused; the toast comes only after the server
        // answers, so it is waited for.
        row(4).findViewById(R.id.rl_get_red).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rob_gift).performClick();
        waitFor(() -> "你已经抢过这个红包了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changesTheHeaderPictureOfTheOwnPage() throws Exception {
        openEntry("2001", 10);
        follow(row(2).findViewById(R.id.portrait), 5);
        list.getChildAt(0).findViewById(R.id.picture).performClick();
        // Item 1 of the picture chooser starts a picker. The test answers it with an 80×60 JPEG
        // written to the cache directory.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        File photo = new File(app.getCacheDir(), "header.jpg");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));

        // After the pick, the page starts the crop screen with type 1. The test runs
        // KSYCropPhotoActivity itself and feeds its result back to the page.
        Intent cropping = shadowOf(page).getNextStartedActivity();
        assertEquals(1, cropping.getIntExtra("type", 0));
        KSYCropPhotoActivity crop = Robolectric.buildActivity(KSYCropPhotoActivity.class, cropping).setup().get();
        crop.findViewById(R.id.crop_ok).performClick();
        shadowOf(page).receiveResult(cropping, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Request upload = server.received("/api/entry/picture/").get(0);
        assertEquals("2001", upload.get("e_uid"));
        // The upload names the entry "2001" and carries the picture as a PNG data URI. The server
        // stores the returned URL as the first community user's picture, and the page reloads
        // entry info, which makes the third info request.
        assertTrue(upload.get("pic").startsWith("data:image/png;base64,"));
        assertEquals("https://cdn.example/upload/picture-1.png",
                server.store.getJSONArray("community_users").getJSONObject(0).getString("picture"));
        waitFor(() -> server.received("/api/entry/info/").size() == 3);
    }
}
