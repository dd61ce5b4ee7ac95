/*
 * Exercises ForwardVideoActivity under Robolectric: paging the video list from LIST,
 * pull-to-refresh, playing a video inside its row, editing the watermark text, and one-key
 * forward. One-key forward asks WATERMARK for a watermarked video, saves it to the camera folder
 * and offers a share. open builds the activity and waits for the first page of six. row maps an
 * adapter position to its visible child after running pending main-looper work. drag sends a touch
 * gesture, and shownHelpDialogs counts help dialogs. Membership is set by writing isPay and userId
 * to default preferences before open.
 */
package com.dalvetor.beiduofen.forwardVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.beiduofen.AppTest;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.forwardVideo.dialog.ForwardVideoDialog;
import com.dalvetor.beiduofen.forwardVideo.widget.MediaHelp;
import com.dalvetor.beiduofen.homepage.PayDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import standin.StandInServer;

public class ForwardVideoActivityTest extends AppTest {
    private static final String LIST = "/api/c_videos/list/";
    private static final String WATERMARK = "/api/video/watermark/";
    private ForwardVideoActivity activity;
    private ListView list;

    private void open() {
        // Each call builds a new activity and replaces list, so the helpers act on the newest one.
        activity = Robolectric.buildActivity(ForwardVideoActivity.class).setup().get();
        list = activity.findViewById(R.id.listview);
        // Both counts are needed: the adapter can hold six items before the list has laid out any
        // child.
        waitFor(() -> list.getChildCount() > 0 && list.getAdapter().getCount() == 6);
    }

    /** What the login screen writes for a member. */
    private static void signedInAsMember() {
        // isPay 1 makes the user a member, and "u7" comes back as the uid in the watermark
        // request.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("isPay", 1).putString("userId", "u7").commit();
    }

    private View row(int position) {
        // Idling first applies pending layout after a scroll or click. Subtracting the first
        // visible position maps to recycled children, so the position must be on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void oneKeyForward(int position) {
        // The forward button opens the row's options, which include one_key. The row is looked up
        // again because idling may lay the list out anew.
        row(position).findViewById(R.id.forward_imageButton).performClick();
        row(position).findViewById(R.id.one_key).performClick();
    }

    private void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // x stays at 100 while y passes through the midpoint; 300 to 100 is an upward drag, which
        // the tests use at the bottom of the list to load the next page.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static int shownHelpDialogs() {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs from earlier activities in the same test are counted too, so a help dialog
            // shown again on a second open would make the count 2.
            shown += dialog instanceof ForwardVideoDialog ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void browsesRefreshesLoadsMoreAndShowsTheHelpOnce() throws Exception {
        open();
        assertEquals(1, shownHelpDialogs());
        assertEquals("1", server.received(LIST).get(0).get("type"));

        // Scrolls half a screen at a time, idling in between, until position 5, the last of the
        // first page, is visible.
        while (list.getLastVisiblePosition() < 5) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        drag(activity.findViewById(R.id.swiperefreshlayout), 300, 100);
        waitFor(() -> list.getAdapter().getCount() == 12);
        // Loading more sends type "2" and the last video's id, 107. The six new items run down to
        // 101 at index 11; the next test sees 106 at index 6.
        assertEquals("2", server.received(LIST).get(1).get("type"));
        assertEquals("107", server.received(LIST).get(1).get("video_id"));
        assertEquals(101, ((Thing) list.getAdapter().getItem(11)).getVideo_id());

        // The refresh listener sits in SwipeRefreshLayout's private mListener field, so it is read
        // by reflection and called directly. A refresh sends type "1" again and resets the list to
        // six.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swiperefreshlayout))).onRefresh();
        waitFor(() -> server.received(LIST).size() == 3 && list.getAdapter().getCount() == 6);
        assertEquals("1", server.received(LIST).get(2).get("type"));

        // A second open in the same test still finds just one help dialog.
        open();
        assertEquals(1, shownHelpDialogs());
    }

