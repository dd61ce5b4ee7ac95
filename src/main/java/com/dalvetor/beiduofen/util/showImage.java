package com.dalvetor.beiduofen.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows images from the network through Universal Image Loader (set up by MyApplication). */
public class showImage {

    /** Shows {@code url} in {@code imageView}; {@code placeholder} (0 for none) shows while it loads and when it fails. */
    public static void show(String url, ImageView imageView, boolean cacheInMemory, boolean cacheOnDisc, int placeholder) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisc(cacheOnDisc)
                .showStubImage(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
