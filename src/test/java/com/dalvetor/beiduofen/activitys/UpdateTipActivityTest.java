/*
 * Opens the update prompt with a download URL whose query carries the version, size and content.
 * It checks the size shown and the content split into lines, then follows the OK button into
 * UpdateProgressActivity and checks the file that download writes.
 */
package com.dalvetor.beiduofen.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.beiduofen.AppTest;
import com.dalvetor.beiduofen.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class UpdateTipActivityTest extends AppTest {
    @Test
    public void showsTheUpdateAndDownloadsIt() {
        String url = "https://api.app.example/download/update.apk?v=1.5&size=2&content=fixes;speed";
        // External storage is marked mounted so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().putExtra("urlPath", url);
        UpdateTipActivity tip = Robolectric.buildActivity(UpdateTipActivity.class, intent).setup().get();
        TextView size = tip.findViewById(R.id.tvwSize);
        // The query's size=2 is expected to show as 2KB.
        waitFor(() -> "大小:2KB".equals(size.getText().toString()));   // read off the main thread
        LinearLayout lines = tip.findViewById(R.id.lltTemp);
        // The content "fixes;speed" is expected as separate lines, so child 1 holds the second
        // part.
        assertEquals("speed", ((TextView) lines.getChildAt(1)).getText().toString());

        tip.findViewById(R.id.btnOK).performClick();
        Intent download = shadowOf(tip).getNextStartedActivity();
        assertEquals(url, download.getStringExtra("urlPath"));
        UpdateProgressActivity progress = Robolectric.buildActivity(UpdateProgressActivity.class, download).setup().get();
        // The wait ends when the progress screen starts another activity or finishes, whichever
        // comes first.
        waitFor(() -> shadowOf(progress).getNextStartedActivity() != null || progress.isFinishing());
        File apk = new File(progress.getExternalFilesDir(null), "update.apk");
        // 2048 bytes equals the 2KB the prompt showed.
        assertEquals(2048, apk.length());
    }
}
