/*
 * Exercises the row actions of a community entry's message list under Robolectric: likes,
 * comments, replies, comment deletion, reports, copying and saving media, deleting posts, the
 * likers popup, the photo pager, voice and video playback, and the task-and-homework review. Tests
 * often edit server.store before opening an entry, so the rows render from chosen data. Because
 * results arrive asynchronously, they wait on server requests or list changes. Helpers read back
 * what the UI produced: a row's comment container, the clipboard text, the URI ImageLoader is
 * loading into a photo cell, and the number of files in the public Pictures folder.
 */
package com.dalvetor.beiduofen.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.community.widgets.FixedTextureVideoView;
import com.dalvetor.beiduofen.community.widgets.TaskGudiePopWindow;
import com.dalvetor.beiduofen.wxPhotoPicker.PhotoPickerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


public class CommunityRowsTest extends CommunityPages {

    private LinearLayout comments(int row) {
        return row(row).findViewById(R.id.comment_show);
    }

    private void send(String comment) {
        // Sending requires the comment bar to be open, so send only works after a comment or reply
        // action has opened it; a successful send hides the bar again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.editTextBodyLl).getVisibility());
        ((EditText) page.findViewById(R.id.circleEt)).setText(comment);
        page.findViewById(R.id.sendIv).performClick();
    }

    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The picture the image loader is loading into the row's photo at index (first line). */
    private String thumbnail(int row, int index) {
        ViewGroup photos = row(row).findViewById(R.id.multiImagView);
        // The photo grid's first child is itself a group of cells, so index counts cells within
        // that first line only.
        return ImageLoader.getInstance().getLoadingUriForView((ImageView) ((ViewGroup) photos.getChildAt(0)).getChildAt(index));
    }

    private int saved() {
        String[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        // list() returns null while the Pictures folder does not exist yet, and that counts as
        // zero saved files.
        return files == null ? 0 : files.length;
    }

    @Test
    public void likesCommentsRepliesDeletesAnOwnCommentAndReports() throws Exception {
        openEntry("2001", 10);
        sendAPaidRedPacket();
        openEntry("2001", 9);   // the new red packet waits for the rain
        // action(row, item) picks an item from a row's action menu. This test uses item 0 to like,
        // 1 to comment and 3 to report; the other test uses 2 to copy and save.
        action(4, 0);
        waitFor(() -> row(4).findViewById(R.id.show_ll_praise).getVisibility() == View.VISIBLE);
        assertEquals(1, ((GridView) row(4).findViewById(R.id.myGrid)).getAdapter().getCount());
        // The like is stored on message 5008 under the user's uid 2001.
        assertEquals(2001, message("5008").getJSONArray("praises").getJSONObject(0).getInt("uid"));

        action(4, 1);
        send("拍得真好");
        // The new comment brings row 4's comment list from two children to three; it is sent with
        // type "public".
        waitFor(() -> comments(4).getChildCount() == 3);
        assertEquals("public", server.received("/api/add/comment/").get(0).get("type"));
        assertEquals(View.GONE, page.findViewById(R.id.editTextBodyLl).getVisibility());

        comments(4).getChildAt(0).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // The first comment belongs to someone else, so its options offer reply but hide delete.
        // The reply sends that author as r_name and becomes the fourth child.
        assertEquals(View.GONE, options.findViewById(R.id.deleteTv).getVisibility());
        options.findViewById(R.id.replyTv).performClick();
        send("谢谢夸奖");
        waitFor(() -> comments(4).getChildCount() == 4);
        assertEquals("张丽", server.received("/api/add/comment/").get(1).get("r_name"));
        assertEquals("张丽", text(comments(4).getChildAt(3), R.id.b_tv_reply));

        // The third child is the user's own comment added above. Deleting it leaves three, and the
        // stored list then ends with the reply.
        comments(4).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteTv).performClick();
        waitFor(() -> server.received("/api/del/comment/").size() == 1);
        waitFor(() -> comments(4).getChildCount() == 3);
        JSONArray stored = message("5008").getJSONArray("comments");
        // stored is read once and then polled, so this wait relies on the server changing that
        // same array in place.
        waitFor(() -> stored.length() == 3);
        assertEquals("谢谢夸奖", stored.getJSONObject(2).getString("content"));

        action(1, 3);
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5012", server.store.getJSONArray("reports").getJSONObject(0).getString("msg_id"));
    }

    @Test
    public void savesMediaAndDeletesAPost() throws Exception {
        openEntry("2001", 10);
        // Copy-and-save on row 1 puts the post text on the clipboard and saves its three pictures;
        // doing it on row 4 adds one more file.
        action(1, 2);
        assertEquals("周末去爬山，山顶的风景真好。", clipboard());
        waitFor(() -> saved() == 3 && "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        action(4, 2);
        waitFor(() -> saved() == 4);

        // Confirming the delete removes message 5007, and the adapter drops to 9 rows.
        row(5).findViewById(R.id.delete_own).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 9);
        assertEquals(null, message("5007"));
    }

