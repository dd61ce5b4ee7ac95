/*
 * Downloads an APK from the urlPath extra on a background thread into update.apk in the app's
 * external files folder while a horizontal progress bar fills. On success it opens the system
 * package installer from the main thread and closes; a failed download logs the error and closes.
 */
package com.dalvetor.beiduofen.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.dalvetor.beiduofen.common.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/** 下载新版本并显示进度，下载完打开安装 */
public class UpdateProgressActivity extends BaseActivity {
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is inherited from BaseActivity; the horizontal style shows setProgress values
        // from 0 to 100 as a fill.
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        setContentView(progress);
        final String urlPath = getIntent().getExtras().getString("urlPath");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File apk = download(urlPath);
                    // The install intent is posted to the UI thread because the download runs on
                    // the worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            startActivity(install);
                            finish();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }).start();
    }

    private File download(String urlPath) throws IOException {
        URLConnection conn = new URL(urlPath).openConnection();
        // getContentLength is -1 when the server sends no length, and progress updates are then
        // skipped.
        final int total = conn.getContentLength();
        // Every download overwrites the same file.
        File apk = new File(getExternalFilesDir(null), "update.apk");
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            int done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Example: 3 MB received of 12 MB gives 25.
                    progress.setProgress(done * 100 / total);
                }
            }
        }
        return apk;
    }
}
