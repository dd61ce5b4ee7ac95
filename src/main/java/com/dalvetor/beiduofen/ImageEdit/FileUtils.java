/*
 * Static helpers for camera photos: the public camera folder under DCIM, a time-based file name
 * and the rotation read from a photo's EXIF data.
 */
package com.dalvetor.beiduofen.ImageEdit;

import android.media.ExifInterface;
import android.os.Environment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 相机照片的存放目录、命名和旋转角度 */
public class FileUtils {
    public static String DCIMCamera_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera/";

    /** 按时间生成照片名，不带扩展名 */
    public static String getNewFileName() {
        // Milliseconds in the pattern let names made within the same second differ, and Locale.US
        // keeps the digits plain ASCII.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** 从EXIF读取照片的旋转角度 */
    public static int getBitmapDegree(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL; that, flips, any other value and an
            // unreadable file all yield 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
