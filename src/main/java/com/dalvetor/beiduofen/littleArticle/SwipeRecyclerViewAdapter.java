/*
 * Base adapter that adds one footer row after the subclass's items. Subclasses supply the count,
 * creation and binding through the capitalised methods, and the footer is handled here.
 */
package com.dalvetor.beiduofen.littleArticle;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

/** 子类条目之后加一行“加载更多” */
public abstract class SwipeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Subclass view types must not use -1, which is reserved for the footer.
     */
    private static final int TYPE_FOOTER = -1;

    public abstract int GetItemCount();

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // With 10 items the adapter reports 11 and position 10 is the footer; with none, the
        // footer alone is position 0.
        return GetItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == GetItemCount() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setText("加载中...");
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer's text is fixed when it is created, so footer positions need no binding.
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindItemViewHolder(holder, position);
        }
    }
}
