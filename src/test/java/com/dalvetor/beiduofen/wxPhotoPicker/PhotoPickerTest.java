/*
 * Walks the photo flow across three screens. The compose screen (TextActivity) asks the picker for
 * photos, the picker's result is handed back, and the pager previews one photo and deletes it.
 * Results are not passed between these activities automatically. answer takes the compose screen's
 * pending request, checks which screen it targeted and replays that screen's result into it. tap
 * clicks a RecyclerView child by sending raw touch events.
 */
package com.dalvetor.beiduofen.wxPhotoPicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvetor.beiduofen.AppTest;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.activitys.TextActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class PhotoPickerTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void tap(RecyclerView list, int position) {
        View item = list.getChildAt(position);
        long now = SystemClock.uptimeMillis();
        // The down and up events share one timestamp. The point is 2 px inside the child's
        // top-left corner so it lands on that child.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, item.getLeft() + 2, item.getTop() + 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, item.getLeft() + 2, item.getTop() + 2, 0));
    }

    /** Hands the screen's result back to the compose screen that asked for it. */
    private void answer(TextActivity text, Activity screen) {
        ShadowActivity.IntentForResult asked = shadowOf(text).getNextStartedActivityForResult();
        assertEquals(screen.getClass().getName(), asked.intent.getComponent().getClassName());
        // receiveResult matches the pending request by its intent and delivers the screen's result
        // code and data to the compose screen's onActivityResult.
        shadowOf(text).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void picksPhotosPreviewsThemAndRemovesOne() throws Exception {
        // Three three-byte files, each with a different last byte, give the picker exactly three
        // photos to list.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        for (int i = 0; i < 3; i++) {
            Files.write(new File(camera, "IMG_" + i + ".jpg").toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) i});
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("commitType", "1").commit();
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();

        // peek leaves the request queued, so answer can take it after the picker finishes.
        text.findViewById(R.id.imageView).performClick();
        Intent pick = shadowOf(text).peekNextStartedActivityForResult().intent;
        // Only create runs on the picker. setCallingActivity gives it the compose screen as
        // caller, so the result it sets has somewhere to go.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).create().get();
        shadowOf(picker).setCallingActivity(new ComponentName(app, TextActivity.class));
        GridView grid = picker.findViewById(R.id.grid);
        assertEquals(3, grid.getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        assertEquals("完成(3/9)", ((TextView) picker.findViewById(R.id.done_btn)).getText().toString());
        picker.findViewById(R.id.done_btn).performClick();
        answer(text, picker);
        RecyclerView photos = text.findViewById(R.id.recycler_view);
        waitFor(() -> photos.getChildCount() == 3);

        // Tapping index 1 opens the pager on the second of three photos, shown as 2/3.
        tap(photos, 1);
        Intent preview = shadowOf(text).peekNextStartedActivityForResult().intent;
        PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class, preview).setup().get();
        assertEquals("2/3", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        pager.findViewById(R.id.delete_btn).performClick();
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        // Back sets a result whose SELECTED_PHOTOS list holds the two remaining paths. answer
        // feeds this to the compose screen, whose row count drops from 3 to 2.
        pager.onBackPressed();
        ArrayList<String> left = shadowOf(pager).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        assertEquals(2, left.size());
        answer(text, pager);
        waitFor(() -> photos.getChildCount() == 2);
    }
}
