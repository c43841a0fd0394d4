/*
 * Built through OssJumperBuilder, after which jump() opens the page once a cloud-storage session
 * exists. If Oss already reports a login it opens at once; otherwise it waits for login to return
 * a non-null token and then posts to the main thread. open builds the URL from page type and cid,
 * passes the session string, and skips an activity that is finishing.
 */
package com.prinono.conring.oss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.prinono.conring.activity.base.WebViewActivity;
import com.telberix.agreement.config.HtmlUrlGetter;
import com.telberix.agreement.oss.Oss;
import com.ys.module.log.LogUtils;

/**
 * Opens a page of the cloud-storage service in WebViewActivity. Page types as
 * HtmlUrlGetter.getOssPageUrlByType: 1 device list, 3 price, 4 price or service status, 5
 * activities. Logs in to the service first when no token is held.
 */
public class OssJumper {
    private final Context context;
    private final int pageType;
    private final String cid;
    private final String title;

    private OssJumper(OssJumperBuilder builder) {
        this.context = builder.context;
        this.pageType = builder.pageType;
        this.cid = builder.cid;
        this.title = builder.title;
    }

    public void jump() {
        if (Oss.get().isLogin()) {
            open();
            return;
        }
        // The handler makes open run on the main thread, whatever thread the login callback comes
        // in on.
        Handler handler = new Handler(Looper.getMainLooper());
        Oss.get().login(token -> {
            // A null token means the login failed: the page is not opened and the failure is only
            // logged.
            if (token == null) {
                LogUtils.e("OssJumper: cloud login failed, page " + pageType + " not opened");
                return;
            }
            // The jumper, and with it the context, is held until this callback runs.
            handler.post(this::open);
        });
    }

    private void open() {
        // Login can finish after the calling screen has closed; nothing is started from a
        // finishing activity.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra(WebViewActivity.URL, HtmlUrlGetter.getOssPageUrlByType(pageType, cid))
                .putExtra(WebViewActivity.TITLE, title)
                .putExtra(WebViewActivity.SESSION_STR, Oss.get().sessionStr)
                .putExtra(WebViewActivity.MUTI_PAGE_WEB, true);
        // A non-Activity context, such as the application, must add NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class OssJumperBuilder {
        private final Context context;
        /**
         * Defaults: page type 1, empty cid and null title, unless the setters change them.
         */
        private int pageType = 1;
        private String cid = "";
        private String title;

        public OssJumperBuilder(Context context) {
            this.context = context;
        }

        public OssJumperBuilder setPageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        public OssJumperBuilder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public OssJumperBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public OssJumper build() {
            return new OssJumper(this);
        }
    }
}
