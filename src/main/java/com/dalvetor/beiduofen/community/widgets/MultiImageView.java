/*
 * Lays out up to nine images in rows of three inside a vertical LinearLayout. Each image is loaded
 * through Universal Image Loader, and taps are reported by index through OnItemClickListener.
 * setList rebuilds the whole grid on each call. A single image is drawn 160dp square; otherwise
 * each image is 80dp.
 */
package com.dalvetor.beiduofen.community.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子图片：一张时显示大图，多张每行三张，最多九张
 */
public class MultiImageView extends LinearLayout {
    /**
     * Number of images in each horizontal row.
     */
    private static final int PER_ROW = 3;
    /**
     * Read when an image is tapped, not when it is built, so it may be set before or after
     * setList.
     */
    private OnItemClickListener mOnItemClickListener;

    public MultiImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<String> imagesList) {
        // Old rows are cleared first, so repeated calls never pile up images. An empty list leaves
        // the view empty.
        removeAllViews();
        // Extra URLs are ignored; for example, 11 URLs give 9 images in 3 rows.
        int count = Math.min(imagesList.size(), 9);
        int size = dp(count == 1 ? 160 : 80);
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // Indices 0, 3 and 6 start a new row, so 5 images give a row of 3 and a row of 2.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFEEEEEE);
            LayoutParams params = new LayoutParams(size, size);
            // Right and bottom margins only, which gives a 4dp gap between images and between
            // rows.
            params.setMargins(0, 0, dp(4), dp(4));
            row.addView(image, params);
            // Copied into a final local so each click handler reports its own index.
            final int position = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            ImageLoader.getInstance().displayImage(imagesList.get(i), image);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density. The cast truncates, so 80dp at density
        // 2.75 gives 220.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
