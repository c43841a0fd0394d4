/*
 * Hosts one WebView whose address, title, session cookie and options arrive as intent extras, and
 * keeps the last finished URL across recreation. init builds the WebView and its clients, reads
 * the extras, and binds to a local service whose binder supplies a Referer address for some
 * payment loads. shouldOverrideUrlLoading sends media downloads, external payment schemes and
 * player pages to other apps or activities, and lets other URLs load in place. onPageFinished
 * keeps currentUrl up to date, and retry, state saving and the payment dialog in onResume all read
 * it. Network and load failures put a retry view over the container.
 */
package com.prinono.conring.activity.base;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.cylan.jiafeigou.WebSupport;
import com.telberix.agreement.config.HtmlUrlGetter;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.NetUtil;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.device.WebPlayerActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.engine.MyService;
import com.prinono.conring.util.WebViewUtils;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用网页
 */
public class WebViewActivity extends BaseSessionActivity {
    /**
     * Intent extra keys read by init and handleIntent. URL is also the key under which currentUrl
     * is saved and restored.
     */
    public static final String URL = "web_url";
    public static final String SESSION_STR = "session_str";
    public static final String TITLE = "page_title";
    public static final String MUTI_PAGE_WEB = "muti_page";
    public static final String LOAD_CACHE = "load_from_cache";
    private static final String TAG = "WebViewActivity::";
    /**
     * Set by WebViewActivity_ViewBinding. It must be bound before handleIntent runs, because
     * handleIntent dereferences it.
     */
    @BindView(R.id.tb_title)
    TitleBar tb_title;
    private TextView failsTips;
    private ProgressBar pbLoading;
    private WebView webView;
    private FrameLayout webViewContainer;
    private Button retryBtn;
    private View failsView;
    /**
     * currentUrl starts as the URL extra, then each finished page's URL replaces it. onStart,
     * retry, onResume and onSaveInstanceState read it.
     */
    private String currentUrl, pageTitle;
    /**
     * Null until the service connects and again after it disconnects, so the referer lookup checks
     * it first.
     */
    private WebSupport webSupport;
    /**
     * Non-null while a bind is outstanding. releaseConn nulls it, and shouldOverrideUrlLoading
     * treats null as a sign that a new bind is needed.
     */
    private WebServiceConn webServiceConn;
    private boolean mutiPageWeb = false;//是否是多级页面
    private boolean needLoadCache = false;//加载缓存
    private long time;

