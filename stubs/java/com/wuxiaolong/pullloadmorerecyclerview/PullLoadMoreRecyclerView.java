// Stands in for PullLoadMoreRecyclerView, which isn't available here; written for this app.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A RecyclerView in a SwipeRefreshLayout, with a "加载中..." footer while loading more. */
public class PullLoadMoreRecyclerView extends LinearLayout {
    /** Told when the user pulls down to refresh or reaches the end of the list. */
    public interface PullLoadMoreListener {
        void onRefresh();
        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final TextView footerView;
    private PullLoadMoreListener listener;
    private boolean pushRefreshEnable = true;
    private boolean loadingMore;

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(recyclerView);
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        footerView = new TextView(context);
        footerView.setText("加载中...");
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 24, 0, 24);
        footerView.setVisibility(View.GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && pushRefreshEnable && !loadingMore && isLastItemVisible()) {
                    loadingMore = true;
                    footerView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            }
        });
    }

    private boolean isLastItemVisible() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Only StaggeredGridLayoutManager is checked in this stub, so with any other layout
        // manager onLoadMore is never called; the library also detects the end of linear and grid
        // layouts.
        if (adapter == null || !(lm instanceof StaggeredGridLayoutManager)) {
            return false;
        }
        int last = -1;
        for (int pos : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
            last = Math.max(last, pos);
        }
        return last >= 0 && last == adapter.getItemCount() - 1;
    }

    /** Lays the list out as a vertical staggered grid with spanCount columns. */
    public void setStaggeredGridLayout(int spanCount) {
        recyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    public void setPullRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    /** Ends a refresh or load-more: hides the footer and stops the refresh spinner. */
    public void setPullLoadMoreCompleted() {
        loadingMore = false;
        footerView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }
}
