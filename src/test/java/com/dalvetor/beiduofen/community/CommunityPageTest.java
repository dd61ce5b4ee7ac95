/*
 * Drives the community entry page, HomePageActivity, through the helpers of CommunityPages. The
 * tests cover opening entry 8 from the community tab, following a task row and a member's
 * portrait, loading more and refreshing, the red-packet rain, and the live stream with its
 * introduction popup. A test may first edit the server's stored entry (order, red, live) to pick
 * its case. It then opens the page and waits for an exact row count before it checks rows,
 * requests and preferences.
 */
package com.dalvetor.beiduofen.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bean.CommBean;
import com.dalvetor.beiduofen.bean.MtaskBean;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.StandInServer;

public class CommunityPageTest extends CommunityPages {
    /**
     * The request paths checked below. server.received lists requests in the order they were made,
     * so index 1 is the second call.
     */
    private static final String INFO = "/api/entry/info/";
    private static final String MESSAGES = "/api/get/messages/";

    private String introduceShown() {
        // The introduction is loaded into a WebView that is the first child of the latest popup's
        // content, and its last loaded URL shows which page that was.
        WebView web = (WebView) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    private JSONObject entry() throws Exception {
        // The first stored entry is the one tests edit before opening the page.
        return server.store.getJSONArray("entries").getJSONObject(0);
    }

    @Test
    public void opensTheEntryAPersonsPageAndATaskPage() {
        // Opened as uid 2002, and the list must hold 10 rows, header included.
        HomePageActivity entry = openEntry("2002", 10);
        StandInServer.Request asked = server.received(INFO).get(0);
        // Entry id 8 comes from the link the community tab followed.
        assertEquals("8", asked.get("entry_id"));
        assertEquals("2002", asked.get("k_uid"));
        assertEquals("交流", text(page.findViewById(R.id.real_main), R.id.text_main));
        assertEquals("贝多芬交流圈", text(list.getChildAt(0), R.id.tv_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_waitRed).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_add).getVisibility());
        assertEquals("https://h5.example/entry/introduce/8", introduceShown());
        // no rain now: the red packet 5010 waits for it
        assertEquals("5011", ((CommBean) list.getAdapter().getItem(2)).getMsg_id());
        // With the red packet held back, 5011 is followed directly by 5009.
        assertEquals("5009", ((CommBean) list.getAdapter().getItem(3)).getMsg_id());
        assertEquals("李四", text(row(1), R.id.content));
        // The -1 default would show a missing key, so 0 proves the page wrote red_send.
        assertEquals(0, sp.getInt("red_send", -1));

        // The task icon on row 2, message 5011, opens a task page with 3 rows. page and list now
        // refer to that page.
        follow(row(2).findViewById(R.id.iv_task), 3);
        assertEquals("5011", server.received("/api/task/info/").get(0).get("msg_id"));
        assertEquals("任务", text(page.findViewById(R.id.real_main), R.id.text_main));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.btn_goTask).getVisibility());
        assertEquals("张丽", ((MtaskBean) list.getAdapter().getItem(1)).getName());
        assertEquals(View.GONE, row(1).findViewById(R.id.iv_top2).getVisibility());

        // follow() always uses the last page opened, so the fields are pointed back at the entry
        // page before its portrait is tapped.
        page = entry;
        list = entry.findViewById(R.id.listview);
        follow(row(1).findViewById(R.id.portrait), 6);
        // The tapped member's uid is kept as Myself_uid and sent as uid in both the info and the
        // messages request.
        assertEquals("2003", sp.getString("Myself_uid", ""));
        assertEquals("2003", server.received(INFO).get(1).get("uid"));
        assertEquals("2003", server.received(MESSAGES).get(1).get("uid"));
        assertEquals("李四", text(list.getChildAt(0), R.id.tv_name));
        assertEquals(View.GONE, page.findViewById(R.id.ll_add).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_red).getVisibility());
    }

    /** Pulls up at the end of the list, which loads more. */
    private void pullUp(View refresh) {
        // Scrolling to row 9 brings the end of the list into view, so the drag happens at the
        // bottom.
        row(9);
        long t = SystemClock.uptimeMillis();
        // The drag moves 200 pixels upward, from y=300 to y=100, within 20 ms.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Pulls down at the top of the list, which loads the first page again. */
    private void refresh(View refresh) throws Exception {
        // The refresh listener is taken from SwipeRefreshLayout's private mListener field and
        // called directly, as a finished pull-down would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void loadsMoreAndRefreshes() throws Exception {
        openEntry("2002", 10);
        View refresh = page.findViewById(R.id.swiperefreshlayout);
        pullUp(refresh);
        // Loading more appends two rows, taking the list from 10 to 12, and the second messages
        // request has type "load".
        waitFor(() -> list.getAdapter().getCount() == 12);
        StandInServer.Request more = server.received(MESSAGES).get(1);
        assertEquals("load", more.get("type"));
        assertEquals("2026-12-09 09:00:00", more.get("time"));
        assertEquals("5001", ((CommBean) list.getAdapter().getItem(11)).getMsg_id());

        refresh(refresh);
        // The refresh is the third messages request, and it drops the list back to the first
        // page's 10 rows.
        waitFor(() -> server.received(MESSAGES).size() == 3 && list.getAdapter().getCount() == 10);
        assertEquals("normal", server.received(MESSAGES).get(2).get("type"));
    }

    @Test
    public void loadsNoMoreWithoutAnOrder() throws Exception {
        // An empty order makes load-more fail with a toast and send no request. After the refresh,
        // only the first load and the refresh are on record.
        entry().put("order", "");
        openEntry("2002", 10);
        View refresh = page.findViewById(R.id.swiperefreshlayout);
        pullUp(refresh);
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        refresh(refresh);
        waitFor(() -> server.received(MESSAGES).size() >= 2 && list.getAdapter().getCount() == 10);
        assertEquals(2, server.received(MESSAGES).size());
        assertEquals("normal", server.received(MESSAGES).get(1).get("type"));
    }

    @Test
    public void theRedPacketRainCountsDownAndShowsTheRedPackets() throws Exception {
        // The entry's red object is edited so the rain starts within the test's wait.
        entry().getJSONObject("red").put("next_in", 10).put("last", "3");
        openEntry("2002", 10);
        View waiting = page.findViewById(R.id.rl_waitRed);
        View raining = page.findViewById(R.id.rl_beaginRed);
        assertEquals(View.GONE, raining.getVisibility());
        waitFor(() -> raining.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, waiting.getVisibility());
        // The countdown shows 1 or 2, depending on how much time passed before the check.
        assertTrue(text(raining, R.id.tv_countdownTime).matches("[12]"));
        // While it rains, a row of type 4 is added at position 3, making 11 rows.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals(4, ((CommBean) list.getAdapter().getItem(3)).getType());

        waitFor(() -> waiting.getVisibility() == View.VISIBLE);
        assertEquals("59", text(waiting, R.id.tv_waitTimer));
        assertEquals("1", text(waiting, R.id.tv_redamount));
        // When the rain ends, that row is gone again and the waiting timer restarts at 59.
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void watchesTheLiveStreamAndReadsTheIntroduction() throws Exception {
        // Marking the live stream online makes the page show and start the player.
        entry().getJSONObject("live").put("online", 1);
        openEntry("2002", 10);
        PLVideoTextureView video = page.findViewById(R.id.video_view);
        waitFor(() -> page.findViewById(R.id.player_layout).getVisibility() == View.VISIBLE);
        assertEquals("rtmp://live.example/entry/8", video.getVideoPath());
        assertTrue(video.isPlaying());
        waitFor(() -> page.findViewById(R.id.buffering_indicator).getVisibility() == View.GONE);
        // The reported completion plays the stream's end, which raises the end-of-live toast.
        video.reportCompletion();
        waitFor(() -> "直播结束 !".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.close_live).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.player_layout).getVisibility());

        page.findViewById(R.id.iv_right_top1).performClick();
        // The top-right button loads the introduction into the popup's WebView again.
        assertEquals("https://h5.service.example/entry/introduce/8", introduceShown());
    }
}
