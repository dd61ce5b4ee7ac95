/*
 * Drives the compose screen, TextActivity, end to end for each post kind chosen by the
 * "commitType" preference: a video post, a voice homework, picture posts, and paid tasks through
 * Alipay or WeChat. Each test writes preferences and opens the screen, either directly or by
 * walking the photo picker from a bare activity. It then fills in the text, taps commit and waits
 * for the screen to finish or for a toast. Finally it checks the requests the server received and
 * what the server stored. The message count taken before each test locates the new message and
 * proves that nothing was saved when a step fails.
 */
package com.dalvetor.beiduofen.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.beiduofen.AppTest;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.friendCircleFragment.PictureAndArticleFragment;
import com.dalvetor.beiduofen.friendCircleFragment.VideoFragment;
import com.dalvetor.beiduofen.friendCircleFragment.VoiceFragment;
import com.dalvetor.beiduofen.wxPhotoPicker.PhotoPicker;
import com.dalvetor.beiduofen.wxPhotoPicker.PhotoPickerActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

import javax.imageio.ImageIO;

import standin.StandInServer;

public class TextActivityTest extends AppTest {
    /**
     * Length of the server's "messages" array before the test runs. A message saved by the test
     * sits at this index, and an unchanged length means nothing was stored.
     */
    private int seeded;

    @Before
    public void countSeededPosts() throws Exception {
        seeded = server.store.getJSONArray("messages").length();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        // PayTask is reset to unpaid so a test that switched it to paid cannot let later payments
        // succeed. The recorded WeChat requests are cleared because the WeChat test waits for
        // exactly one.
        PayTask.answerPaid(false);
        WXAPIFactory.sent.clear();
    }

    private TextActivity open(String commitType, Intent intent) {
        // commit() rather than apply() writes the values synchronously, so TextActivity reads them
        // when it is built right after.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("commitType", commitType)
                .putBoolean("tuwenfirst", true).putString("userId", "1001").putString("userName", "贝多芬")
                .putString("entry_id", "21").commit();
        // setClass overrides the intent's component, so an intent started by the picker can be
        // reused here as it stands.
        return Robolectric.buildActivity(TextActivity.class, intent.setClass(app, TextActivity.class)).setup().get();
    }

