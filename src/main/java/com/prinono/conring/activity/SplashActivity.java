/*
 * Holds app start until the user accepts the privacy policy. Until acceptance is stored, each
 * onStart shows the consent dialog. Agreeing records acceptance and continues startup; disagreeing
 * closes this screen. Startup initializes the shared context object, then after one second opens
 * the guide when it is still needed, else HomeActivity when the user is not logged out and has a
 * session id, else the guide. The splash finishes in every branch.
 */
package com.prinono.conring.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.dialog.PrivacyPolicyDialog;
import com.ys.module.activity.base.BaseActivity;

public class SplashActivity extends BaseActivity implements PrivacyPolicyDialog.DialogClickListener {

    private PrivacyPolicyDialog privacyPolicyDialog;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!PreferenceUtil.checkPrivacyAccepted()) {
            // Skips creating a second dialog while one is already added and visible, for example
            // when onStart runs again after the app returns to the foreground.
            if (privacyPolicyDialog == null || !privacyPolicyDialog.isAdded() || !privacyPolicyDialog.isVisible()) {
                privacyPolicyDialog = new PrivacyPolicyDialog();
                privacyPolicyDialog.show(getFragmentManager(), "privacy_policy");
                privacyPolicyDialog.setListener(this);
            }
        }else {
            initData();
            startMain();
        }
    }

    @Override
    protected void init() {

    }

    @Override
    public void onAgree() {
        PreferenceUtil.updatePrivacyAccepted(true);
        privacyPolicyDialog.dismiss();
        initData();
        startMain();
    }

    @Override
    public void disAgree() {
        finish();
    }

    private void initData(){
        ContextUtils.getContext().init();
    }

    private void startMain() {
        new Handler().postDelayed(() -> {
            if (PreferenceUtil.needShowGuide(this)) {
                startActivity(new Intent(this, GuideActivity.class));
                finish();
            } else {
                normalStartAcitivity();
            }
        }, 1000);
    }

    private void normalStartAcitivity() {
        if (!PreferenceUtil.getIsLogout(this) && !TextUtils.isEmpty(PreferenceUtil.getSessionId(this))) {
            // 进入主界面
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, GuideActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
    }
}
