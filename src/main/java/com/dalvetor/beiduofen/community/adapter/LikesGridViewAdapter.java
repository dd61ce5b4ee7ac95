/*
 * Reuses the avatar grid adapter as it is, except that each avatar is 45 dp square instead of 30
 * dp.
 */
package com.dalvetor.beiduofen.community.adapter;

import android.content.Context;

import java.util.List;

/**
 * 点赞弹窗中的全部点赞头像（大图）
 */
public class LikesGridViewAdapter extends AlbumGridViewAdapter {

    public LikesGridViewAdapter(Context context, List<String> portraits) {
        super(context, portraits, 45);
    }
}
