/*
 * Binds a list of local image file paths to RecyclerView cells, one ImageView per path, loaded
 * through Universal Image Loader.
 */
package com.dalvetor.beiduofen.wxPhotoPicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.beiduofen.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** 发布页已选照片 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Held by reference, so the owner can change this list and then call a notify method to
     * refresh the cells.
     */
    private final ArrayList<String> photoPaths;

    public PhotoAdapter(Context context, ArrayList<String> photoPaths) {
        this.inflater = LayoutInflater.from(context);
        this.photoPaths = photoPaths;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage("file://" + photoPaths.get(position), holder.photo);
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;

        PhotoViewHolder(View itemView) {
            super(itemView);
            // item_photo must contain a view with id photo, or photo is null.
            photo = (ImageView) itemView.findViewById(R.id.photo);
        }
    }
}
