package com.prinono.conring;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.telberix.agreement.AppConnector;
import com.telberix.agreement.BaseApp;
import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.listener.AppConnectorListener;
import com.telberix.agreement.manage.AppMsgManager;
import com.telberix.agreement.oss.OssHelper;
import com.telberix.agreement.manage.CallbackManager;
import com.lzy.okgo.OkGo;
import com.telberix.agreement.msgpack.response.MsgCidSetToken;
import com.telberix.agreement.utils.AppBackgroundChecker;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.NetworkMonitor;
import com.telberix.agreement.utils.NotificationUtil;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;
import com.prinono.conring.push.PushType;
import com.prinono.conring.util.LruCacheUtils;
import com.ys.module.log.LogUtils;
import com.ys.module.sharedpreferences.SPHelper;

import java.io.File;

/**
 * The Application: starts the libraries (context, database, message managers, the server
 * connection and login) and sends requests through AppConnector.
 */
public class MyApp extends BaseApp {

    /** Set when a login reply said the login failed (11, 22, 33); the home screen shows loginFailMsg. */
    public static boolean isLoginFail;
    public static String loginFailMsg;

    /** CallbackManager and its listener live as long as the process; they are set up once. */
    private static boolean sCallbackManagerInited;
    /** The Wi-Fi network the phone was on last, other than a camera's hotspot. */
    private static volatile WifiInfo sConnectNet;

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtils.initContext(this);
        init();
        SPHelper.init(this);
        OkGo.getInstance().init(this);
        new LruCacheUtils(this);
        // Root of the app's saved files (merged cloud downloads, feedback pictures); ends with a separator.
        File root = getExternalFilesDir(null);
        Utils.ROOT_PATH = (root != null ? root : getFilesDir()).getAbsolutePath() + File.separator;
        AppBackgroundChecker.getInstance();
        NetworkMonitor.getInstance().addNetworkStateListener((connected, netType, background) -> saveConnectNet());
        saveConnectNet();
        if (!sCallbackManagerInited) {
            sCallbackManagerInited = true;
            CallbackManager.getInstance().initCallbackManager();
        }
        AppConnector.getInstance().setAppConnectorListener(new AppConnectorListener() {
            @Override
            public void logoutFromServer() {
                NotificationUtil.cancelAllNotifycation(MyApp.this);
                CacheUtil.remove(CacheUtil.getMSG_ACCOUNT_KEY());
                CacheUtil.remove(CacheUtil.getCID_LIST_KEY());
                CacheUtil.remove(CacheUtil.getMSG_CENTER_KEY());
            }

            @Override
            public void setupToken(Context context) {
                String token = PreferenceUtil.getGetuiToken(context);
                if (!TextUtils.isEmpty(token)) {
                    MsgCidSetToken msgCidSetToken = new MsgCidSetToken(token, context.getPackageName(), PushType.PUSH_TYPE_GETUI);
                    AppConnector.getInstance().checkSessionAndSendBytes(msgCidSetToken.toBytes());
                }
            }
        });
        AppMsgManager.getInstance().initAppMsgManager();
        OssHelper.ensureLoaded();
    }

    @Override
    public boolean wsRequest(byte[] msg) {
        return AppConnector.getInstance().checkSessionAndSendBytes(msg);
    }

    /** The last connection or session code, shown as "(-code)" in front of network errors. */
    public static int getMsgID() {
        return AppConnector.getInstance().getReportedErrorCode();
    }

    public static boolean getIsConnectServer() {
        return AppConnector.getInstance().isServerConnected();
    }

    public static boolean getIsLogin() {
        return AppConnector.getInstance().isSessionAvailable();
    }

    public static boolean isDebug() {
        return (ContextUtils.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static WifiInfo getConnectNet() {
        return sConnectNet;
    }

    private void saveConnectNet() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info != null && info.getNetworkId() != -1 && info.getSSID() != null
                && !info.getSSID().replace("\"", "").startsWith(OEMConf.getDefaultCamApPrefix())) {
            sConnectNet = info;
        }
    }

    /** Logs out of the server and clears the stored login. */
    public static void logout(Context context) {
        LogUtils.i("MyApp:logout");
        AppConnector.getInstance().logoutFromServer();
        AppConnector.getInstance().logout();
    }

    /** Tells the user the session has ended; OK starts the app again from its launcher screen. */
    public static void showForceNotifyDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    restart(context);
                })
                .show();
    }

    /** Starts the app again from its launcher screen, in a new task. */
    public static void restart(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
