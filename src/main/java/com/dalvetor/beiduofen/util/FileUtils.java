/*
 * Keeps a "beiduofen" folder at the root of external storage and writes bitmaps there as JPEG
 * files.
 */
package com.dalvetor.beiduofen.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// 外部存储上的应用目录
public class FileUtils {
    public static String getStorageDirectory() {
        return Environment.getExternalStorageDirectory() + File.separator + "beiduofen";
    }

    /**
     * Creates the folder if needed and overwrites any file with the same name at the highest JPEG
     * quality. The stream is closed even if compress throws, and the IOException reaches the
     * caller.
     */
    public static void savaBitmap(String fileName, Bitmap bitmap) throws IOException {
        File dir = new File(getStorageDirectory());
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
