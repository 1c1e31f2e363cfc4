package com.velvara.property.views.loadmore;

/**
 * A list holder that asks its LoadMoreHandler for more rows when the list is scrolled to its end.
 */
public interface LoadMoreContainer {
    void setShowLoadingForFirstPage(boolean showLoading);

    void setLoadMoreHandler(LoadMoreHandler handler);

    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
