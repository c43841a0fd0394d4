/*
 * Base activity for screens that pair with a presenter. onCreate asks the subclass for one and
 * attaches this view before the base activity's onCreate runs, and onDestroy detaches it. The view
 * contract's loading methods go to the shared WaitLoading dialog and its error methods to short
 * toasts, both using this activity as the context.
 */
package com.ys.module.mvp.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.ys.module.activity.base.BaseActivity;
import com.ys.module.loading.WaitLoading;
import com.ys.module.mvp.base.BaseContract;
import com.ys.module.mvp.base.BasePresenter;
import com.ys.module.toast.ToastTool;

public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements BaseContract.BaseView {

    public P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created and attached before super.onCreate, so the presenter already holds the view
        // while the base class sets up.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // A null presenter is allowed; it is then neither attached nor detached.
            mPresenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract P createPresenter();

    @Override
    public void showLoading() {
        WaitLoading.getInstance().show(BaseMvpActivity.this);
    }

    @Override
    public void showLoading(String msg) {
        // A null or empty message falls back to the dialog's default text.
        if (TextUtils.isEmpty(msg)) {
            WaitLoading.getInstance().show(BaseMvpActivity.this);
        } else {
            WaitLoading.getInstance().show(BaseMvpActivity.this, msg);
        }
    }

    @Override
    public void hideLoading() {
        // Closes whichever dialog WaitLoading opened last, which may belong to another screen.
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
        ToastTool.showNormalShort(BaseMvpActivity.this, msg);
    }

    @Override
    public void showError(int error) {
        ToastTool.showNormalShort(BaseMvpActivity.this, error);
    }
}
