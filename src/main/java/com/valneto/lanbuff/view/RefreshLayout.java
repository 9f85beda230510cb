/*
 * Pull-to-refresh container that also triggers paging. On layout it finds its ListView child and
 * listens to that list's scrolls, and onScroll calls onLoad once the last row shows. isLoading is
 * set here and cleared by the caller through setLoading(false), which keeps one page request in
 * flight at a time.
 */
package com.valneto.lanbuff.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新，列表滑到底部时加载更多
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    /**
     * True from the moment onLoad fires until the caller resets it; while it is true, no further
     * load starts.
     */
    private boolean isLoading = false;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The null check means the lookup runs only until a ListView is found, even though layout
        // repeats.
        if (mListView == null && getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    mListView = (ListView) getChildAt(i);
                    mListView.setOnScrollListener(this);
                }
            }
        }
    }

    public void setTouchSlop(int touchSlop) {
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 最后一项可见时加载下一页
        if (mOnLoadListener != null && !isLoading && !isRefreshing() && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem > 0) {
            // Set before calling onLoad so the stream of scroll events that follows does not fire
            // it again. For example, with 20 rows, the first visible row at 12 and 8 rows visible,
            // 12+8 reaches 20 and a load starts. firstVisibleItem > 0 stops a short list that
            // never scrolls from firing.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
