/*
 * Drives the little-article list screen with Robolectric against the test server from AppTest.
 * Each test calls open first, which sets the activity, list and adapter fields and waits for a
 * first page of ten entries. The tests then scroll, refresh or click row buttons, and check the
 * adapter's entries and the requests the server recorded. row scrolls a position into view before
 * its buttons are clicked.
 */
package com.dalvetor.beiduofen.littleArticle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.dalvetor.beiduofen.AppTest;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.homepage.PayDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

public class LittleArticleListTest extends AppTest {
    private LittleArticleListActivity activity;
    private RecyclerView list;
    private LittleArticleAdapter adapter;

    private void open() {
        activity = Robolectric.buildActivity(LittleArticleListActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
        adapter = (LittleArticleAdapter) list.getAdapter();
        // The first page must hold exactly ten entries. Waiting on that count lets the
        // asynchronous load finish before any assertion reads the list.
        waitFor(() -> adapter.getInfo_list().size() == 10);
    }

    private RecyclerView.ViewHolder row(int position) {
        list.scrollToPosition(position);
        // Idling the main looper runs the layout that binds the newly scrolled row. Without it,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void browsesRefreshesAndLoadsTheNextPage() throws Exception {
        open();
        assertEquals("100", adapter.getInfo_list().get(0).getJoke_id());

        // Scrolling far past the end reaches the last row, which loads the next page. The list
        // grows from 10 to 15, so that page holds five entries.
        list.scrollBy(0, 100000);
        waitFor(() -> adapter.getInfo_list().size() == 15);
        // Index 0 is the first-page request and index 1 is the paging request. The paging request
        // sends joke_id 91 with type 2; the refresh below sends type 1.
        assertEquals("91", server.received("/api/get/jokes/").get(1).get("joke_id"));
        assertEquals("2", server.received("/api/get/jokes/").get(1).get("type"));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_widget);
        // The listener is read from the private mListener field by reflection, so onRefresh can be
        // called directly without acting out a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Both conditions are needed. The third request shows the refresh was sent, and the size
        // falling from 15 back to 10 shows its answer replaced the list rather than being
        // appended.
        waitFor(() -> server.received("/api/get/jokes/").size() == 3 && adapter.getInfo_list().size() == 10);
        assertEquals("1", server.received("/api/get/jokes/").get(2).get("type"));
    }

    @Test
    public void scrollingOnPastTheLastPageLoadsNothingMore() {
        open();
        list.scrollBy(0, 100000);
        waitFor(() -> adapter.getInfo_list().size() == 15);
        // This is a one-element array because the anonymous observer must change a counter that
        // the lambda below reads.
        int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        list.scrollBy(0, 100000); // the page after the last text is empty
        waitFor(() -> server.received("/api/get/jokes/").size() == 3 && changes[0] == 2); // asked, then answered

        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // Running the looper 200 ms ahead lets any posted load fire. The request count stays at 3
        // and the entries stay at 15, so nothing more was asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(3, server.received("/api/get/jokes/").size());
        assertEquals(15, adapter.getInfo_list().size());
    }

    @Test
    public void copiesAFreeTextAndReportsTheShare() {
        open();
        row(0).itemView.findViewById(R.id.copy_article).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(adapter.getInfo_list().get(0).getText(), clipboard.getText().toString());
        waitFor(() -> server.received("/api/save/share_joke/").size() == 1);
        assertEquals("100", server.received("/api/save/share_joke/").get(0).get("joke_id"));
        assertEquals("复制", server.received("/api/save/share_joke/").get(0).get("share_way"));
    }

    @Test
    public void membersOnlyTextShowsThePayPromptWhenUnpaid() {
        open();
        // Row 1 has a free value of "2". Clicking its copy button opens a PayDialog and leaves the
        // clipboard empty.
        assertEquals("2", adapter.getInfo_list().get(1).getFree());
        row(1).itemView.findViewById(R.id.copy_article).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
        row(1).itemView.findViewById(R.id.add_share_image).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensATextInTheDetailScreen() {
        open();
        // The recorded Intent is reused to build the detail activity, so it is set up from the
        // extras the list actually sent.
        row(0).itemView.findViewById(R.id.add_share_image).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), started.getComponent().getClassName());
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, started).setup().get();
        assertTrue(shadowOf(detail).getContentView().toString().length() > 0);
        assertEquals(adapter.getInfo_list().get(0).getText(),
                ((android.widget.TextView) shadowOf(detail).getContentView()).getText().toString());
    }
}
