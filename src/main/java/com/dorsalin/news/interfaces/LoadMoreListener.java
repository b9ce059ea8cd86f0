package com.dorsalin.news.interfaces;

/**
 * Implemented by the screens that page a list. The adapters call it when their load-more row is
 * bound or tapped.
 */
public interface LoadMoreListener {

    /**
     * NotificationsFragment and SearchFragment ignore the call while their list is empty, having
     * no cursor to send.
     */
    void onLoadMore();
}
