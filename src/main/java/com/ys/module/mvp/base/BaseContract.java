/*
 * Defines the MVP contract. Views expose loading and error feedback, and presenters are bound to a
 * view with attachView and released with detachView.
 */
package com.ys.module.mvp.base;

public interface BaseContract {
    interface BaseView {
        void netReturnError(String msg, String code, String payload);

        // 展示加载loading
        void showLoading();

        void showLoading(String msg);

        // 展示隐藏loading
        void hideLoading();

        //展示错误消息
        void showError(String msg);

        void showError(int error);
    }

    interface BasePresenter<T> {
        // get View
        void attachView(T view);

        // release View
        void detachView();
    }
}
