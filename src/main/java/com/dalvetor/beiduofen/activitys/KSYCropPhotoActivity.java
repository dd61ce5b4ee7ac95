/*
 * Loads the image from the iamge_uri extra at reduced size, cuts the largest centered region with
 * the requested aspect ratio and shows it. Confirming compresses the crop to JPEG at quality 90
 * and returns the bytes in the bitmap extra with RESULT_OK. Cancel, Back or a failed read leave
 * the RESULT_CANCELED that onCreate sets first.
 */
package com.dalvetor.beiduofen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvetor.beiduofen.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按 scale 裁剪 iamge_uri 的图片（"2" 横图，"0.5" 竖图，其余为正方形），JPEG 字节放在 extra bitmap 返回
 */
public class KSYCropPhotoActivity extends Activity implements View.OnClickListener {
    /**
     * Upper bound in pixels on the longer side of the decoded image.
     */
    private static final int MAX_SIDE = 1024;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        setResult(RESULT_CANCELED, new Intent());
        findViewById(R.id.crop_ok).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        Bitmap source = decode((Uri) getIntent().getParcelableExtra("iamge_uri"));
        if (source == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropped = crop(source, ratio(getIntent().getStringExtra("scale")));
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_ok) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("bitmap", out.toByteArray()));
        }
        finish();
    }

    private static float ratio(String scale) {
        // Any other scale, including null, falls back to a square.
        if ("2".equals(scale)) {
            return 2f;
        } else if ("0.5".equals(scale)) {
            return 0.5f;
        }
        return 1f;
    }

    private static Bitmap crop(Bitmap source, float ratio) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Ratio is width over height. Example: 4000x3000 at ratio 1 becomes 3000x3000, 500 in from
        // the left; at ratio 2 it is too tall, so height becomes round(4000 / 2) = 2000, 500 down
        // from the top.
        if (width > height * ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }

    // 缩小读取，边长不超过 MAX_SIDE，读取失败返回 null
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the size without allocating pixels; the stream is opened
            // again because that pass consumed it.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits: 3000 px needs 4, giving 750 px,
            // and powers of two are what BitmapFactory applies exactly.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