    @Override
    protected void init() {
        webViewContainer = findViewById(R.id.fl_webview_container);
        pbLoading = findViewById(R.id.pb_loadweb);
        time = System.currentTimeMillis();
        // Read before initWebView, because initWebSetting picks the cache mode from it.
        needLoadCache = getIntent().getBooleanExtra(LOAD_CACHE, false);
        initWebView();
        handleIntent();
        initConnBridge();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate returns, so on recreation the saved URL replaces any value set
        // while super.onCreate ran.
        if (savedInstanceState != null) {
            currentUrl = savedInstanceState.getString(URL);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When offline, shows the no-network variant (type 1) and skips loading.
        if (!NetUtil.isNetworkAvailable(this)) {
            showFailPage(1);
            return;
        }
        if (!TextUtils.isEmpty(currentUrl) && URLUtil.isValidUrl(currentUrl)) {

            // Loads only while the WebView has no URL yet, so returning to this activity does not
            // reload the page already shown.
            if (TextUtils.isEmpty(webView.getUrl())) {
                webView.loadUrl(currentUrl);
                LogUtils.d("webview URL -->" + currentUrl);
                return;
            }
        }
    }

    /**
     * Binds to MyService in this app's own package by explicit class name, and BIND_AUTO_CREATE
     * starts the service if needed. webSupport is filled later in onServiceConnected, so it is
     * still null right after this call.
     */
    private void initConnBridge() {
        webServiceConn = new WebServiceConn();
        Intent intent = new Intent();
        intent.setClassName(getApplicationInfo().packageName, MyService.class.getName());
        bindService(intent, webServiceConn, BIND_AUTO_CREATE);
    }

    /**
     * Unbinds and clears webServiceConn. It is called on destroy, and after a RemoteException,
     * where initConnBridge follows at once.
     */
    private void releaseConn() {
        unbindService(webServiceConn);
        webServiceConn = null;
    }

    /**
     * Turns the raw binder into the WebSupport proxy on connect and drops it on disconnect, so
     * every caller must null-check webSupport.
     */
    private class WebServiceConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            webSupport = WebSupport.Stub.asInterface(service);
            Log.d(TAG, "链接成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSupport = null;
            Log.d(TAG, "链接断开");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On an order page, asks whether payment is complete. On yes, if history has more than two
        // entries and the second is a device-list page, the first entry is reloaded and the third
        // entry's URL opens in WebPlayerActivity; otherwise the activity finishes. Example:
        // history [home, device_list, play] reloads home and plays the third entry.
        if (currentUrl.contains("get_order")) {
            NotifyDialog notifyDialog =new NotifyDialog(this);
            notifyDialog.setButtonText(R.string.Button_Yes,R.string.Button_No);
            notifyDialog.show(R.string.COMPLETED_PAYMENT_POP, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    if (mWebBackForwardList.getSize()>2&&mWebBackForwardList.getItemAtIndex(1).getUrl().contains("device_list")){
                        webView.loadUrl(mWebBackForwardList.getItemAtIndex(0).getUrl());
                        Intent intent = new Intent(v.getContext(), WebPlayerActivity.class).putExtra("url", mWebBackForwardList.getItemAtIndex(2).getUrl());
                        startActivity(intent);
                    }else {
                        finish();
                    }
                    notifyDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDialog.dismiss();
                }
            });
        }
    }

    private void handleIntent() {
        currentUrl = getIntent().getStringExtra(URL);
        pageTitle = getIntent().getStringExtra(TITLE);
        mutiPageWeb = getIntent().getBooleanExtra(MUTI_PAGE_WEB, false);
        // The cookie is stored under the host of the URL extra, so it is in place before that page
        // loads.
        String cookie = getIntent().getStringExtra(SESSION_STR);
        if (!TextUtils.isEmpty(cookie)) {
            String host = getHost(currentUrl);
            asyncCookie(host, cookie);
        }
        LogUtils.e("currentUrl::" + currentUrl);
        tb_title.setTitle(pageTitle);
    }

    private String getHost(String url) {
        return Uri.parse(url).getHost();
    }

    private void asyncCookie(String host, String cookie) {
        // Below API 21 the sync manager is created first, so that getInstance has an instance to
        // return. sync then flushes the cookie to storage.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(host, cookie);
        CookieSyncManager.getInstance().sync();
    }

    private void initWebView() {
        // Created with the application context and added to fill the container; -1 is MATCH_PARENT
        // for both width and height.
        webView = new WebView(getApplicationContext());
        webViewContainer.removeAllViews();
        webViewContainer.addView(webView, -1, -1);
        WebSettings webSettings = webView.getSettings();
        initWebSetting(webSettings);
        initWebClient();
        initWebChromeClient();
        // Exposes InJavaScriptLocalObj to page scripts as local_obj. Only its methods annotated
        // with @JavascriptInterface can be called from scripts.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
    }

    /**
     * Page JavaScript calls these methods on a WebView background thread, not on the UI thread.
     */
    final class InJavaScriptLocalObj {

        @android.webkit.JavascriptInterface
        public void showLanguage(String text) {
            LogUtils.e("当前语言:" + text);
        }

        @android.webkit.JavascriptInterface
        public void openWeixin(){
            WebViewUtils.launchWeixin();
        }

        @android.webkit.JavascriptInterface
        public void openFaceBook(){
            WebViewUtils.launchFacebook();
        }

        @android.webkit.JavascriptInterface
        public void agreePrivacy(){

        }
    }


    private void initWebSetting(WebSettings settings) {
        settings.setJavaScriptEnabled(true);//js
        // LOAD_CACHE_ELSE_NETWORK uses cached copies even when they are stale; otherwise every
        // load goes to the network.
        settings.setCacheMode(needLoadCache ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(false);
        // Fixed at 100% so that the system font size does not rescale pages.
        settings.setTextZoom(100);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        settings.setSavePassword(true);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(false);

        //自适应屏幕
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode scales pages to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // setSafeBrowsingEnabled exists only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            settings.setSafeBrowsingEnabled(false);
        }
    }

    private void initWebClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e(TAG + "direct_url::" + url);
                if (url.contains("404.html")) {
                    Toast.makeText(WebViewActivity.this, R.string.NO_NETWORK_DOOR, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // Media URLs load in the WebView after a download listener is attached, so the
                    // listener can save the response as a file.
                    if (url.contains(".jpg")
                            || url.contains(".mp4")) {
                        webView.setDownloadListener(new MyWebViewDownLoadListener());
                        view.loadUrl(url);
                        return true;
                    }

                    // The scheme URL is parsed into an intent, and its component and selector are
                    // cleared so the system picks a browsable activity to open it. Parse and
                    // launch exceptions are swallowed. If no handler resolves, a notice dialog
                    // appears and the launch is still attempted.
                    if (url.contains("alipays://platformapi/startApp")) {
                        boolean aliPayInstalled = checkAliPayInstalled(WebViewActivity.this);
                        if (aliPayInstalled) {
                            try {
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                startActivity(intent);
                            } catch (Exception ex) {
                            }
                        } else {
                            String apply = getResources().getString(R.string.OK);
                            String installAlipay = getResources().getString(R.string.INSTALL_ALIPAY);
                            String tipse = getResources().getString(R.string.TIPS);
                            showDialog(WebViewActivity.this, tipse, installAlipay, "", apply);
                            try {
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                startActivity(intent);
                            } catch (Exception ex) {
                            }
                        }
                        return true;
                    }

                    // URLs with this prefix are reloaded with a fixed Referer header. They also
                    // contain the substring tested below, so this branch wins, and the
                    // service-supplied referer only applies to other URLs containing that
                    // substring.
                    if (url.startsWith("https://wx.tenpay.com")) {
                        //微信h5支付
                        Map<String, String> header = new HashMap<>();
                        header.put("Referer", "https://charge.payment.example");
                        view.loadUrl(url, header);
                        return true;
                    }
                    // The wap-pay scheme opens through ACTION_VIEW when the package check passes.
                    // In every case the WebView then goes back, so the page that triggered it
                    // shows again.
                    if (url.startsWith("weixin://wap/pay?")) {
                        if (isWxInstall(WebViewActivity.this)) {
                            try {
                                Uri weixinUrl = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, weixinUrl);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.showToast(WebViewActivity.this, getString(R.string.INSTALL_WeChat));
                            }
                        } else {
                            ToastUtil.showToast(WebViewActivity.this, getString(R.string.INSTALL_WeChat));
                        }
                        view.goBack();
                        return true;
                    }

                    // Uses the Referer supplied by the bound service. If that value is empty or
                    // the proxy is not connected, execution falls through to return false and the
                    // WebView loads the URL itself. A missing connection is bound again for later
                    // requests, and a RemoteException forces a fresh bind.
                    if (url.contains("wx.tenpay")) {
                        try {
                            if (webSupport != null) {
                                String finalAddress = webSupport.getFinalAddress();
                                if (!TextUtils.isEmpty(finalAddress)) {
                                    Map<String, String> map = new HashMap<>(16);
                                    map.put("Referer", finalAddress);
                                    view.loadUrl(url, map);
                                    return true;
                                }
                            } else if (webServiceConn == null) {
                                initConnBridge();
                            }
                        } catch (RemoteException e) {
                            releaseConn();
                            initConnBridge();
                        }
                    } else if (url.contains("get_play_page")) {
                        startActivity(new Intent(WebViewActivity.this, WebPlayerActivity.class).putExtra("url", url));
                        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                        int size = mWebBackForwardList.getSize();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                Log.d(TAG, "url =>" + mWebBackForwardList.getItemAtIndex(i).getUrl());
                            }
                            WebHistoryItem webHistoryItem = mWebBackForwardList.getItemAtIndex(size - 1);
                            String historyUrl = webHistoryItem.getUrl();
                            if (historyUrl.contains("get_price")) {
                                //购买存储成功
                                MtaManager.trackCustomEvent(WebViewActivity.this, "CloudStorage_Paid", "Pop-CloudStorage_Open");
                                view.clearHistory();
                                view.loadUrl(HtmlUrlGetter.getOssPageUrlByType(1, ""));
                            }
                        }
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.setVisibility(View.GONE);
                // Records the final URL after any redirects, so retry and saved state point at the
                // page actually shown.
                currentUrl = url;
                LogUtils.d("webview currentUrl -->" + currentUrl);
                Uri uri = Uri.parse(url);
                String cookie = CookieManager.getInstance().getCookie(uri.getHost());
                // Only logs whether a cookie exists for the host, never its value.
                Log.d(TAG, "onPageFinished: cookie " + (TextUtils.isEmpty(cookie) ? "none" : "present"));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The superclass cancels the load by default, and then the generic load-failure
                // view is shown.
                super.onReceivedSslError(view, handler, error);
                Log.d(TAG, "onReceivedError: errorCode : description:" + error);
                showFailPage(2);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "onReceivedError: errorCode :" + errorCode + " description:" + description);
                // Only DNS lookup and connection failures show the failure view; other error codes
                // are only logged.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT) {
                    LogUtils.e("页面加载失败： url=>" + failingUrl + "  description:" + description);
                    showFailPage(2);
                }
            }
        });
    }

    /**
     * Inflates the overlay once and adds it over the WebView, and later calls reuse it. errorType
     * 1 shows the no-network text and any other value the load-failure text. The retry listener is
     * set again on each call: when online it hides the overlay and reloads currentUrl, and
     * otherwise it calls this method again with type 1.
     */
    private void showFailPage(int errorType) {
        if (failsView == null) {
            failsView = getLayoutInflater().inflate(R.layout.load_or_net_fails_layout, webViewContainer, false);
            webViewContainer.addView(failsView);
            failsTips = failsView.findViewById(R.id.tips_show);
            retryBtn = failsView.findViewById(R.id.retry_btn);
        }
        failsTips.setText(errorType == 1 ? R.string.NO_NETWORK_DOOR : R.string.Item_LoadFail);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(WebViewActivity.this)) {
                    failsView.setVisibility(View.GONE);
                    webView.loadUrl(currentUrl);
                } else {
                    showFailPage(1);
                }
            }
        });
        failsView.setVisibility(View.VISIBLE);
    }

    private void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and fills the bar made visible in onPageStarted.
                pbLoading.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitleFromWebview();
            }
        });
    }

    private void setTitleFromWebview() {
        //1.如果页面不能返回，使用指定的pageTitle
        boolean canGoBack = webView.canGoBack();
        // Example: opened with the title extra "Help", the first page shows "Help", and after a
        // link is followed the HTML title of the current entry is shown.
        if (TextUtils.isEmpty(pageTitle) || canGoBack) {
            WebHistoryItem item = webView.copyBackForwardList().getCurrentItem();//2.如果页面有返回，使用webTitle
            if (item != null) {
                tb_title.setTitle(item.getTitle());
            }
        } else {
            tb_title.setTitle(pageTitle);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through WebView history only in multi-page mode; single-page screens close
        // even when history exists.
        if (webView.canGoBack() && mutiPageWeb) {
            webView.goBack();
            setTitleFromWebview();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the WebView's data, detaches it from the container, then destroys it, and finally
        // unbinds from the service.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webViewContainer.removeAllViews();
        webView.destroy();
        releaseConn();
        Log.d(TAG, "support release");
    }


    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The file name is the text after the last '/', and the MIME type comes from its
            // extension. Example: .../a/clip.mp4 gives clip.mp4 and suffix mp4. The file is saved
            // to the public Pictures directory with a notification when done.
            String fileName = url.split("/")[url.split("/").length - 1];
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
            String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            request.setMimeType(mimeString);
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadManager.enqueue(request);
            ToastUtil.showToast(WebViewActivity.this, getString(R.string.SAVED_PHOTOS), Gravity.CENTER, Toast.LENGTH_LONG);
        }
    }


    /**
     * Returns true only if some activity resolves a VIEW intent for this scheme.
     */
    public boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Shows a dialog with a title, a message and a positive button that has no click action.
     */
    public void showDialog(Context context, String title, String message, String cancel, String positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setPositiveButton(positive, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Scans installed packages for one fixed package name. It returns true on the first match, and
     * false when the list is null or has no match.
     */
    public static boolean isWxInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                String pn = packageInfoList.get(i).packageName;
                if ("com.tencent.mm".equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the last finished URL so that onCreate can restore it after recreation.
        outState.putString(URL, currentUrl);
        super.onSaveInstanceState(outState);
    }
}
