/*
 * Keeps one process-wide connection to the server and the login session on top of it, driven by
 * notifications that AppMsgManager delivers. Version-3 notifications carry connection events: they
 * set the connected flag and either start a login or schedule a reconnect one second later.
 * Version-1 and version-2 notifications carry login, error and area-setting replies that set or
 * clear the session. Outgoing messages go into UnSendQueue first and are drained on a private
 * handler thread only while the native library is initialised and a session is available, so
 * callers may send before login. Failed or deferred logins are retried by a five-second checker,
 * and returning to the foreground or regaining the network also restarts login.
 */
package com.telberix.agreement;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.cylan.publicApi.JniPlay;
import com.telberix.agreement.device.DevicePropsManager;
import com.telberix.agreement.listener.AppConnectorListener;
import com.telberix.agreement.manage.AppMsgManager;
import com.telberix.agreement.manage.MsgpackNotificationHelper;
import com.telberix.agreement.manage.UnSendQueue;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.MsgClientLogout;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.dp.RobotAddressV2;
import com.telberix.agreement.msgpack.request.AccountType;
import com.telberix.agreement.msgpack.request.ClientLoginReq;
import com.telberix.agreement.msgpack.request.MIDClientGetServiceUrlReq;
import com.telberix.agreement.msgpack.response.LoginRsp;
import com.telberix.agreement.msgpack.response.MIDClientGetServiceUrlRsp;
import com.telberix.agreement.msgpack.response.MsgCidSetToken;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.oss.OssState;
import com.telberix.agreement.utils.AppBackgroundChecker;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.HandlerThreadUtils;
import com.telberix.agreement.utils.NetUtil;
import com.telberix.agreement.utils.NetworkMonitor;
import com.telberix.agreement.utils.NetworkShakeRepeater;
import com.telberix.agreement.utils.NotificationUtil;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;
import com.ys.module.log.LogUtils;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 这个类仅用来管理SDK的链接以及登录
 */
public class AppConnector {
    /**
     * When true, loginToServerInternal sends a login even though a session is still available; a
     * successful login reply sets it back to false.
     */
    public static boolean isLanguageChange;
    private static final String TAG = "AppConnector";
    /**
     * These connection codes arrive as the msgId of version-3 notifications and also serve as
     * values of mReportedErrorCode; RESOLVE_SERVER_FAILED is 0, so a stored code of 0 means a
     * resolve failure.
     */
    private static final int CONNECT_SERVER_FAILED = 1;
    private static final int CONNECT_SERVER_SUCCESS = 2;
    private static final int SERVER_DISCONNECTED = 3;
    private static final int RESOLVE_SERVER_FAILED = 0;
    /**
     * Local report codes, not server codes: one is stored on a successful login, the other on a
     * login reply with is_safe 0, and getReportedErrorDesc maps both to text.
     */
    private static final int SESSION_AVAILABLE = 0xffffff;
    private static final int LOGIN_NOT_SAFE = 0xfffffe;

    private static final long UNSEND_MESSAGE_MAX_REMAIN_TIME = 1000 * 10;
    /**
     * Wait, in milliseconds, before mLoginCheckerRunnable retries a login that has not yet
     * produced a session.
     */
    private static final long LOGIN_CHECKER_DELAY = 5 * 1000;
    /**
     * Wait before mConnectToServerRunnable reconnects after any failed or lost connection event.
     */
    private static final long CONNECT_SERVER_DELAY = 1 * 1000;

    /**
     * While true, loginToServerInternal returns without sending. It is loaded from preferences on
     * init, set by logoutFromServer, and cleared by an explicit login or a successful login reply.
     */
    private volatile boolean mClientLogouted;
    /**
     * Session id from the last successful login. Whether it is empty decides between Login and
     * ReLogin, and it is sent as sessid in the login request.
     */
    private volatile String mSession;
    /**
     * Last reason reported to listeners: a connection code, a server msgId or msgCode (27, 1009,
     * 122, 161, 182), or one of the two local codes.
     */
    private volatile int mReportedErrorCode;
    private volatile String mServerAddress;
    private volatile int mServerPort;
    private volatile boolean mServerConnected;
    private CopyOnWriteArrayList<SessionChangedListener> mSessionChangedListeners = new CopyOnWriteArrayList<SessionChangedListener>();
    private CopyOnWriteArrayList<CountryChangedListener> mCountryChangedListeners = new CopyOnWriteArrayList<CountryChangedListener>();
    /**
     * Gates draining of mUnsendQueue. handleMsgpackNotification compares it before and after each
     * notification, so listeners hear only real transitions.
     */
    private volatile boolean mSessionAvailable = false;
    private volatile long mLastUnsendMessageAddedTime;
    /**
     * Filled lazily by initLoginType when null, or set directly by loginToServer; for password
     * logins, loginToServerInternal rewrites it on each attempt.
     */
    private volatile AccountType mLoginType;
    /**
     * Double-checked flag for initAccountLoginInfo; it is reset whenever the session is dropped.
     */
    private volatile boolean mAccountLoginInfoLoaded = false;
    /**
     * Set when a session notification is suppressed while the app is in the background;
     * onAppBackgroundStateChanged replays it on return to the foreground.
     */
    private volatile boolean mHasPendingNotifySessionAction;
    /**
     * Set whenever connectToServer bails out before connecting, and cleared when it actually posts
     * a connect.
     */
    private volatile boolean mHasPendingConnectToServerAction = false;
    /**
     * True from the moment a login request is posted until mLoginCheckerRunnable runs five seconds
     * later; meanwhile further login attempts are skipped.
     */
    private volatile boolean mHasPendingLoginCheckerAction = false;
    /**
     * Milliseconds to wait after an area reply changes the server address before switching to it;
     * repeated replies restart the wait.
     */
    private volatile long mChangeCountryDelay = 6 * 1000;

