/*
 * Shows a logout confirmation layout with two buttons: cancel only closes it, while confirm calls
 * the static LogoutListener, if one is set, and then closes it. The listener must be registered
 * through setOnLogoutListener before this screen is shown.
 */
package com.prinono.conring.activity.userInfo;

import android.view.View;

import butterknife.OnClick;

import com.prinono.conring.R;
import com.ys.module.activity.base.BaseActivity;

public class LogoutActivity extends BaseActivity {

    @Override
    protected void init() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_logout;
    }

    @OnClick({R.id.btn_cancel, R.id.logout_confirm})
    void click(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.logout_confirm:
                // Without a listener, confirm just closes the screen, like cancel.
                if (mListener != null) {
                    mListener.logout();
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Static, so it outlives this activity and is shared by every instance until it is replaced.
     */
    private static LogoutListener mListener;

    public static void setOnLogoutListener(LogoutListener logoutListener) {
        mListener = logoutListener;
    }

    public interface LogoutListener {
        void logout();
    }

}
