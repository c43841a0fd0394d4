/*
 * Settings screen that shows the app version and links to update checking, the official site, the
 * terms of use and the privacy policy. init fills the views that AboutActivity_ViewBinding binds.
 * click dispatches by view id, opening WebViewActivity for the three web entries or constructing
 * AutoUpdate for the update row.
 */
package com.prinono.conring.activity.setting;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.telberix.agreement.config.HtmlUrlGetter;
import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.utils.PreferenceUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.WebViewActivity;
import com.prinono.conring.dialog.ProgressDialogUtil;
import com.prinono.conring.versionManage.AutoUpdate;
import com.ys.module.activity.base.BaseActivity;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.util.app.AppUtils;

public class AboutActivity extends BaseActivity {
    private ProgressDialogUtil progressDialogUtil;

    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.check_updata)
    YscocoItemRelativiLayout check_updata;
    @BindView(R.id.net)
    YscocoItemRelativiLayout net;

    @Override
    protected void init() {
        tb_title.setTitle(R.string.ABOUT);
        // The version name is inserted into the version_hint string shown at the right of the
        // update row.
        check_updata.setRightText(getString(R.string.version_hint, AppUtils.getVersionName(this)));
        // The red dot appears only when a stored flag says an upgrade is pending; nothing here
        // clears it.
        if (PreferenceUtil.getIsNeedUpgrade(this)) {
            check_updata.showRedDot(true);
        }
        // OEM configuration can hide the website row, though its click handler stays wired.
        if (!OEMConf.showWeb())
            net.setVisibility(View.GONE);
        progressDialogUtil = new ProgressDialogUtil(this);
    }

    /**
     * These ids must match the listeners attached in AboutActivity_ViewBinding, which all call
     * this method.
     */
    @OnClick({R.id.check_updata, R.id.net, R.id.agreement, R.id.privacy})
    void click(View v) {
        switch (v.getId()) {
            case R.id.check_updata:
                new AutoUpdate(AboutActivity.this, true);
                break;
            case R.id.net:
                // Each web entry passes the same three extras: a cache flag, the page url and the
                // page title.
                startActivity(new Intent(AboutActivity.this, WebViewActivity.class).putExtra("load_from_cache", true).putExtra("web_url", HtmlUrlGetter.getOfficeWeb(this)).putExtra("page_title", getString(R.string.netcam_web)));
                break;
            case R.id.agreement://使用条款
                startActivity(new Intent(AboutActivity.this, WebViewActivity.class).putExtra("load_from_cache", true).putExtra("web_url", OEMConf.showTreayUrl()).putExtra("page_title", getString(R.string.TERM_OF_USE)));
                break;
            case R.id.privacy://隐私政策
                startActivity(new Intent(AboutActivity.this, WebViewActivity.class).putExtra("load_from_cache", true).putExtra("web_url", OEMConf.showPrivacyUrl()).putExtra("page_title", getString(R.string.Privacy_Policy)));
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_about;
    }
}
