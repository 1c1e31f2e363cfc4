/*
 * Watches the scroll position of the ListView child (the last one, if there are several). When the
 * last row comes into view it sets loading, updates the optional footer and calls the handler with
 * itself. The handler must answer with loadMoreFinish, which clears loading, records whether more
 * rows exist and remembers the row count at that moment; no further request goes out before then.
 * The footer built by useDefaultFooter shows either a loading text or an end-of-list text,
 * depending on loading, hasMore and listEmpty.
 */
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
 * 加载更多: a LinearLayout around a ListView. When the list is scrolled to its last row and no load
 * is running, it calls the LoadMoreHandler, unless the last loadMoreFinish said nothing follows
 * the rows shown then (rows added or replaced since make that stale).
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView listView;
    private TextView footerView;
    private LoadMoreHandler loadMoreHandler;
    private boolean loading;
    private boolean hasMore = true;
    private boolean listEmpty = true;
    private boolean showLoadingForFirstPage;
    /**
     * Stays -1 until the first loadMoreFinish, so it cannot match a real row count before then.
     */
    private int rowsAtFinish = -1;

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
                // totalItemCount includes headers and footers. For example, first 12, visible 8
                // and total 20 gives 20 >= 20, so the end has been reached.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    tryToLoadMore();
                }
            }
        });
    }

    private int rowCount() {
        return listView.getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
    }

    private void tryToLoadMore() {
        int rows = rowCount();
        // rowCount leaves out headers and the footer, so a list holding only the footer does not
        // trigger a load.
        if (loading || loadMoreHandler == null || rows <= 0) {
            return;
        }
        // Example: loadMoreFinish reported no more rows at 30 rows, so scrolling to the end at 30
        // rows stays quiet. After a refresh to 20 rows, the handler is called again.
        if (!hasMore && rows == rowsAtFinish) {
            return;
        }
        loading = true;
        updateFooter();
        loadMoreHandler.onLoadMore(this);
    }

    public void useDefaultFooter() {
        if (footerView != null) {
            return;
        }
        footerView = new TextView(getContext());
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 24, 0, 24);
        footerView.setTextColor(getResources().getColor(R.color.text_secondary));
        // Added as not selectable, so a tap on the footer is not treated as a row selection.
        listView.addFooterView(footerView, null, false);
        updateFooter();
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        showLoadingForFirstPage = showLoading;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        this.loading = false;
        this.listEmpty = emptyResult;
        this.hasMore = hasMore;
        // Counts the rows the list reports at this call, so the caller's new rows must already be
        // in the list.
        rowsAtFinish = rowCount();
        updateFooter();
    }

    private void updateFooter() {
        if (footerView == null) {
            return;
        }
        // On an empty list the loading text appears only when showLoadingForFirstPage is set.
        if (loading && (!listEmpty || showLoadingForFirstPage)) {
            footerView.setText(R.string.loading);
            footerView.setVisibility(View.VISIBLE);
        } else if (!hasMore && !listEmpty && rowCount() > 0) {
            footerView.setText(R.string.load_more_none);
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setText(null);
            footerView.setVisibility(View.GONE);
        }
    }
}
