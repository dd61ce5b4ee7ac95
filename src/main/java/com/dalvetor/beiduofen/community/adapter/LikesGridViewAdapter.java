package com.dalvetor.beiduofen.community.adapter;

import android.content.Context;

import java.util.List;

/**
 * Every liker's portrait, larger, in the likes popup.
 */
public class LikesGridViewAdapter extends AlbumGridViewAdapter {

    public LikesGridViewAdapter(Context context, List<String> portraits) {
        super(context, portraits, 45);
    }
}
