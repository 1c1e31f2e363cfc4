package com.velvara.property.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvara.property.R;

/**
 * A LinearLayout around a ListView: when the list is scrolled to its last row while more may
 * come, it asks its LoadMoreHandler for the next page, once until loadMoreFinish is called.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer, AbsListView.OnScrollListener {
    private ListView listView;
    private TextView footerView;
    private LoadMoreHandler loadMoreHandler;
    private boolean showLoadingForFirstPage;
    private boolean loading;
    private boolean hasMore = true;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
            }
        }
        listView.setOnScrollListener(this);
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        this.showLoadingForFirstPage = showLoading;
        if (footerView != null) {
            footerView.setVisibility(showLoading ? VISIBLE : GONE);
        }
    }

    @Override
    public void useDefaultFooter() {
        footerView = new TextView(getContext());
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setText(R.string.load_more_loading);
        footerView.setVisibility(showLoadingForFirstPage ? VISIBLE : GONE);
        listView.addFooterView(footerView, null, false);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.loadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        this.loading = false;
        this.hasMore = hasMore;
        if (footerView != null) {
            footerView.setVisibility(emptyResult ? GONE : VISIBLE);
            footerView.setText(hasMore ? R.string.load_more_loading : R.string.load_more_none);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int rows = totalItemCount - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
        if (rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !loading
                && loadMoreHandler != null) {
            loading = true;
            loadMoreHandler.onLoadMore(this);
        }
    }
}