    @Test
    public void showsLikersPhotosAndPlaysVoiceAndVideo() throws Exception {
        JSONArray likers = message("5009").getJSONArray("praises");
        // Pads 5009's likers to exactly 12 with uids counting up from 3001, whatever length the
        // list starts at.
        for (int uid = 3001; likers.length() < 12; uid++) {
            likers.put(new JSONObject().put("uid", uid).put("portrait", "https://cdn.example/portrait/" + uid + ".png"));
        }
        // desc "2" matches the two seconds the voice is expected to play before its play icon
        // comes back.
        message("5009").getJSONObject("material").put("desc", "2");
        // Thumbnails take this prefix plus a 200×200 resize suffix, while the pager gets the plain
        // full-size URL.
        server.store.getJSONObject("community_image").put("prefix", "https://cdn.example/thumb/");
        openEntry("2002", 10);
        assertEquals("12人", text(row(3), R.id.likes_num));
        row(3).findViewById(R.id.ll_likes).performClick();
        PopupWindow likes = shadowOf(app).getLatestPopupWindow();
        GridView all = likes.getContentView().findViewById(R.id.mGrid);
        assertEquals(12, all.getAdapter().getCount());

        assertTrue(thumbnail(1, 2).startsWith("https://cdn.example/thumb/img/5012c.jpg?imageView2/1/w/200/h/200"));
        ViewGroup photos = row(1).findViewById(R.id.multiImagView);
        ((ViewGroup) photos.getChildAt(0)).getChildAt(2).performClick();
        Intent pager = shadowOf(page).getNextStartedActivity();
        assertEquals(2, pager.getIntExtra(ImagePagerActivity.INTENT_POSITION, -1));
        assertEquals("https://cdn.example/img/5012c.jpg",
                pager.getStringArrayListExtra(ImagePagerActivity.INTENT_IMGURLS).get(2));

        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is collected in order, so indexes 0, 1 and 2 belong to the
        // first, third and fourth voice taps.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        View voice = row(3);
        // Tap one plays and swaps the icon for the animation. Tap two ends that player. Tap three
        // plays until done. Tap four ends the finished player 1 and starts a fresh player 2.
        voice.findViewById(R.id.rl_play_voice).performClick();
        assertTrue(players.get(0).isPlaying());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.animation_voice).getVisibility());
        assertEquals(View.GONE, voice.findViewById(R.id.voice_play).getVisibility());
        voice.findViewById(R.id.rl_play_voice).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.voice_play).getVisibility());
        voice.findViewById(R.id.rl_play_voice).performClick();
        waitFor(() -> voice.findViewById(R.id.voice_play).getVisibility() == View.VISIBLE);   // played its 2s
        voice.findViewById(R.id.rl_play_voice).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertTrue(players.get(2).isPlaying());
        // Cleared so the video's player is index 0.
        players.clear();
        row(4).findViewById(R.id.rl_play_video).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals("https://cdn.example/video/5008.mp4", play.getStringExtra("url"));
        PlayVideoActivity video = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        FixedTextureVideoView view = video.findViewById(R.id.textureView);
        // The video starts playing from onSurfaceTextureAvailable, so the test calls the listener
        // itself with a 320×240 texture.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());

        // Tapping the first liker stores Myself_uid "2001" and opens that user's page.
        all.performItemClick(all.getChildAt(0), 0, 0);
        assertEquals("2001", sp.getString("Myself_uid", ""));
        open(shadowOf(page).getNextStartedActivity(), 5);
        assertEquals("王小明", text(list.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void doesATaskAndItsOwnerReviewsTheHomework() throws Exception {
        // Setting 6001 to status 3 and giving 6002 a picture prepare two homework posts for
        // review.
        message("6001").put("status", 3);
        message("6002").getJSONObject("material").getJSONArray("image").put("https://cdn.example/img/6001.jpg");
        server.store.getJSONObject("community_image").put("prefix", "https://cdn.example/thumb/");
        openEntry("2001", 10);
        sendAPaidRedPacket();
        openEntry("2001", 9);   // the new red packet waits for the rain
        // Opening the task page from row 2 and pressing go-task copies the task text, saves one
        // picture and then shows the task guide popup.
        follow(row(2).findViewById(R.id.iv_task), 3);
        row(0).findViewById(R.id.btn_goTask).performClick();
        assertEquals("把这条动态转到朋友圈，截图交作业", clipboard());
        waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof TaskGudiePopWindow);
        assertEquals(1, saved());

        page.findViewById(R.id.iv_right_top2).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // With a task taken, the mission entry is hidden, and posting a picture sets isCommit and
        // task_msg_id "5011" so the post counts as homework.
        assertEquals(View.GONE, menu.findViewById(R.id.im_mission).getVisibility());
        menu.findViewById(R.id.im_picture).performClick();
        assertEquals(PhotoPickerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sp.getBoolean("isCommit", false));
        assertEquals("5011", sp.getString("task_msg_id", ""));

        // In these review dialogs the negative button is the action. On row 2 it moves 6001 to
        // status 4; on row 1 it pays 6002, shows ¥2.00 income and logs the payee on task 5011.
        row(2).findViewById(R.id.iv_top1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> server.received("/api/task/info/").size() == 2 && list.getAdapter().getCount() == 3);
        assertEquals(4, message("6001").getInt("status"));
        row(1).findViewById(R.id.iv_top2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> server.received("/api/task/info/").size() == 3 && list.getAdapter().getCount() == 3);
        assertEquals("¥2.00", text(row(1), R.id.tv_income));
        assertEquals("6002", server.received("/api/homework/state/").get(1).get("hm_msg"));
        JSONArray paid = message("5011").getJSONArray("task_logs");
        assertEquals("张丽", paid.getJSONObject(paid.length() - 1).getString("name"));
        // After review, row 2 shows iv_via and no longer shows iv_top1.
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.iv_via).getVisibility());
        assertFalse(row(2).findViewById(R.id.iv_top1).getVisibility() == View.VISIBLE);
        assertTrue(thumbnail(1, 0).startsWith("https://cdn.example/thumb/img/6002.jpg?imageView2/1/w/200/h/200"));

        // The negative button cancels the delete, leaving 3 rows; the positive one removes 6001,
        // leaving 2.
        row(2).findViewById(R.id.delete_own).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(3, list.getAdapter().getCount());
        row(2).findViewById(R.id.delete_own).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> message("6001") == null);
        assertEquals(2, list.getAdapter().getCount());
    }
}
