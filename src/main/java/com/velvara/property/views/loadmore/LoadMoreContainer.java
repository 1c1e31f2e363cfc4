package com.velvara.property.views.loadmore;

/** A list that asks its LoadMoreHandler for more rows when scrolled to its end. */
public interface LoadMoreContainer {

    void useDefaultFooter();

    void setShowLoadingForFirstPage(boolean showLoading);

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * Ends a load: emptyResult when the list has no rows at all, hasMore when rows may follow
     * the ones shown now.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
