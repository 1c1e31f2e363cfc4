package com.velvara.property.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvara.property.R;

/**
 * A LinearLayout around a ListView: when the list is scrolled to its last row while more rows may
 * come, it asks its LoadMoreHandler for the next page, until loadMoreFinish says there is no more.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView listView;
    private TextView footerView;
    private LoadMoreHandler loadMoreHandler;
    private boolean showLoadingForFirstPage;
    private boolean loading;
    private boolean hasMore = true;
    private boolean emptyResult;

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
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasRows() && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    tryLoadMore();
                }
                updateFooter();
            }
        });
    }

    /** Adds a footer row that shows whether more rows are loading or none are left. */
    public void useDefaultFooter() {
        footerView = (TextView) View.inflate(getContext(), R.layout.item_load_more_footer, null);
        listView.addFooterView(footerView, null, false);
        updateFooter();
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        showLoadingForFirstPage = showLoading;
        updateFooter();
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        loading = false;
        updateFooter();
    }

    private void tryLoadMore() {
        if (loading || !hasMore || loadMoreHandler == null) {
            return;
        }
        loading = true;
        updateFooter();
        loadMoreHandler.onLoadMore(this);
    }

    private boolean hasRows() {
        return listView.getCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount();
    }

    private void updateFooter() {
        if (footerView == null) {
            return;
        }
        if (loading || (showLoadingForFirstPage && !hasRows())) {
            footerView.setText(R.string.load_more_loading);
        } else if (!hasMore) {
            footerView.setText(emptyResult ? R.string.load_more_empty : R.string.load_more_no_more);
        } else {
            footerView.setText(R.string.load_more_more);
        }
    }
}
