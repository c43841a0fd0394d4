/*
 * Loads the page named by the "web_url" extra in an in-app WebView; startWebView builds that
 * intent for a recharge page from an iccid. Links followed inside the page go through a
 * WebViewClient. Pay-scheme links are handed to an outside app when one is installed; tenpay pages
 * get an extra Referer header; every other URL loads in the same WebView. Page titles reported by
 * the WebChromeClient are passed to setTitle.
 */
package com.prinono.conring.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.telberix.agreement.config.HtmlUrlGetter;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.util.IccidUtil;
import com.ys.module.activity.base.BaseActivity;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewKarlActivity extends BaseActivity {
    public static final String TAG = "WebViewKarlActivity::";

    @BindView(R.id.web_view)
    WebView web_view;
    @BindView(R.id.tb_title)
    TitleBar tb_title;


    String url;
    String title;
    Context mContext;

    public static void startWebView(Activity context, String iccid) {
        Intent intent = new Intent(context, WebViewKarlActivity.class);
        // The iccid goes through IccidUtil before HtmlUrlGetter builds the recharge URL from it.
        intent.putExtra("load_from_cache", false).putExtra("web_url", HtmlUrlGetter.getFlowRecharge(IccidUtil.getIccid(iccid)))
                .putExtra("page_title", context.getString(R.string.flow_recharge_text));
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_webview_karl;
    }

    @Override
    protected void init() {
        mContext = this;
        url = getIntent().getStringExtra("web_url");
        title = getIntent().getStringExtra("page_title");

        LogUtils.e(TAG + "::" + url);
        // A wide viewport with overview mode fits the page to the screen width, and built-in zoom
        // allows pinch zooming.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.getSettings().setSupportMultipleWindows(false);
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setBuiltInZoomControls(true);
        web_view.setWebViewClient(new WebViewClient() {

            // Sent as the Referer header only when the requested URL contains the tenpay prefix
            // below.
            String referer = "http://m2m.sznabao.cn";

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Log.i(TAG, "url is " + url);
                    if (url.contains("alipays://platformapi")) {
                        boolean isAilInstalled = checkAliPayInstalled(mContext);
                        Log.i(TAG, "alipay is installed ? " + isAilInstalled);
                        if (isAilInstalled) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent);
                        } else {
                            //未安装支付宝
                            ToastUtil.showToast(mContext, "请先安装支付宝客户端");
                        }
                        return true;
                    } else if (url.contains("weixin://wap/pay")) {
                        boolean isWexInstalled = isWeixinAvilible(mContext);
                        Log.i(TAG, "weixin is installed ? " + isWexInstalled);
                        if (isWexInstalled) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent);
                        } else {
                            //未安装微信APP
                            ToastUtil.showToast(mContext, mContext.getString(R.string.INSTALL_WeChat));
                        }
                        return true;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "exception: " + e.toString());
                    return false;
                }
                // Checked only after neither pay scheme matched. The header map makes the WebView
                // send the Referer along with this one request.
                if (url.contains("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }

        });
        web_view.loadUrl(url);

    }

    public static boolean checkAliPayInstalled(Context context) {
        // Asks the package manager whether any activity resolves a view intent for the alipays
        // scheme; a non-null component counts as installed.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for an exact name match and returns true at the first hit;
        // a null package list yields false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