    private UnSendQueue mUnsendQueue = UnSendQueue.getInstance();

    /**
     * Private single thread on which connects, logins, sends and the session reset after logout
     * run one after another, in posting order.
     */
    private Executor mExecutor = new Executor();
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile AppConnector sInstance;
    /**
     * One-shot: handleConnectMsg calls it on the next successful connect and then clears it.
     */
    private ConnectListener connectListener;

    private AppConnector() {
        // The three listeners are registered once per instance, and the shown code never removes
        // them, so every notification, foreground change and network change reaches this
        // singleton.
        AppMsgManager.getInstance().addListener(this::handleMsgpackNotification);
        AppBackgroundChecker.getInstance().addAppBackgroundListener(this::onAppBackgroundStateChanged);
        NetworkMonitor.getInstance().addNetworkStateListener(this::onNetworkStateChanged);
    }

    public static AppConnector getInstance() {
        if (sInstance == null) {
            synchronized (AppConnector.class) {
                if (sInstance == null) {
                    sInstance = new AppConnector();
                }
            }
        }
        return sInstance;
    }

    /**
     * Resets all connection and session state from preferences and then connects. It also runs on
     * the executor thread after an area change, following the logout queued by
     * mChangeCountryRunnable.
     */
    public void initSessionConnector() {
        BaseApp context = ContextUtils.getContext();
        LogUtils.e("AppConnector:context" + context);
        mServerAddress = PreferenceUtil.getIP(context);
        mServerPort = PreferenceUtil.getPort(context);
        mClientLogouted = PreferenceUtil.getIsLogout(context);
        mAccountLoginInfoLoaded = false;
        mSessionAvailable = false;
        mServerConnected = false;
        // Drops messages queued for the previous connection, so nothing queued before a reinit is
        // sent on the new one.
        mUnsendQueue.clear();

        Log.e(TAG, "initSessionConnector: address:" + mServerAddress + ",port:" + mServerPort);
        initAccountLoginInfo();
        connectToServer();
    }


    /**
     * Returns true only for the two third-party account types. It calls initLoginType first, so a
     * null type is resolved from preferences before the check.
     */
    private boolean isThirdLogin() {
        initLoginType();
        return mLoginType == AccountType.Sina || mLoginType == AccountType.QQ;
    }

    /**
     * Acts only while mLoginType is null, so a type set by loginToServer is kept. A stored
     * other-login type of 1 or 0 selects a third-party type. Any other value, such as the -1
     * written on logout, gives Login when mSession is empty and ReLogin otherwise.
     */
    private void initLoginType() {
        if (mLoginType == null) {
            int otherLoginType = PreferenceUtil.getOtherLoginType(ContextUtils.getContext());
            if (otherLoginType == 1) {
                mLoginType = AccountType.Sina;
            } else if (otherLoginType == 0) {
                mLoginType = AccountType.QQ;
            } else {
                if (TextUtils.isEmpty(mSession)) {
                    mLoginType = AccountType.Login;
                } else {
                    mLoginType = AccountType.ReLogin;
                }
            }
        }

    }

