/*
 * Runs the account-cancellation flow: a WebView shows a hosted page, and a button starts deletion
 * through a bound WebSupport interface. Requests go out via webSupport.setRequestByMain, and
 * results come back asynchronously through onMessageBack, which this activity receives after
 * registering with SupportService in init. Depending on login type and devices, a tap either asks
 * for confirmation and sends 16014, opens a new failure-mode instance of this activity, or sends
 * 16016. Caught failures and a missing binder are handled by dropping and rebinding the service
 * connection.
 */
package com.prinono.conring.activity.userInfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylan.jiafeigou.WebSupport;
import com.telberix.agreement.config.HtmlUrlGetter;
import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.utils.NetUtil;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.engine.MyService;
import com.prinono.conring.websupport.SupportCallback;
import com.prinono.conring.websupport.SupportService;
import com.ys.module.titlebar.TitleBar;

public class LogoutAccountActivity extends BaseSessionActivity implements SupportCallback {

    private String TAG = LogoutAccountActivity.class.getSimpleName();

    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.web_container)
    WebView webContainer;
    @BindView(R.id.webview_layout)
    LinearLayout webviewLayout;
    @BindView(R.id.load_progress)
    ProgressBar loadProgress;
    @BindView(R.id.bt_retry)
    Button btRetry;
    @BindView(R.id.tv_fail_tips)
    TextView tvFailTips;
    @BindView(R.id.rl_retry_top_layout)
    RelativeLayout rlRetryTopLayout;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.btn_logout_account)
    Button btnLogoutAccout;
    /**
     * Set by onReceivedError for main-frame failures, then read and reset by the next
     * onPageFinished.
     */
    private boolean isError = false;
    /**
     * Kept so releaseConn can unbind exactly the connection that initConnBridge bound.
     */
    private WebServiceConn webServiceConn;
    /**
     * Null until onServiceConnected runs and null again after a disconnect; callers check it or
     * catch the failure.
     */
    private WebSupport webSupport;
    private boolean isFront = false;
    /**
     * init writes this into the static OEMConf.UseOEM as well, replacing the value held there; a
     * missing extra makes both null.
     */
    private String oem = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_cancellation_account;
    }

    @Override
    protected void init() {
        // Registers for onMessageBack results; the matching removeSupportCallback in onDestroy
        // stops delivery to the destroyed activity.
        SupportService.addSupportCallBack(this);
        tb_title.setTitle(R.string.LOGOUT_ACCOUNT);
        if (getIntent() != null) {
            oem = getIntent().getStringExtra("oem");
            OEMConf.UseOEM = oem;
        }
        // SupportService is started here, separately from the MyService binding made in
        // initConnBridge.
        startService(new Intent(this, SupportService.class));
        initView();
        initConnBridge();
        //如果注销失败，会重新加载注销失败的H5，不再加载注销主页面
        if (getIntent().getBooleanExtra("logoutFail", false)) {
            logoutFail();
            webviewLayout.setBackgroundColor(Color.WHITE);
        } else {
            load();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    private void initView() {
        WebSettings settings = webContainer.getSettings();
        // JavaScript is on and file access is off; LOAD_CACHE_ELSE_NETWORK uses a cached copy
        // whenever one exists, even a stale one, before trying the network.
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        // setSafeBrowsingEnabled exists only from API 26, hence the version guard.
        if (Build.VERSION.SDK_INT >= 26) {
            settings.setSafeBrowsingEnabled(false);
        }

        webContainer.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Trace: a main-frame error sets isError, and onPageFinished still fires, so the
                // loading layout stays visible with the spinner hidden and the retry button and
                // fail text shown. A clean load just hides the loading layout.
                if (!isError) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadProgress.setVisibility(View.INVISIBLE);
                    btRetry.setVisibility(View.VISIBLE);
                    rlRetryTopLayout.setVisibility(View.VISIBLE);

                    tvFailTips.setText(R.string.Item_LoadFail);
                }
                // Reset here so the next load, for example one started by retry, begins without
                // the old error.
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on sub-resources such as images are ignored; only a failure of the page
                // itself counts.
                if (request.isForMainFrame()) {
                    isError = true;
                }
            }
        });

        btnLogoutAccout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutAccount();
            }
        });
    }

    private void initConnBridge() {
        webServiceConn = new WebServiceConn();
        Intent intent = new Intent();
        // Binds by explicit class name inside this app's own package; BIND_AUTO_CREATE creates
        // MyService if it is not already running.
        intent.setClassName(getApplicationInfo().packageName, MyService.class.getName());
        bindService(intent, webServiceConn, Context.BIND_AUTO_CREATE);
    }


    private void releaseConn() {
        // Also called before every rebind, so the old connection is dropped before initConnBridge
        // creates a new one.
        unbindService(webServiceConn);
        webServiceConn = null;
    }

    /**
     * Turns the binder into the WebSupport interface; webSupport is usable only between these two
     * callbacks.
     */
    private class WebServiceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            webSupport = WebSupport.Stub.asInterface(service);
            Log.d("LogoutAccount", "链接成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSupport = null;
            Log.d("LogoutAccount", "链接断开");
        }
    }

    private void load() {
        webContainer.loadUrl(HtmlUrlGetter.getLogoutAccountHtml());
    }

    private void logoutFail() {
        btnLogoutAccout.setVisibility(View.GONE);
        // Clearing history leaves the failure page as the WebView's only entry.
        webContainer.clearHistory();
        webContainer.loadUrl(HtmlUrlGetter.getLogoutAccountFailHtml());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseConn();
        SupportService.removeSupportCallback(this);
    }

    @OnClick(R.id.bt_retry)
    public void retry() {
        // Restores the loading state that onPageFinished changed on error, then reloads the main
        // page.
        loadingLayout.setVisibility(View.VISIBLE);
        loadProgress.setVisibility(View.VISIBLE);
        btRetry.setVisibility(View.INVISIBLE);
        rlRetryTopLayout.setVisibility(View.INVISIBLE);
        load();
    }

    public void logoutAccount() {
        // An offline tap stops here with a toast, and nothing is sent.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, getString(R.string.OFFLINE_ERR_1));
            return;
        }
        try {
            // Without a binder the tap only triggers a rebind; the user must tap again once
            // onServiceConnected has run.
            if (webSupport == null) {
                releaseConn();
                initConnBridge();
                return;
            }

            // Accounts of the other login type confirm in a dialog before 16014 is sent.
            // Otherwise, an account with devices goes to a failure-mode copy of this screen, and
            // one without devices gets 16016.
            if (webSupport.isOtherLoginType()) {
                final NotifyDialog dialog = new NotifyDialog(this);
                dialog.setButtonText(R.string.OK, R.string.CANCEL);
                dialog.show(getString(R.string.LOGOUT_ACCOUNT_OTHER_ACCOUNT), v -> {
                            dialog.dismiss();
                            sendLogoutmsg();
                        }, v -> dialog.dismiss()
                );
            } else {
                if (webSupport.hasDevice()) {
                    startActivity(new Intent(this, LogoutAccountActivity.class).putExtra("logoutFail", true));
                } else {
                    sendCode();
                }
            }
        } catch (RemoteException e) {
            releaseConn();
            initConnBridge();
        }
    }


    /**
     * Called only after webSupport was found non-null; the progress dialog is closed by the next
     * onMessageBack or by the catch branch.
     */
    private void sendCode() {
        mProgressDialog.showDialog("");
        try {
            webSupport.setRequestByMain(16016);
        } catch (RemoteException e) {
            if (mProgressDialog.isShow()) mProgressDialog.dismissDialog();
            ToastUtil.showToast(this, getString(R.string.Item_LoadFail));
            releaseConn();
            initConnBridge();
        }
    }

    private void sendLogoutmsg() {
        // Checked again because the binder can drop while the confirmation dialog is open.
        if (webSupport == null) {
            ToastUtil.showToast(this, getString(R.string.Item_LoadFail));
            releaseConn();
            initConnBridge();
            return;
        }
        mProgressDialog.showDialog("");
        try {
            webSupport.setRequestByMain(16014);
        } catch (RemoteException e) {
            if (mProgressDialog.isShow()) mProgressDialog.dismissDialog();
            ToastUtil.showToast(this, getString(R.string.Item_LoadFail));
            releaseConn();
            initConnBridge();
        }
    }


    @Override
    public void onMessageBack(int msgId, int result, String extras) {
        // Any incoming result closes the progress dialog, whatever its id.
        if (mProgressDialog.isShow()) mProgressDialog.dismissDialog();
        if (msgId == 16017) {
            // Passes result as sendCodeResult and extras as token to VarifyAccountActivity.
            startActivity(new Intent(this, VarifyAccountActivity.class)
                    .putExtra("sendCodeResult", result)
                    .putExtra("token", extras));
        }

        if (msgId == 16015) {
            if (result != 0) {//注销失败，跳转到注销失败页面
                startActivity(new Intent(this, LogoutAccountActivity.class).putExtra("logoutFail", true));
            } else {//注销成功则显示提示
                showLogoutTips();
            }
        }
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgHeader msg) {
        super.handleMsgpackMsg(msgType, msg);
    }

    private void showLogoutTips() {
        // Back and outside touches cannot dismiss this dialog, so the positive button is the only
        // way out.
        final NotifyDialog notifyDialog = new NotifyDialog(this);
        notifyDialog.hideNegButton();
        notifyDialog.setCancelable(false);
        notifyDialog.setCanceledOnTouchOutside(false);
        notifyDialog.show(getString(R.string.LOGOUT_ACCOUNT_JFG_ACCOUNT), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The screen closes only after logoutConfirm returns. If it throws, the dialog
                    // stays open and the binder is rebound, so a second tap can try again.
                    webSupport.logoutConfirm();
                    notifyDialog.dismiss();
                    finish();
                } catch (Exception e) {
                    releaseConn();
                    initConnBridge();
                }
            }
        }, null);
    }
}
