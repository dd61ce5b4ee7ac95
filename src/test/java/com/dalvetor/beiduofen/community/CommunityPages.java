package com.dalvetor.beiduofen.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.beiduofen.AppTest;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.activitys.MainActivity;
import com.dalvetor.beiduofen.tabFragment.WebFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Opens community pages as the program does: from the community tab's page, and on from there. */
abstract class CommunityPages extends AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
    private final List<HomePageActivity> opened = new ArrayList<>();
    HomePageActivity page;
    ListView list;

    @Before
    public void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Back on every page opened: it stops the red-packet rain's clock. */
    @After
    public void leave() {
        for (HomePageActivity opened : this.opened) {
            opened.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        PayTask.answerPaid(false);
    }

    /** The right to post: a red packet sent on the page, paid with Alipay (the test's own switch). */
    void sendAPaidRedPacket() {
        PayTask.answerPaid(true);
        server.paid = true;
        page.findViewById(R.id.iv_right_top2).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.im_red).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.send_gift).performClick();
        waitFor(() -> sp.getInt("red_send", 0) == 1);
    }

    /** Signed in as uid, the community tab's page follows the link of entry 8: the entry's page, with rows. */
    HomePageActivity openEntry(String uid, int rows) {
        sp.edit().putString("userId", uid).putString("userName", uid.equals("2001") ? "王小明" : "张丽")
                .putString("portrait", "https://cdn.example/portrait/" + uid + ".png").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof WebFragment && tab.getArguments().getString("url").contains("/enter/community/")) {
                WebView web = (WebView) tab.getView();
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                        "https://h5.app.example/enter/community/detail/?entry_id=8");
            }
        }
        return open(shadowOf(main).getNextStartedActivity(), rows);
    }

    /** Opens the page the intent names and waits for its list to hold rows (a header counts). */
    HomePageActivity open(Intent intent, int rows) {
        page = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        opened.add(page);
        list = page.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return page;
    }

    /** The page the tap on view opened, with its rows. */
    HomePageActivity follow(View view, int rows) {
        view.performClick();
        return open(shadowOf(page).getNextStartedActivity(), rows);
    }

    /** The row at position, scrolled to. */
    View row(int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the action at position of the row's action popup (like 0, comment 1, ...). */
    void action(int row, int position) {
        row(row).findViewById(R.id.comm_imageButton).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(position).performClick();
    }

    JSONObject message(String msgId) {
        JSONArray messages = server.store.optJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            if (messages.optJSONObject(i).optString("msg_id").equals(msgId)) {
                return messages.optJSONObject(i);
            }
        }
        return null;
    }
}
