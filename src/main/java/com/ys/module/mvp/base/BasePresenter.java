/*
 * Keeps a presenter's view reference between attachView and detachView. isViewAttached reports
 * whether mView is set; after detachView it is null.
 */
package com.ys.module.mvp.base;

/**
 * Holds its view between attachView and detachView.
 */
public abstract class BasePresenter<V> implements BaseContract.BasePresenter<V> {

    protected V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