    /**
     * Double-checked on the class lock, so the type is resolved once per reset of
     * mAccountLoginInfoLoaded even when several threads try to log in at once.
     */
    private void initAccountLoginInfo() {
        if (!mAccountLoginInfoLoaded) {
            synchronized (AppConnector.class) {
                if (!mAccountLoginInfoLoaded) {
                    ContextUtils.getContext();
                    initLoginType();

                    mAccountLoginInfoLoaded = true;
                }
            }
        }
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    //返回当前正在链接的服务器地址
    public String getServerAddress() {
        return mServerAddress;
    }

    /**
     * Runs on the executor thread. logoutFromServer queues the logout sends and the session reset
     * first, then initSessionConnector is queued behind them, so the reconnect to the new address
     * happens after the old session is torn down.
     */
    private Runnable mChangeCountryRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending post of this runnable, so at most one switch follows a burst
            // of area replies.
            mExecutor.mExecutorHandler.removeCallbacks(this);
            LogUtils.i("AppConnector:正在切换到新的服务器地址:" + mServerAddress);

            logoutFromServer();
            mExecutor.execute(AppConnector.this::initSessionConnector);
        }
    };

    /**
     * Handles the msgId of a version-3 notification. Success marks the link up but the session
     * unavailable, fires the one-shot connect listener and logs in. Each failure code clears both
     * flags and schedules a reconnect one second later. Other values are ignored.
     */
    private void handleConnectMsg(int msgCode) {
        if (msgCode == CONNECT_SERVER_SUCCESS) {
            // A fresh connection carries no session yet, so sends stay queued until the login
            // reply arrives.
            mSessionAvailable = false;
            mServerConnected = true;
            mReportedErrorCode = CONNECT_SERVER_SUCCESS;
            if (connectListener != null) {
                connectListener.connectSuccess();
                connectListener = null;
            }
            LogUtils.e("AppConnector:CONNECT_SERVER_SUCCESS");
            // This login may bail out or retry through mLoginCheckerRunnable; the connection
            // itself is already marked up.
            loginToServerInternal();
        } else if (msgCode == SERVER_DISCONNECTED) {
            mSessionAvailable = false;
            mServerConnected = false;
            mReportedErrorCode = SERVER_DISCONNECTED;
            LogUtils.e("AppConnector:SERVER_DISCONNECTED");
            // The same runnable object is posted for every failure, and its run removes other
            // pending copies, so a burst of failures within one second leads to a single connect
            // attempt.
            HandlerThreadUtils.mHandler.postDelayed(mConnectToServerRunnable, CONNECT_SERVER_DELAY);
        } else if (msgCode == RESOLVE_SERVER_FAILED) {
            mSessionAvailable = false;
            mServerConnected = false;
            mReportedErrorCode = RESOLVE_SERVER_FAILED;
            LogUtils.e("AppConnector:RESOLVE_SERVER_FAILED");
            HandlerThreadUtils.mHandler.postDelayed(mConnectToServerRunnable, CONNECT_SERVER_DELAY);
        } else if (msgCode == CONNECT_SERVER_FAILED) {
            mSessionAvailable = false;
            mServerConnected = false;
            mReportedErrorCode = CONNECT_SERVER_FAILED;
            LogUtils.e("AppConnector:CONNECT_SERVER_FAILED");
            HandlerThreadUtils.mHandler.postDelayed(mConnectToServerRunnable, CONNECT_SERVER_DELAY);
        }
    }

    private Runnable mLoginCheckerRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before the retry, or loginToServerInternal would skip the attempt because of
            // this checker's own pending flag.
            mHasPendingLoginCheckerAction = false;
            HandlerThreadUtils.mHandler.removeCallbacks(this);
            // Retries only when no session was established within the five seconds; a successful
            // reply leaves nothing to do.
            if (!mSessionAvailable) {
                loginToServerAuto();
            }
        }
    };

    private Runnable mConnectToServerRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes other pending posts of this runnable before connecting; connectToServer
            // itself returns early when already connected.
            HandlerThreadUtils.mHandler.removeCallbacks(this);
            connectToServer();
        }
    };

    /**
     * Acts on three message ids. Id 27 drops the session but keeps the link and logs in again at
     * once, as a fresh Login because mSession is now null. Id 1009 drops the session and persists
     * the logged-out flag without logging in again. Id 16325 is the area-setting reply.
     */
    private void handleMsgNotificationById(AppMsgManager.MsgpackNotification notification) {
        int msgId = notification.msgId();
        if (msgId == 27) {
            mAccountLoginInfoLoaded = false;
            mSessionAvailable = false;
            mServerConnected = true;
            mSession = null;
            mReportedErrorCode = msgId;
            loginToServerAuto();
        } else if (msgId == 1009) {
            mAccountLoginInfoLoaded = false;
            mSessionAvailable = false;
            mSession = null;
            mReportedErrorCode = msgId;
            PreferenceUtil.setIsLogout(ContextUtils.getContext(), true);
        } else if (msgId == 16325) {
            // Assumes that every notification with id 16325 carries this response type.
            MIDClientGetServiceUrlRsp getServiceUrlRsp = (MIDClientGetServiceUrlRsp) notification.getNotification();
            // Only ret 0 updates the stored address, area code and change count. Other ret values
            // still reach the address request and the country listeners below.
            if (getServiceUrlRsp.ret == 0) {
                String oldIp = PreferenceUtil.getIP(ContextUtils.getContext());
                Log.e(TAG, "handleMsgNotificationById: setip");
                // An empty url keeps the old address. With old address "a", url "" gives newIp "a"
                // and no switch; url "b" stores "b" and schedules a switch six seconds later.
                if (TextUtils.isEmpty(getServiceUrlRsp.url)) {
                    PreferenceUtil.setIP(ContextUtils.getContext(), oldIp);
                } else {
                    PreferenceUtil.setIP(ContextUtils.getContext(), getServiceUrlRsp.url);
                }

                PreferenceUtil.setAreaExchangeCount(getServiceUrlRsp.modifyTimes);
                PreferenceUtil.setAreaCode(getServiceUrlRsp.countryCode);
                String newIp = TextUtils.isEmpty(getServiceUrlRsp.url) ? oldIp : getServiceUrlRsp.url;
                mServerAddress = newIp;
                LogUtils.e("DHGhandleMsgNotificationById: saved ip:" + oldIp + ",new ip:" + getServiceUrlRsp.url);
                if (!TextUtils.equals(oldIp, newIp)) {
                    LogUtils.i("AppConnector:区域配置发生了变化,需要重新连接服务器,之前的服务器地址:" + oldIp + ",新的服务器地址:" + getServiceUrlRsp.url);
                    // Removed before posting, so a second differing reply within the delay
                    // restarts the six-second wait instead of switching twice.
                    mExecutor.mExecutorHandler.removeCallbacks(mChangeCountryRunnable);
                    mExecutor.mExecutorHandler.postDelayed(mChangeCountryRunnable, mChangeCountryDelay);
                }
            }
            RobotAddressV2.get().requestAddress(null);
            notifyCountryChanged(getServiceUrlRsp);
            LogUtils.e("AppConnector:获取到服务器的区域设置:" + getServiceUrlRsp);
        }
    }

    /**
     * Acts on msgCode. Code 122 only counts when its sender equals the current session, and then
     * logs in again at once. Codes 161 and 182 drop the session without retrying. A safe
     * login-style reply establishes the session.
     */
    private void handleMsgNotificationByCode(AppMsgManager.MsgpackNotification notification) {
        int msgCode = notification.msgCode();
        int msgId = notification.msgId();
        if (msgCode == 122) {
            // TextUtils.equals also treats two nulls as equal, so with no session a 122 from a
            // null sender still triggers a login.
            if (TextUtils.equals(mSession, notification.msgFrom())) {
                mAccountLoginInfoLoaded = false;
                mSessionAvailable = false;
                mSession = null;
                mReportedErrorCode = msgCode;
                loginToServerInternal();
            }
        } else if (msgCode == 161) {
            /*
           * 密码错误
           */
            mAccountLoginInfoLoaded = false;
            mSessionAvailable = false;
            mSession = null;
            mReportedErrorCode = msgCode;

        } else if (msgCode == 182) {
            /*
           * 账号不存在
           */
            mAccountLoginInfoLoaded = false;
            mSessionAvailable = false;
            mSession = null;
            mReportedErrorCode = msgCode;
        } else if (MsgpackNotificationHelper.isSafe(notification) && isLoginStyleRsp(msgId)) /* 登录成功 */ {
            LogUtils.e("CLIENT_LOGIN_RSP:" + this.toString());
            LoginRsp data = (LoginRsp) notification.getNotification();
            LogUtils.i("AppConnector:handleMsgpackNotification,onLoginSuccessful,account is:" + data.account + ",session is:" + data.sessid + ",loginType is:" + mLoginType);
            // Marked connected even for a rejected unsafe login, because a reply has come back
            // over the link.
            mServerConnected = true;
            /* 登录非安全模式不处理：帐号异常，请绑定手机号或邮箱*/
            if (data.is_safe == 0 && data.msgId != 1053 && data.msgId != 1055) {
                LogUtils.i("AppConnector:handleMsgpackNotification,login is not safe");
                mAccountLoginInfoLoaded = false;
                mSessionAvailable = false;
                mSession = null;
                mReportedErrorCode = LOGIN_NOT_SAFE;
                return;
            }
            // The session is stored before the flag is set, so a drain that sees mSessionAvailable
            // also sees the new id; handleMsgpackNotification then notifies listeners, which sets
            // the headers and drains the queue.
            mSession = data.sessid;
            mSessionAvailable = true;
            isLanguageChange = false;
            mReportedErrorCode = SESSION_AVAILABLE;
            mClientLogouted = false;
            mAccountLoginInfoLoaded = true;
            JniPlay.SetLocalID(data.account, data.sessid);//切账号时设置唯一id
            MsgHeader.setSession(data.sessid);
            updateAccountLoginInfo(data, true);
            final BaseApp context = ContextUtils.getContext();
            // A latch already counted down to zero is replaced by a fresh one with count 1, so
            // code that awaits it waits again for the new session; a latch still counting is kept
            // as is.
            if (DevicePropsManager.getInstance().countDownLatch.getCount() == 0) {
                DevicePropsManager.getInstance().countDownLatch = new CountDownLatch(1);
            }
            TextUtils.isEmpty(PreferenceUtil.getGoogleFcmToken(context));
            // Needs appConnectorListener to have been set before the first login reply arrives.
            appConnectorListener.setupToken(context);
            // With no stored area code, the server is asked for the area setting, and its reply
            // comes back as id 16325 above; otherwise the address request is made at once.
            if (TextUtils.isEmpty(PreferenceUtil.getAreaCode())) {
                queryAreaSetting();
            } else {
                Log.i("RobotAddress", "come into areacode not null");
                RobotAddressV2.get().requestAddress(null);
            }
        }
    }

    /**
     * The msgIds that handleMsgNotificationByCode accepts as login replies; 1053 and 1055 are also
     * the two ids exempt from the is_safe check.
     */
    private boolean isLoginStyleRsp(int msgId) {
        return (msgId == 1013)
                || (msgId == 1015)
                || (msgId == 1008)
                || (msgId == 1006)
                || (msgId == 1053)
                || (msgId == 1055);
    }

    private AppConnectorListener appConnectorListener;

    public void setAppConnectorListener(AppConnectorListener appConnectorListener) {
        this.appConnectorListener = appConnectorListener;
    }

    /**
     * 处理底线的消息
     */
    private void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
        // Version 1 and 2 notifications go through the id handler and then the code handler, in
        // that order; version 3 is a connection event whose msgId is one of the connection codes;
        // other versions are ignored. Because the availability snapshot is taken first, a login
        // reply while already available sends no duplicate notification.
        int msgId = notification.msgId();
        notification.msgCode();
        int msgVersion = notification.msgVersion();
        boolean sessionAvailable = mSessionAvailable;
        if (msgVersion == 2 || msgVersion == 1) {
            handleMsgNotificationById(notification);
            handleMsgNotificationByCode(notification);
        } else if (msgVersion == 3) {
            handleConnectMsg(msgId);
        }
        if (sessionAvailable != mSessionAvailable) {
            LogUtils.e("AppConnector:handleMsgpackNotification: session available:" + mSessionAvailable);
            notifySessionStatusChanged(mSessionAvailable, mReportedErrorCode, getReportedErrorDesc(mReportedErrorCode));
        }

    }


    /**
     * 根据是否登录来保存相应的登录信息
     */
    public void updateAccountLoginInfo(LoginRsp data, boolean login) {
        // With login false, third-party details, OSS state, notifications and area settings are
        // cleared; with login true, the upgrade flag, message count, update url, account and
        // third-party type taken from the reply id are stored. Both cases then write the session
        // id and the safe-login flag. logout passes null data, which only the login-true paths
        // read.
        LogUtils.e("AppConnector:updateAccountLoginInfo: " + data + ",loginSuccessful:" + login);
        BaseApp myApplication = ContextUtils.getContext();
        PreferenceUtil.getIsOtherLoginType(myApplication);
        PreferenceUtil.setIsLogout(myApplication, !login);
        if (!login) {
            PreferenceUtil.setThirDswLoginPicUrl(myApplication, "");
            PreferenceUtil.setOpenId(myApplication, "");
            PreferenceUtil.setOtherLoginType(myApplication, -1);
            PreferenceUtil.setOssStatus(myApplication, "");
            PreferenceUtil.setOssLoginResult(myApplication, "");
            NotificationUtil.cancelAllNotifycation(myApplication);
            PreferenceUtil.setIsOtherLoginType(myApplication, false);
            // Clearing the area code makes the next successful login query the area setting again
            // instead of requesting the address directly.
            PreferenceUtil.setAreaCode(null);
            PreferenceUtil.setAreaExchangeCount(-1);
        } else {
            PreferenceUtil.setForceUpgrade(myApplication, data.is_upgrade);
            PreferenceUtil.setKeyMsgCount(myApplication, data.msg_count);
            BaseApp.setUpdateUrl(myApplication, data.url);
            if (PreferenceUtil.getIsLoginType(myApplication)) {
                PreferenceUtil.setIsLoginType(myApplication, false);
            }
            if (data.msgId == 1053 || data.msgId == 1055) {
                // Reply 1053 stores 0 and 1055 stores 1; initLoginType later turns these back into
                // the two third-party account types.
                PreferenceUtil.setOtherLoginType(myApplication, data.msgId == 1053 ? 0 : 1);
                PreferenceUtil.setIsOtherLoginType(myApplication, true);
            } else if (data.msgId == 1013) {
                Log.e("CLIENT_LOGIN_RSP:", "AppConnector");
                PreferenceUtil.setIsLoginType(myApplication, true);
                PreferenceUtil.setIsOtherLoginType(myApplication, false);
            }
            PreferenceUtil.setBindingPhone(myApplication, data.account);
            PreferenceUtil.setLoginAccount(myApplication, data.account);
        }
        if (login) {
            PreferenceUtil.setSessionId(myApplication, data.sessid);
        } else {
            PreferenceUtil.setSessionId(myApplication, "");
        }
        /* 是否是安全登录 1：成功  0：失败*/
        PreferenceUtil.setIsSafeLogin(myApplication, login && data.is_safe == 1);
    }

    /**
     * Maps connection codes, server codes and the two local codes to display text. Any other value
     * falls through to the unknown-error text; for example, 1009 gives "未知错误[1009]".
     */
    public String getReportedErrorDesc(int errorCode) {
        if (errorCode == CONNECT_SERVER_FAILED) {
            return "连接服务器失败!";
        } else if (errorCode == RESOLVE_SERVER_FAILED) {
            return "解析服务器地址失败!";
        } else if (errorCode == CONNECT_SERVER_SUCCESS) {
            return "连接服务器成功,重新登录中!";
        } else if (errorCode == SERVER_DISCONNECTED) {
            return "和服务器断开连接!";
        } else if (errorCode == 122) {
            return "无效的回话连接!";
        } else if (errorCode == 161) {
            return "登录密码不正确!";
        } else if (errorCode == 182) {
            return "账号不存在";
        } else if (errorCode == SESSION_AVAILABLE) {
            return "登录成功,连接已恢复";
        } else if (errorCode == 27) {
            return "连接已重置,请重新登录";
        } else if (errorCode == LOGIN_NOT_SAFE) {
            return "帐号异常，请绑定手机号或邮箱";
        }

        return "未知错误[" + errorCode + "]";
    }


    /**
     * 获取上次发生错误的错误码
     */
    public int getReportedErrorCode() {
        return mReportedErrorCode;
    }

    public void loginToServer(String account, String password, AccountType loginType) {
        // The request is built from the account and password stored in preferences (see
        // loginToServerInternal). Setting mAccountLoginInfoLoaded here stops initAccountLoginInfo
        // from touching the type just given.
        mLoginType = loginType;
        mAccountLoginInfoLoaded = true;
        mClientLogouted = false;
        loginToServerInternal();
    }

    public void loginToServerAuto() {
        loginToServerInternal();
    }

    /**
     * 登出当前的服务器链接
     */
    public void logoutFromServer() {
        // The logout flag is set first, so the login triggers from foreground and network events
        // return early from now on. The header session is emptied before the logout and token
        // messages are built.
        mClientLogouted = true;
        MsgHeader.setSession("");
        checkSessionAndSendBytes(new MsgClientLogout().toBytes());
        checkSessionAndSendBytes(new MsgCidSetToken().toBytes());
        DevicePropsManager.getInstance().clear();
        OssState.getInstance().clearOssState();
        appConnectorListener.logoutFromServer();
        // Queued after the two sends above, which go out only while the session is available.
        mExecutor.execute(() -> mSessionAvailable = false);
        // Reset so that the next initAccountLoginInfo runs again after a later init.
        mAccountLoginInfoLoaded = false;
    }

    public void logout() {
        // Only drops the in-memory session and wipes the persisted login data; the connection and
        // mSessionAvailable are left as they are.
        mSession = null;
        updateAccountLoginInfo(null, false);
    }

    public String getSession() {
        return mSession;
    }

    public boolean isSessionAvailable() {
        return mSessionAvailable;
    }

    public boolean isServerConnected() {
        return mServerConnected;
    }

    /**
     * Runs a fixed order of guards before sending. Not connected, background and no network each
     * schedule a retry in five seconds. Logged out, missing account or type, missing password, a
     * pending request and an uninitialised native library return without a retry. Only when all
     * pass is a request posted and the checker armed.
     */
    private void loginToServerInternal() {
        BaseApp context = ContextUtils.getContext();
        String account = PreferenceUtil.getBindingPhone(context);
        String password = PreferenceUtil.getPSW(context);
        // For non-third-party types, the stored password is re-derived from the raw password
        // whenever one is stored, and the result is written back only when it differs.
        if(mLoginType != AccountType.QQ && mLoginType != AccountType.Sina) {
            String rawPwd = PreferenceUtil.getUnencodePWD(context);
            if(!TextUtils.isEmpty(rawPwd)) {
                String encodedPwd = Utils.getMD5(rawPwd.getBytes());
                if(!encodedPwd.equals(password)) {
                    password = encodedPwd;
                    PreferenceUtil.setPSW(context,password);
                }
            }
        }
        // handleConnectMsg calls back into this method once the connection succeeds; the checker
        // covers the case where no connect event arrives.
        if (!mServerConnected) {
            LogUtils.e("AppConnector:loginToServerInternal: Server not connected!");
            connectToServer();
            HandlerThreadUtils.mHandler.removeCallbacks(mLoginCheckerRunnable);
            HandlerThreadUtils.mHandler.postDelayed(mLoginCheckerRunnable, LOGIN_CHECKER_DELAY);
            return;
        }

        // An available session is kept unless isLanguageChange asks for a fresh login.
        if (mSessionAvailable && !isLanguageChange) {
            LogUtils.i("AppConnector:loginToServerInternal:session is still available,skip login!!!");
            return;
        }

        initAccountLoginInfo();

        if (mClientLogouted) {
            LogUtils.i("AppConnector:app is loggouted skip login!");
            return;
        }

        // Nothing is scheduled here, so login resumes only on a later trigger such as foreground,
        // network change or an explicit loginToServer.
        if (TextUtils.isEmpty(account) || mLoginType == null) {
            LogUtils.i("AppConnector:account or loginType is null: account is:" + account + ",loginType is:" + mLoginType);
            return;
        }

        boolean thirdLogin = isThirdLogin();
        // Third-party types may log in with an empty password; every other type needs one.
        if (TextUtils.isEmpty(password) && !thirdLogin) {
            LogUtils.i("AppConnector:password is null,and current loginType do not support empty password login");
            return;
        }

        if (!thirdLogin) {
            // Recomputed on every attempt: after code 122 or id 27 clears mSession the request
            // goes out as Login; with a live session id it goes out as ReLogin.
            mLoginType = TextUtils.isEmpty(mSession) ? AccountType.Login : AccountType.ReLogin;
        }
        // Prevents a second request while one sent less than five seconds ago is still waiting for
        // its reply.
        if (mHasPendingLoginCheckerAction) {
            LogUtils.i("AppConnector:login is in process and is wait for login result,skipped!!!");
            return;
        }

        if (AppBackgroundChecker.getInstance().isBackground()) {
            LogUtils.i("AppConnector:app is in background,skip login!!!");
            HandlerThreadUtils.mHandler.removeCallbacks(mLoginCheckerRunnable);
            HandlerThreadUtils.mHandler.postDelayed(mLoginCheckerRunnable, LOGIN_CHECKER_DELAY);
            return;
        }

        // A network type of -1 is treated as no network.
        if (NetUtil.getNetworkType(ContextUtils.getContext()) == -1) {
            LogUtils.i("AppConnector:no network available,skip login!!!");
            HandlerThreadUtils.mHandler.removeCallbacks(mLoginCheckerRunnable);
            HandlerThreadUtils.mHandler.postDelayed(mLoginCheckerRunnable, LOGIN_CHECKER_DELAY);
            return;
        }

        if (!JniPlay.sNativeLibraryInited) {
            LogUtils.i("AppConnector:sdk has not init yet,skipped!!");
            return;
        }

        LogUtils.i("AppConnector:loginToServerInternal:sdk inited:" + JniPlay.sNativeLibraryInited + ",account is:" + account + ",session is:" + mSession + ",loginType is:" + mLoginType);

        ClientLoginReq loginReq = new ClientLoginReq(mLoginType, ContextUtils.getContext());
        loginReq.account = account;
        loginReq.pass = password;
        loginReq.sessid = mSession;

        // Set before posting, so a call arriving while this request is queued is skipped.
        mHasPendingLoginCheckerAction = true;

        HandlerThreadUtils.mHandler.removeCallbacks(mLoginCheckerRunnable);
        HandlerThreadUtils.mHandler.postDelayed(mLoginCheckerRunnable, LOGIN_CHECKER_DELAY);

        mExecutor.execute(() -> {
            // Checked again when the task runs on the executor thread, since the native state is
            // only read at that moment.
            if (JniPlay.sNativeLibraryInited) {
                JniPlay.SendBytes(loginReq.toBytes());
            } else {
                LogUtils.e("AppConnector:loginToServerInternal: sdk has not init yet,login is in wrong state!!!");
            }
        });
    }


    public void disconnectFromServer() {
        // Disconnects only when the link is up and the native library is initialised; otherwise it
        // only logs.
        if (!mServerConnected) {
            LogUtils.i("AppConnector:disconnectFromServer: server is not connected,skip disconnect!!!");
            return;
        }

        if (!JniPlay.sNativeLibraryInited) {
            LogUtils.i("AppConnector:disconnectFromServer: sdk is not inited yet,disconnect opeation will crash,skipped!!!");
            return;
        }
        Log.e(TAG, "disconnectFromServer: ");
        JniPlay.DisconnectFromServer();
    }

    public void connectToServer() {
        Log.i(TAG, "connectToServer------------------------:" + mServerAddress + ",port:" + mServerPort);
        if (mServerConnected) {
            LogUtils.i("AppConnector:server is already connected,skipped!!!");
            return;
        }

        // Set before the checks, so every early return below reports the disconnected reason to
        // listeners.
        mReportedErrorCode = SERVER_DISCONNECTED;
        LogUtils.e("测试服务器链接地址：" + mServerAddress + ":" + mServerPort);
        // A port of 0 or an empty address counts as unset. Listeners are notified even though
        // session availability has not changed.
        if (TextUtils.isEmpty(mServerAddress) || mServerPort == 0) {
            mHasPendingConnectToServerAction = true;
            notifySessionStatusChanged(mSessionAvailable, mReportedErrorCode, getReportedErrorDesc(mReportedErrorCode));
            LogUtils.e("AppConnector:Server address or server port is invalided,server address is:" + mServerAddress + ",server port is:" + mServerPort);
            return;
        }
        if (NetUtil.getNetworkType(ContextUtils.getContext()) == -1 || !JniPlay.sNativeLibraryInited) {
            mHasPendingConnectToServerAction = true;
            notifySessionStatusChanged(mSessionAvailable, mReportedErrorCode, getReportedErrorDesc(mReportedErrorCode));
            LogUtils.e("AppConnector:no network available,connect to server will be resumed once network is connected!");
            return;
        }

        mHasPendingConnectToServerAction = false;
        // The address and port fields are read when the task runs, so a change made before then is
        // what gets used.
        mExecutor.execute(() -> JniPlay.ConnectToServer(mServerAddress, mServerPort));
    }


    /**
     * 将bytes加入未发送队列,session可用时才会发送出去
     *
     * @return session是否可用
     */
    public boolean checkSessionAndSendBytes(final byte[] bytes) {
        // Same as the three-argument overload without network-shake repeating, with -1 as the
        // expected reply id.
        return checkSessionAndSendBytes(bytes, false, -1);
    }

    /**
     * Null bytes return false and queue nothing. Otherwise the bytes are queued and a drain is
     * posted; the return value is session availability at call time, not whether these bytes were
     * sent.
     */
    public boolean checkSessionAndSendBytes(final byte[] bytes, boolean shakeRepeat, int rspMsgId) {
        if (bytes == null) {
            LogUtils.e("checkSessionAndSendBytes bytes is null");
            return false;
        }
        mUnsendQueue.addQueue(bytes);
        if (shakeRepeat) {
            // Also registers a repeater built from the same bytes and the expected reply id.
            NetworkShakeRepeater.getInstance().addShakeRepeater(NetworkShakeRepeater.buildRspRepeater(false, bytes, rspMsgId));
        }
        mExecutor.execute(this::sendUnsendQueueBytes);
        return mSessionAvailable;
    }

    private synchronized void sendUnsendQueueBytes() {
        Log.e("AAAAA", "session available:" + mSessionAvailable + ",server address:" + mServerAddress);
        // Stops when the queue is empty or when the session or native library is not ready,
        // leaving the rest queued for the drain posted on the next session-available notification.
        while (JniPlay.sNativeLibraryInited && mSessionAvailable) {
            byte[] msgBytes = mUnsendQueue.pollBytes();
            if (msgBytes == null) {
                break;
            }
            JniPlay.SendBytes(msgBytes);
        }
    }


    private void notifySessionStatusChanged(boolean sessionAvailable, int errorCode, String errorDesc) {

        // Only a flag is kept in the background; the replay in onAppBackgroundStateChanged uses
        // the values current at that time, not these arguments.
        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingNotifySessionAction = true;
            LogUtils.i("AppConnector:notifySessionStatusChanged: app is in background,notify session status will be resumed once app is resuemd!!!");
            return;
        }

        // Listeners run on the main thread and read mSession when the posted task runs, while the
        // other values are the ones captured at call time.
        HandlerThreadUtils.mMainThreadHandler.post(() -> {
            for (SessionChangedListener listener : mSessionChangedListeners) {
                listener.onSessionStatusChanged(mSession, sessionAvailable, errorCode, errorDesc);
            }
        });
        LogUtils.i("AppConnector:notifySessionStatusChanged: available:" + sessionAvailable + ",reason:" + errorCode + ",desc:" + errorDesc);
        // On becoming available, both message headers receive the session before the queue is
        // drained, so queued messages go out under the new session.
        if (sessionAvailable) {
            MsgHeader.setSession(mSession);
            DP.MHeader.setSession(mSession);
            mExecutor.execute(this::sendUnsendQueueBytes);
        }

    }

    private void onAppBackgroundStateChanged(boolean background) {
        LogUtils.e("AppConnector:onAppBackgroundStateChanged,is background:" + background);
        // Returning to the foreground first replays any deferred session notification and then
        // tries to log in, which does nothing when a session is already available.
        if (!background) {
            if (mHasPendingNotifySessionAction) {
                mHasPendingNotifySessionAction = false;
                notifySessionStatusChanged(mSessionAvailable, mReportedErrorCode, getReportedErrorDesc(mReportedErrorCode));
            }
            loginToServerAuto();
        }
    }

    public void onNetworkStateChanged(boolean connected, int netType, boolean background) {
        LogUtils.e("AppConnectoronNetworkStateChanged: connected:" + connected + ",netType:" + netType + ",isBackground:" + background);
        // Only a regained connection acts here; losing the network is left to the connection
        // events.
        if (connected) {
            loginToServerAuto();
        }
    }


    public void addSessionListener(SessionChangedListener l) {
        // addIfAbsent keeps a listener registered twice from being called twice.
        mSessionChangedListeners.addIfAbsent(l);
    }

    public void removeSessionListener(SessionChangedListener l) {
        mSessionChangedListeners.remove(l);
    }

    public void queryAreaSetting() {
        // Flag 0 with no country code, so sendAreaRequest uses the country of the device's default
        // locale.
        sendAreaRequest(null, 0);
    }

    public void setAreaSetting(String countryCode) {
        // Flag 1 with the given code; an empty code also falls back to the locale country.
        sendAreaRequest(countryCode, 1);
    }

    /**
     * Builds the area request with the same password re-derivation as loginToServerInternal and
     * sends it through the queue, so it goes out only once a session is available; the reply is
     * handled as id 16325.
     */
    private void sendAreaRequest(String countryCode, int flag) {
        String account, passWord;
        MIDClientGetServiceUrlReq mIDClientGetServiceUrlReq = new MIDClientGetServiceUrlReq();
        BaseApp context = ContextUtils.getContext();
        account = PreferenceUtil.getBindingPhone(context);
        passWord = PreferenceUtil.getPSW(context);
        if(mLoginType != AccountType.QQ && mLoginType != AccountType.Sina) {
            String rawPwd = PreferenceUtil.getUnencodePWD(context);
            if(!TextUtils.isEmpty(rawPwd)) {
                String encodedPwd = Utils.getMD5(rawPwd.getBytes());
                if(!encodedPwd.equals(passWord)) {
                    passWord = encodedPwd;
                    PreferenceUtil.setPSW(context,passWord);
                }
            }
        }
        mIDClientGetServiceUrlReq.account = account;
        mIDClientGetServiceUrlReq.password = passWord;
        // Example: with a null code and a default locale of en_US, "US" is sent.
        mIDClientGetServiceUrlReq.countryCode = TextUtils.isEmpty(countryCode) ? Locale.getDefault().getCountry() : countryCode;
        mIDClientGetServiceUrlReq.flag = flag;
        byte[] buff = MsgPackUtils.packNoThrow(mIDClientGetServiceUrlReq);
        LogUtils.e("AppConnectorsendAreaRequest,countrycode is:"+mIDClientGetServiceUrlReq.countryCode);
        checkSessionAndSendBytes(buff);

    }

    private void notifyCountryChanged(MIDClientGetServiceUrlRsp getServiceUrlRsp) {
        LogUtils.i("AppConnector:notifyCountryChanged" + getServiceUrlRsp);
        // Runs on the thread that delivered the notification, unlike session listeners, which are
        // called on the main thread.
        for (CountryChangedListener l : mCountryChangedListeners) {
            l.onCountryChanged(getServiceUrlRsp.ret, getServiceUrlRsp.countryCode, getServiceUrlRsp.url, getServiceUrlRsp.modifyTimes);
        }

    }

    public void addCountryChangedListener(CountryChangedListener l) {
        mCountryChangedListeners.addIfAbsent(l);
    }

    public void removeCountryChangedListener(CountryChangedListener l) {
        mCountryChangedListeners.remove(l);
    }

    public interface SessionChangedListener {
        void onSessionStatusChanged(String session, boolean available, int reason, String reasonDesc);


    }

    public interface ConnectListener {
        void connectSuccess();
    }

    public interface CountryChangedListener {

        void onCountryChanged(int ret, String countryCode, String url, int modifyTimes);
    }

    /**
     * Wraps one HandlerThread started in the constructor; posted runnables run one at a time in
     * posting order on its looper.
     */
    private static class Executor {
        private HandlerThread mExecutorThread;
        private android.os.Handler mExecutorHandler;

        public Executor() {
            mExecutorThread = new HandlerThread("AppConnectorExecutorThread");
            mExecutorThread.start();
            mExecutorHandler = new Handler(mExecutorThread.getLooper());
        }

        public void execute(Runnable r) {
            mExecutorHandler.post(r);
        }
    }

}
