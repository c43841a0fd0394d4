/*
 * Abstract application base with three jobs: init hands this application to the database config
 * helper, setUpdateUrl splits an update URL into stored preferences, and subclasses implement
 * wsRequest, which takes a byte array and returns a boolean.
 */
package com.telberix.agreement;

import android.app.Application;
import android.content.Context;

import com.telberix.agreement.liteOrm.DbCfgUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;

public abstract class BaseApp extends Application {
    public static volatile boolean isNativeInit;

    public static Context getInstance() {
        return ContextUtils.getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void init() {
        DbCfgUtil.getDbCfgUtil().init(this);
    }

    public static void setUpdateUrl(Context context, String url){
        if (url == null) return;
        if (url.contains("id=")){
            PreferenceUtil.setCheckVersionUrl(context, url.substring(url.indexOf("id=") + 3));
        }
        if (url.contains("/s")){
            PreferenceUtil.setCheckVersion(context, url.substring(0,url.indexOf("/s")));
        }
        if (!StringUtils.isEmptyOrNull(url))
            PreferenceUtil.setDownloadAddressUrl(context, url);
    }

    public abstract boolean wsRequest(byte[] msg);
}
