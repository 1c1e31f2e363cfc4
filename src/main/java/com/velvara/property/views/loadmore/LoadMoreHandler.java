package com.velvara.property.views.loadmore;

/** Asked for the next page when a list reaches its end. */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
