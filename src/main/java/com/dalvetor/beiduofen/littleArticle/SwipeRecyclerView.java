/*
 * RecyclerView that passes pull-to-refresh on from a SwipeRefreshLayout. When a downward scroll
 * reaches the last adapter position, it asks its listener for the next page. A loading flag allows
 * one page request at a time until completeLoad clears it.
 */
package com.dalvetor.beiduofen.littleArticle;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** 下拉刷新，滑到最后一行时加载下一页 */
public class SwipeRecyclerView extends RecyclerView {
    private OnRefreshAndLoadListener listener;
    private boolean loading;

    public interface OnRefreshAndLoadListener {
        void onRefresh();

        void onUpLoad();
    }

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshAndLoadListener(SwipeRefreshLayout refreshLayout, final OnRefreshAndLoadListener listener) {
        this.listener = listener;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Requires a LinearLayoutManager. With SwipeRecyclerViewAdapter the last position is the
        // loading footer, so the request fires once the footer comes into view while scrolling
        // down.
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (dy > 0 && !loading && listener != null
                && manager.findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
            loading = true;
            listener.onUpLoad();
        }
    }

    /**
     * Must be called after each page finishes, whether it succeeded or not; until then no further
     * onUpLoad fires.
     */
    public void completeLoad() {
        loading = false;
    }
}
