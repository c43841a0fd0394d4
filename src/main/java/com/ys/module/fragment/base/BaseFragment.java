/*
 * Base fragment that inflates its layout once from the subclass's layout id, binds it with
 * ButterKnife, runs init and setStatusBar, and caches the view so later onCreateView calls return
 * the same instance. The host activity saved in onAttach is used to open other activities, either
 * through its own showActivity helpers or through intents started from this fragment so results
 * come back here.
 */
package com.ys.module.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.ys.module.activity.base.BaseActivity;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity mActivity;

    protected View mView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity or this cast throws, and every navigation helper below
        // depends on mActivity.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view may still be attached to its earlier container. It is detached here
        // because a view can have only one parent, and init does not run again.
        if (mView != null) {
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mView);
            }
        } else {
            mView = inflater.inflate(setLayoutId(), container, false);
            ButterKnife.bind(this, mView);
            init();
            setStatusBar();
        }
        Log.e("Activity::::::::", "Activity:::::" + toString());
        return mView;
    }

    protected void setStatusBar() {
    }

    protected abstract int setLayoutId();

    protected abstract void init();

    public void showActivity(Class<?> cls) {
        mActivity.showActivity(cls);
    }

    public void showActivity(Class<?> cls, Serializable value) {
        mActivity.showActivity(cls, value);
    }

    public void showActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(mActivity, cls);
        startActivityForResult(intent, requestCode);
    }

    public void showActivitySetResult(Class<?> cls, int requestCode, Serializable value) {
        Intent intent = new Intent(mActivity, cls);
        if (value != null) {
            // The value is stored under the key value, and a null value is simply not added.
            intent.putExtra("value", value);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
