/*
 * Streams a URL into a new file in the public Pictures directory and returns that file, optionally
 * posting percent progress to a dialog on the main thread. downloadProgress also notifies
 * HomePageActivity once the file has bytes. I/O errors are logged, not thrown, so the returned
 * file may be partial, empty or absent, and its length shows how much arrived.
 */
package com.dalvetor.beiduofen.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.dalvetor.beiduofen.community.HomePageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载图片或视频到公共 Pictures 目录，需在子线程调用 */
public class DownloadUtils {

    public File download(String url) {
        return save(url, null, null);
    }

    // 同 download，dialog 显示进度（0-100）
    public File downloadProgress(String url, ProgressDialog dialog, Context context) {
        // A Handler on the context's main looper lets save post progress from the worker thread.
        File file = save(url, dialog, new Handler(context.getMainLooper()));
        // length() is 0 when nothing was written, so only a file with bytes triggers the notice.
        if (file.length() > 0 && context instanceof HomePageActivity) {
            // 通知圈子页已保存
            ((HomePageActivity) context).downLoadGood();
        }
        return file;
    }

    private File save(String url, final ProgressDialog dialog, Handler main) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Keeps the URL's file name; a URL with no path segment falls back to "download".
        String name = Uri.parse(url).getLastPathSegment();
        // A millisecond prefix stops repeat downloads of the same URL from overwriting each other;
        // a URL ending in /a/clip.mp4 becomes <millis>_clip.mp4.
        File file = new File(dir, System.currentTimeMillis() + "_" + (name == null ? "download" : name));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // -1 when the server sends no length, in which case no progress is posted.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int done = 0;
                // read returns -1 at the end of the stream; the loop stops at any value of 0 or
                // less.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (dialog != null && total > 0) {
                        // Multiplying in long keeps done*100 from overflowing int above about 21
                        // MB: 5,000,000 of 20,000,000 bytes gives 25.
                        final int percent = (int) (done * 100L / total);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setProgress(percent);
                            }
                        });
                    }
                }
            } finally {
                // Both streams are closed whether the copy finishes or throws.
                out.close();
                in.close();
            }
        } catch (IOException e) {
            LogUtil.e(e);
        }
        return file;
    }
}