    /** Picks the camera folder's photos as the community page does, which opens the compose screen. */
    private TextActivity pickPhotosAndOpen(String commitType, int count) throws Exception {
        // Before the picker opens, count JPEGs are written to DCIM/Camera for it to list. Each is
        // one pixel wider than the last (40, 41, ...), so no two files are alike.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        for (int i = 0; i < count; i++) {
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(camera, "p" + i + ".jpg"));
        }
        // The picker is started for a result from a bare activity, and the intent it records is
        // then used to build the real PhotoPickerActivity.
        Activity community = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPicker.builder().setPhotoCount(9).setShowCamera(true).setSelected(new ArrayList<String>()).start(community);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class,
                shadowOf(community).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = picker.findViewById(R.id.grid);
        for (int i = 0; i < count; i++) {
            // Each click selects the grid item at position i with id i. The view argument may be
            // null because only the position and id are passed on.
            grid.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.done_btn).performClick();
        // The done button starts the compose screen with the picked photos in the intent, and that
        // intent goes on to open().
        return open(commitType, shadowOf(picker).getNextStartedActivity());
    }

    private Object fragment(TextActivity text) {
        return text.getFragmentManager().findFragmentById(R.id.fragment_id);
    }

    private byte[] uploaded(String uri) throws Exception {
        // Removing the CDN prefix leaves the key under which the server's qiniu_files store keeps
        // the upload as Base64. For example, a URI ending in /abc gives key "abc", and the decoded
        // value is the bytes that were sent.
        String key = uri.replace("https://cdn.example/", "");
        return Base64.getDecoder().decode(server.store.getJSONObject("qiniu_files").getString(key));
    }

    private void commit(TextActivity text, String content) {
        ((EditText) text.findViewById(R.id.editText)).setText(content);
        text.findViewById(R.id.commit_btn).performClick();
    }

    @Test
    public void postsTheRecordedVideo() throws Exception {
        File video = new File(app.getExternalFilesDir(null), "record.mp4");
        byte[] recorded = "recorded video".getBytes();
        Files.write(video.toPath(), recorded);
        // Type "3" selects the video fragment, and the recorded file's path arrives in the
        // fc_video_fileName extra.
        TextActivity text = open("3", new Intent().putExtra("fc_video_fileName", video.getPath()));
        assertTrue(fragment(text) instanceof VideoFragment);
        assertEquals("视频", ((TextView) text.findViewById(R.id.textView)).getText().toString());

        commit(text, "新视频");
        // The screen finishes only once the post has gone out, so the save request is read after
        // this wait.
        waitFor(text::isFinishing);
        StandInServer.Request saved = server.received("/save/messages/").get(0);
        assertEquals("3", saved.get("type"));
        assertEquals("新视频", saved.get("content"));
        assertArrayEquals(recorded, uploaded(saved.get("material")));
    }

    @Test
    public void recordsAVoiceMessageAndHandsItInAsTheTasksHomework() throws Exception {
        // isCommit with task_msg_id turns this voice post into the homework for task message 5011,
        // which is checked at the end.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isCommit", true)
                .putString("task_msg_id", "5011").commit();
        TextActivity text = open("4", new Intent());
        assertTrue(fragment(text) instanceof VoiceFragment);
        View record = text.findViewById(R.id.record_btn);
        record.performClick();
        // Three seconds of main-looper time pass between the two taps. That recorded length is
        // shown as 3" and later sent as desc.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.performClick();
        assertEquals("3\"", ((TextView) text.findViewById(R.id.voice_time)).getText().toString());
        // what the microphone wrote
        byte[] recorded = "#!AMR\n voice".getBytes();
        // The file has to exist before commit because the upload reads it from this path.
        Files.write(new File(Environment.getExternalStorageDirectory(), "KSY/Voice/voice.amr").toPath(), recorded);

        text.findViewById(R.id.commit_btn).performClick();
        waitFor(text::isFinishing);
        StandInServer.Request saved = server.received("/save/messages/").get(0);
        assertEquals("4", saved.get("type"));
        assertEquals("3", saved.get("desc"));
        assertArrayEquals(recorded, uploaded(saved.get("material")));
        JSONObject homework = server.store.getJSONArray("messages").getJSONObject(seeded);
        assertEquals("5011", homework.getString("task_msg"));
        assertEquals(3, homework.getInt("status"));   // waiting for the task owner's review
    }

    @Test
    public void publishesAPicturePostThatTheFeedThenHolds() throws Exception {
        // Type "1" is a picture post, here with two photos taken through the picker.
        TextActivity text = pickPhotosAndOpen("1", 2);
        assertTrue(fragment(text) instanceof PictureAndArticleFragment);
        RecyclerView photos = text.findViewById(R.id.recycler_view);
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals(View.GONE, text.findViewById(R.id.bottom_layout).getVisibility());

        commit(text, "两张照片");
        waitFor(text::isFinishing);
        // The upload first asks the server for a token under the KSY_IMAGE policy.
        assertEquals("KSY_IMAGE", server.received("/api/create/token/").get(0).get("policy"));
        StandInServer.Request saved = server.received("/save/messages/").get(0);
        JSONArray uris = new JSONArray(saved.get("image"));
        assertEquals(2, uris.length());
        for (int i = 0; i < 2; i++) {
            // Photos are compressed to KSY/Camera/<index>.jpg before upload. The uploaded bytes
            // are therefore compared with these files, not with the picked originals.
            File compressed = new File(Environment.getExternalStorageDirectory(), "KSY/Camera/" + i + ".jpg");
            assertArrayEquals(Files.readAllBytes(compressed.toPath()), uploaded(uris.getString(i)));
        }
        JSONObject listed = server.store.getJSONArray("messages").getJSONObject(seeded);
        assertEquals(1, listed.getInt("type"));
        assertEquals("两张照片", listed.getJSONObject("material").getString("content"));
        // The stored message keeps the uploaded URIs in the order they were sent.
        assertEquals(uris.toString(), listed.getJSONObject("material").getJSONArray("image").toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatFailsToUploadIsNotPostedAndTheRetryPostsTheOneKept() throws Exception {
        TextActivity text = pickPhotosAndOpen("1", 2);
        ArrayList<String> picked = text.getIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        Files.write(new File(picked.get(1)).toPath(), "not a picture".getBytes());   // broken: nothing of it to upload
        commit(text, "两张照片");
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup screen = (ViewGroup) text.findViewById(R.id.title_bar).getParent();
        // The last child of the root layout, the title bar's parent, must be hidden again once the
        // upload has failed.
        assertEquals(View.GONE, screen.getChildAt(screen.getChildCount() - 1).getVisibility());
        assertFalse(text.isFinishing());
        assertTrue(server.received("/save/messages/").isEmpty());

        // the picker answers with the good photo only, and the post goes out with it
        text.findViewById(R.id.imageView).performClick();
        // receiveResult answers the request that the imageView tap recorded, so the screen gets
        // RESULT_OK with a one-photo list in SELECTED_PHOTOS.
        shadowOf(text).receiveResult(shadowOf(text).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(picked.subList(0, 1))));
        commit(text, "一张照片");
        waitFor(text::isFinishing);
        JSONArray uris = new JSONArray(server.received("/save/messages/").get(0).get("image"));
        assertEquals(1, uris.length());
        // Only 0.jpg is compared, because the retry compresses and uploads just the first photo.
        File compressed = new File(Environment.getExternalStorageDirectory(), "KSY/Camera/0.jpg");
        assertArrayEquals(Files.readAllBytes(compressed.toPath()), uploaded(uris.getString(0)));
    }

    @Test
    public void aPaidTaskChecksTheRewardAndIsSavedOnlyWhenPaid() throws Exception {
        // payType 1 routes the task payment through PayTask, while the WeChat test uses payType 2.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("payType", 1).commit();
        TextActivity text = pickPhotosAndOpen("5", 1);
        assertEquals("任务", ((TextView) text.findViewById(R.id.textView)).getText().toString());
        // The toast is reset after this check so the waits below see only toasts raised later.
        text.findViewById(R.id.minus2).performClick();
        assertEquals("不能再减了", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        text.findViewById(R.id.minus).performClick();
        text.findViewById(R.id.minus).performClick();
        // Two taps on minus leave the number at 0.10.
        assertEquals("0.10", ((TextView) text.findViewById(R.id.number)).getText().toString());
        text.findViewById(R.id.plus).performClick();
        text.findViewById(R.id.plus2).performClick();
        // An empty text is refused with a toast before any order is placed.
        commit(text, "");
        waitFor(() -> "发图的时候请说点什么吧".equals(ShadowToast.getTextOfLatestToast()));

        commit(text, "转发这篇文章");
        // PayTask still answers unpaid, so the order request is made and the payment then fails.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Request order = server.received("/api/payment/info/").get(0);
        // Task orders send sell 6, and the membership payment in AliPayTest sends 1.
        assertEquals("6", order.get("sell"));
        // The task to create travels as JSON in mypara, with the count and the text typed.
        JSONObject task = new JSONObject(order.get("mypara"));
        assertEquals("11", task.getString("t_count"));
        assertEquals("转发这篇文章", task.getString("content"));
        assertTrue(PayTask.lastOrder.contains("total_fee=\"2.2"));
        ViewGroup screen = (ViewGroup) text.findViewById(R.id.title_bar).getParent();
        assertEquals(View.GONE, screen.getChildAt(screen.getChildCount() - 1).getVisibility());
        assertFalse(text.isFinishing());
        // A failed payment stores no task.
        assertEquals(seeded, server.store.getJSONArray("messages").length());

        // Now both the server and PayTask say paid, and the second commit tap retries the payment.
        // The task is saved only after that payment succeeds.
        server.paid = true;
        PayTask.answerPaid(true);
        text.findViewById(R.id.commit_btn).performClick();
        waitFor(text::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.store.getJSONArray("messages").getJSONObject(seeded);
        assertEquals(5, saved.getInt("type"));
        assertEquals(11, saved.getInt("t_count"));
    }

    @Test
    public void aTaskPaidWithWeChatWaitsForWeChatsAnswer() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("payType", 2).commit();
        TextActivity text = pickPhotosAndOpen("5", 1);
        commit(text, "转发这篇文章");
        // This path sends a PayReq through WXAPIFactory instead of calling PayTask, and the test
        // waits until exactly one has been sent.
        waitFor(() -> WXAPIFactory.sent.size() == 1);
        StandInServer.Request prepay = server.received("/api/community/wxpay/").get(0);
        // With reward controls left untouched, the prepay asks for amount 0.20 and count 10.
        assertEquals("0.20", prepay.get("t_amount"));
        assertEquals("10", prepay.get("t_count"));
        assertTrue(((PayReq) WXAPIFactory.sent.get(0)).prepayId.startsWith("wx"));

        weChatAnswers();   // unpaid: the user cancelled
        waitFor(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(text.isFinishing());
        assertEquals(seeded, server.store.getJSONArray("messages").length());
    }
}
