/*
 * SwipeRefreshLayout with load-more added. It finds its ListView child on first layout and listens
 * to its scrolls, and records raw touch Y on down and move. A load starts when the list shows its
 * last item, no load is running, and the finger moved up by at least the touch slop. Then it adds
 * a footer and calls OnLoadListener.onLoad. The caller must call setLoading(false) when loading
 * ends, which removes the footer and resets the gesture; until then no further load starts.
 */
package com.dalvetor.beiduofen.forwardVideo;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新，上拉加载更多；加载中显示footer，直到setLoading(false)
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /**
     * Smallest upward drag in pixels that counts as a pull-up.
     */
    private final int mTouchSlop;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    /**
     * Built once and reused: added to the list while loading, removed afterward.
     */
    private final View mListViewFooter;
    /**
     * Raw screen Y at touch-down. mLastY is the latest move. mYDown minus mLastY is the upward
     * drag.
     */
    private int mYDown;
    private int mLastY;
    private boolean isLoading = false;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("加载中...");
        footer.addView(text);
        mListViewFooter = footer;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The lookup happens once, on first layout, because children are not attached yet when the
        // constructor runs. With several ListView children the last one wins. The list's own
        // scroll listener is replaced by this layout.
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    mListView = (ListView) getChildAt(i);
                    mListView.setOnScrollListener(this);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so list scrolling does not shift them.
                mYDown = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Checked on release as well as from onScroll, so a pull-up at the bottom still
                // triggers when the list cannot scroll further.
                if (canLoad()) {
                    loadData();
                }
                break;
        }
        // The event is still passed on, so pull-to-refresh and list scrolling keep working.
        return super.dispatchTouchEvent(event);
    }

    // 到底部、未在加载且为上拉
    private boolean canLoad() {
        // Example: down at 900 and last move at 850 gives 50, which meets a slop of 24. Pulling
        // down gives a negative value and never loads.
        return isBottom() && !isLoading && mYDown - mLastY >= mTouchSlop;
    }

    private boolean isBottom() {
        // True when the last visible row is the adapter's last index.
        return mListView != null && mListView.getAdapter() != null
                && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
    }

    private void loadData() {
        if (mOnLoadListener != null) {
            // The flag is set before onLoad, so onScroll events fired during the callback cannot
            // start a second load.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * Uses mListView directly, so it must only be called after the first layout has found the
     * list.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            mListView.addFooterView(mListViewFooter);
        } else {
            mListView.removeFooterView(mListViewFooter);
            // Reset so a stale drag cannot meet the slop test on the next scroll; 0 minus 0 stays
            // below it.
            mYDown = 0;
            mLastY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll fires often; the isLoading check in canLoad keeps it to one load at a time.
        if (canLoad()) {
            loadData();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
