package com.velvara.property.views.loadmore;

/** A list that asks its handler for more rows at its end. */
public interface LoadMoreContainer {
    void setShowLoadingForFirstPage(boolean showLoading);

    void useDefaultFooter();

    void setLoadMoreHandler(LoadMoreHandler handler);

    /** Ends a load: emptyResult when the list has no rows at all, hasMore when more may come. */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
