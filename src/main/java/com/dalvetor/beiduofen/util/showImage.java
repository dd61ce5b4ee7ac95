/*
 * Image helpers built on universal-image-loader, Android bitmaps and the shared HTTP client. show
 * and loadBitmap fetch images, and getPic renders a view off-screen into a JPEG in the app folder.
 * bitmapToBase64, cropPhotoToServer and uploadEditImg turn a cropped image into a PNG data URI,
 * upload it, and pass the returned address to the page's acceptImg function. setImageInfo fills a
 * poster layout and waits for its picture. It then copies the share text, snapshots the poster
 * through getPic and opens the system share chooser.
 */
package com.dalvetor.beiduofen.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.shareAction.CreateQRImage;
import com.google.zxing.WriterException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 图片工具（universal-image-loader）：显示、加载、编码、上传、分享海报 */
public class showImage {
    /**
     * Base address of the upload endpoint that uploadEditImg builds on.
     */
    private static String api = "https://api.service.example";

    // placeholder 为 0 时不显示占位图
    public static DisplayImageOptions getDisplayImageOptions(boolean cacheInMemory, boolean cacheOnDisc, int placeholder) {
        // With a non-zero placeholder, one resource serves as the loading, empty-URI and failure
        // image; the two flags set memory and disk caching.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisc(cacheOnDisc);
        if (placeholder != 0) {
            builder.showStubImage(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
        }
        return builder.build();
    }

    public static void show(String url, ImageView imageView, boolean cacheInMemory, boolean cacheOnDisc, int placeholder) {
        // Loads asynchronously through the ImageLoader singleton, which must already be
        // initialised.
        ImageLoader.getInstance().displayImage(url, imageView, getDisplayImageOptions(cacheInMemory, cacheOnDisc, placeholder));
    }

    // 需在子线程调用，失败返回 null
    public static Bitmap loadBitmap(String url, boolean cacheInMemory, boolean cacheOnDisc, int placeholder) {
        // Opens the URL directly, outside the loader's caches. decodeStream returns null for data
        // it cannot decode, and the stream is closed either way.
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        }
    }

    // 把 view 按 width/height 除以 proportion 截图（从 x 起），保存到应用目录并返回路径
    public static String getPic(View view, int proportion, Context context, int width, int height, int x) {
        // Integer division by proportion: 1080x1920 with proportion 2 gives a 540x960 layout, and
        // proportion 0 throws ArithmeticException.
        int w = width / proportion;
        int h = height / proportion;
        // Forcing an exact measure and layout lets the view be drawn at this size even if it was
        // never laid out on screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        // The bitmap drops the first x columns: shifting the canvas left by x puts view column x
        // at bitmap column 0, so x=0 captures the full width.
        Bitmap bitmap = Bitmap.createBitmap(w - x, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-x, 0);
        view.draw(canvas);
        // Schedules a normal layout pass after the forced measure and layout.
        view.requestLayout();
        // A fixed file name, so each poster overwrites the previous one; the path is returned even
        // if saving failed.
        String name = "share_poster.jpg";
        try {
            FileUtils.savaBitmap(name, bitmap);
        } catch (IOException e) {
            LogUtil.e(e);
        }
        return FileUtils.getStorageDirectory() + File.separator + name;
    }

    public static long getBitmapsize(Bitmap bitmap){
        // Bytes per row times rows: a 100x50 ARGB_8888 bitmap is 400 x 50 = 20,000 bytes.
        return bitmap.getRowBytes()*bitmap.getHeight();
    }

