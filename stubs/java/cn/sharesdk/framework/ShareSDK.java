package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for ShareSDK (a sharing service): platforms by name; keeps every share in {@link #shared}. */
public class ShareSDK {
    public static final List<Platform.ShareParams> shared = Collections.synchronizedList(new ArrayList<Platform.ShareParams>());

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