    @Test
    public void loadingMoreAfterScrollingBackUpGoesOnFromTheLastVideo() {
        open();
        while (list.getLastVisiblePosition() < 5) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        drag(activity.findViewById(R.id.swiperefreshlayout), 300, 100);
        // Scrolling back to the top while the page is loading must not change the anchor: the
        // request still carries 107, and 106 follows at index 6.
        while (list.getFirstVisiblePosition() > 0) { // back to the top while the next page loads
            list.scrollListBy(-list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("107", server.received(LIST).get(1).get("video_id"));
        assertEquals(106, ((Thing) list.getAdapter().getItem(6)).getVideo_id());
    }

    @Test
    public void playsAVideoInItsRowAndClosesIt() {
        open();
        String url = ((Thing) list.getAdapter().getItem(0)).getUrl();
        // Registering a 5000 ms duration for this URL lets the shadow MediaPlayer prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        row(0).findViewById(R.id.play_btn).performClick();
        // MediaHelp's shared player is the one the row starts, so its data source must be this
        // row's URL.
        MediaPlayer player = MediaHelp.getInstance();
        View video = row(0).findViewById(R.id.video);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.screen).getVisibility());

        // Closing ends the player, hides the video view and brings the play button back.
        video.findViewById(R.id.close).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.play_btn).getVisibility());
    }

    @Test
    public void theEditedWatermarkIsWhatTheForwardSends() {
        signedInAsMember();
        open();
        row(0).findViewById(R.id.forward_imageButton).performClick();
        row(0).findViewById(R.id.add_water).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ModifyWaterDialog);
        ((EditText) shadowOf(dialog).getView()).setText("本店新品八折");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("本店新品八折", ((TextView) row(0).findViewById(R.id.tv_watermark)).getText().toString());

        oneKeyForward(0);
        waitFor(() -> server.received(WATERMARK).size() == 1);
        assertEquals("本店新品八折", server.received(WATERMARK).get(0).get("text"));
    }

    @Test
    public void oneKeyForwardShowsThePayPromptWhenNotAMember() {
        open();
        oneKeyForward(0);
        // A non-member gets PayDialog, and even after idling no watermark request is made.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received(WATERMARK).isEmpty());
    }

    @Test
    public void oneKeyForwardSavesTheWatermarkedVideoThenOffersTheShare() throws Exception {
        signedInAsMember();
        server.paid = true;
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Saving needs this folder. The next test leaves it out to force the failure path.
        camera.mkdirs(); // the device's gallery folder
        open();
        Thing video = (Thing) list.getAdapter().getItem(1);
        oneKeyForward(1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OneKeyDialog);

        StandInServer.Request sent = server.received(WATERMARK).get(0);
        assertEquals("u7", sent.get("uid"));
        assertEquals("水印改写处", sent.get("text"));
        assertEquals(video.getUrl(), sent.get("vurl"));
        assertEquals("111", sent.get("vid"));
        File saved = new File(camera, "111.mp4");
        // The saved file is 2048 bytes plus the watermark text's UTF-8 bytes and ends with that
        // text; it is named after vid 111, the item at position 1.
        assertEquals(2048 + "水印改写处".getBytes(StandardCharsets.UTF_8).length, saved.length());
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).endsWith("水印改写处"));
        // After saving, a media-scanner broadcast is sent for the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button shares to "WechatMoments" with the watermarked video's URL and the
        // video's name as the title.
        Platform.ShareParams shared = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
        assertEquals("WechatMoments", shared.platform);
        assertEquals("https://api.m.company.example/media/watermarked/111", shared.url);
        assertEquals(video.getName(), shared.title);
    }

    @Test
    public void aDownloadThatCannotBeSavedClosesItsProgressAndSaysSo() {
        signedInAsMember();
        server.paid = true; // no gallery folder made: the file cannot be written
        open();
        oneKeyForward(1);
        waitFor(() -> "下载失败，请重新下载！".equals(ShadowToast.getTextOfLatestToast()));
        // On failure, the progress dialog is left dismissed, not showing, and the failure toast is
        // shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
