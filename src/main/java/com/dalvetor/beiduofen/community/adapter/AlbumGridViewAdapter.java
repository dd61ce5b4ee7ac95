/*
 * Feeds a grid with square avatar images, one for each URL in the given list, loaded through the
 * Universal Image Loader singleton. The side length is given in dp and converted to pixels once in
 * the constructor. The public constructor uses 30 dp, and the package-private one lets a subclass
 * pick another size. Recycled views keep their setup, and only the loaded URL changes on reuse.
 */
package com.dalvetor.beiduofen.community.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子下点赞人的头像
 */
public class AlbumGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> portraits;
    /**
     * Side length in pixels. For example, 30 dp on a density-2.0 screen gives 60 px, truncated by
     * the int cast.
     */
    private final int size;

    public AlbumGridViewAdapter(Context context, List<String> portraits) {
        this(context, portraits, 30);
    }

    AlbumGridViewAdapter(Context context, List<String> portraits, int sizeDp) {
        this.context = context;
        this.portraits = portraits;
        this.size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return portraits.size();
    }

    @Override
    public Object getItem(int position) {
        return portraits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the grid only hands back views this adapter created.
        ImageView portrait = (ImageView) convertView;
        if (portrait == null) {
            portrait = new ImageView(context);
            portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Grid children need AbsListView.LayoutParams. The minimum width and height keep the
            // cell square while the image is still loading.
            portrait.setLayoutParams(new AbsListView.LayoutParams(size, size));
            portrait.setMinimumWidth(size);
            portrait.setMinimumHeight(size);
            portrait.setBackgroundColor(0xFFEEEEEE);
        }
        // Runs for new and recycled views alike, so a reused view gets the URL for its current
        // position.
        ImageLoader.getInstance().displayImage(portraits.get(position), portrait);
        return portrait;
    }
}
