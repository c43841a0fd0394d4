/*
 * Base fragment for screens backed by a presenter. Each onCreateView detaches any previous
 * presenter and then attaches a fresh one from createPresenter. onDestroy detaches the last
 * presenter. Loading feedback goes through the shared WaitLoading dialog and error feedback
 * through short toasts, both with mActivity as the context.
 */
package com.ys.module.mvp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ys.module.fragment.base.BaseFragment;
import com.ys.module.loading.WaitLoading;
import com.ys.module.mvp.base.BaseContract;
import com.ys.module.mvp.base.BasePresenter;
import com.ys.module.toast.ToastTool;

public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements BaseContract.BaseView {
    protected P mPresenter;

    public BaseMvpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment, so the old presenter is released
        // before the new one replaces it.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract P createPresenter();

    @Override
    public void showLoading() {
        // WaitLoading shows nothing when mActivity is null.
        WaitLoading.getInstance().show(mActivity);
    }

    @Override
    public void showLoading(String msg) {
        // A null or empty message falls back to the dialog's default text.
        if (TextUtils.isEmpty(msg)) {
            WaitLoading.getInstance().show(mActivity);
        } else {
            WaitLoading.getInstance().show(mActivity, msg);
        }
    }

    @Override
    public void hideLoading() {
        WaitLoading.getInstance().dismiss();
    }

    /**
     * Does nothing here; subclasses override it to react to error replies.
     */
    @Override
    public void netReturnError(String msg, String code, String payload) {
    }

    @Override
    public void showError(String msg) {
        ToastTool.showNormalShort(mActivity, msg);
    }

    @Override
    public void showError(int error) {
        ToastTool.showNormalShort(mActivity, error);
    }
}
