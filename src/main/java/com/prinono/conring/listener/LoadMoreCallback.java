package com.prinono.conring.listener;

/**
 * Asked by a list adapter for the next page when its last row is bound.
 */
public interface LoadMoreCallback {
    void loadmore();
}