    /**
     * Encodes as PNG, which ignores the quality value, then as Base64 with DEFAULT flags, which
     * wrap the output in lines; returns null for a null bitmap or on failure.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data afterwards.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 上传图片（data URI），地址通过 acceptImg() 回传网页
    public static void uploadEditImg(String base64img, final WebView webView) {
        // Sends the data URI as the "base64" form field; the JSON reply carries the stored image
        // address in "msg".
        String url = api + "/api/android/img/";
        RequestParams params = new RequestParams();

        params.put("base64", base64img);
        Log.i("base64img", base64img);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {

                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                }
                // Decoded with the platform's default charset.
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    // A body that is not JSON, or one without "msg", ends in the caught
                    // JSONException, and the page is not called.
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.getString("msg");
                    // JSONObject.quote wraps msg in double quotes and escapes it, so it reaches
                    // the page as one string literal; photo.png becomes acceptImg("photo.png").
                    webView.loadUrl("javascript:acceptImg(" + JSONObject.quote(msg) + ")");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                // On failure the error is only printed, and the page receives no callback.
                error.printStackTrace();
            }
        });
    }

    // 裁剪后的图片缩放到 width x height 再上传
    public static void cropPhotoToServer(byte[] image, int width, int height, WebView webView) {
        // decodeByteArray returns null for bytes it cannot decode.
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        // Scales to exactly width x height with filtering: a 1000x1000 crop with 200 and 200
        // becomes 200x200 before encoding.
        Bitmap sized = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The prefix turns the Base64 text into a PNG data URI, which is the form uploadEditImg
        // sends.
        uploadEditImg("data:image/png;base64," + bitmapToBase64(sized), webView);
    }

    // 分享海报：标题、文字、二维码和图片，图片加载完后复制文字链接，截图并调起分享
    public static void setImageInfo(final Context context, final String share_title, final String share_descption,
                                    final String share_imageUrl, final String share_url, final Activity activity,
                                    final TextView tv_title, final RelativeLayout real, final TextView tv_descption,
                                    final ImageView img_code, final ImageView show_images) {
        // device_proportion later scales the snapshot; the default of 1 keeps the full 1080x1920.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // All view work runs on the UI thread, so this method may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The poster becomes visible at once, but the snapshot waits for
                // onLoadingComplete.
                real.setVisibility(View.VISIBLE);
                tv_title.setText(share_title);
                tv_descption.setText(share_descption);
                Log.i("share_url",share_imageUrl);
                Log.i("imageView",show_images+"");
                CreateQRImage createQRImageTest = new CreateQRImage();
                try {
                    // 生成二维码图片
                    img_code.setImageBitmap( createQRImageTest.createQRImage(share_url));
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                // Disk cache only and no placeholder image.
                DisplayImageOptions options = showImage.getDisplayImageOptions(false,true,0);
                Log.i("haihaohihao","haihaohiahao");
                ImageLoader.getInstance().displayImage(share_imageUrl, show_images, options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                Log.i("onLoadingStarted","onLoadingStarted");
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                // On failure, and likewise on cancel, nothing further happens: the
                                // loading view stays and no share starts.
                                Log.i("onLoadingFailed","onLoadingFailed");
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // The loading overlay is looked up in the activity and may not
                                // exist.
                                View loading_layout = activity.findViewById(R.id.loading_layout);
                                if (loading_layout != null) {
                                    loading_layout.setVisibility(View.GONE);
                                }
                                // 拷贝文字标题及链接到剪贴板
                                if(Build.VERSION.SDK_INT>11){
                                    // Above API 11 the content-package clipboard is used, and at
                                    // 11 or below the text-package one; both copy title,
                                    // description and link joined with no separator.
                                    ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(share_title+share_descption+share_url);
                                }
                                else
                                {
                                    android.text.ClipboardManager c = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    c.setText(share_title+share_descption+share_url);
                                }
                                Toast.makeText(context,"文字标题及链接已复制请粘贴到朋友圈",Toast.LENGTH_SHORT).show();
                                Log.i("onLoadingComplete","onLoadingComplete");
                                // Snapshots the whole poster at 1080x1920 divided by the stored
                                // proportion, with no left crop; proportion 2 gives 540x960.
                                String path = showImage.getPic(real,sp.getInt("device_proportion",1),context,1080,1920,0);
                                File f = new File(path);
                                Log.i("path1---",path);
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                Uri uri =  Uri.fromFile(f);
                                Log.i("uri1---",""+uri);
                                sendIntent.setType("image/*");
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                // The combined text also goes in a "Kdescription" extra for
                                // receivers that read it.
                                sendIntent.putExtra("Kdescription",share_title+share_descption+share_url);
                                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The chooser lets the user pick which app receives the image.
                                activity.startActivity(Intent.createChooser(sendIntent, "发送至"));

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                Log.i("onLoadingCancelled","onLoadingCancelled");
                            }
                        });
            }
        });
    }
}
