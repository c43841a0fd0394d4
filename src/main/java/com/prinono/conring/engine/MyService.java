/*
 * Android service that listens for server replies while it lives, binds SupportService to pass
 * deactivation results to it, and gives each binder client a WebSupport implementation.
 * Deactivation takes two steps. First a page asks for 16016, and the 16017 reply stores its token
 * and is forwarded. Then 16014 sends the account deactivation with that token, and the 16015
 * result is forwarded. The static fields and helpers hold counters and the saved Wi-Fi for other
 * screens; they do not depend on a service instance.
 */
package com.prinono.conring.engine;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.cylan.jiafeigou.MainSupport;
import com.cylan.jiafeigou.WebSupport;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.listener.RequestCallback;
import com.telberix.agreement.manage.CallbackManager;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.MsgSceneData;
import com.telberix.agreement.msgpack.dp.RobotAddressV2;
import com.telberix.agreement.msgpack.request.DeactivateAccountReq;
import com.telberix.agreement.msgpack.request.DeactivateCodeReq;
import com.telberix.agreement.msgpack.response.DeactivateAccountRsp;
import com.telberix.agreement.msgpack.response.DeactivateCodeRsp;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.activity.GuideActivity;
import com.prinono.conring.websupport.SupportService;
import com.ys.module.log.LogUtils;
import com.ys.module.util.app.ActivityCollectorUtils;

/**
 * The app's service, and the static state the screens share through it. Bound, it serves the web
 * pages as WebSupport: it sends the deactivation requests on their behalf and hands the replies
 * 16017/16015 back through SupportService's MainSupport.
 */
public class MyService extends Service implements RequestCallback {
    /**
     * Alarm pushes not yet seen.
     */
    public static int mNum = 0;
    private static int faceTimeNum = 0;
    /**
     * Wi-Fi the phone was on before it joined a camera hotspot.
     */
    private static WifiInfo connectNet;

    /** Token of the last deactivation code reply, sent with a deactivation asked for by a page. */
    private String token = "";
    /**
     * Set when SupportService connects and cleared when it disconnects; back drops replies while
     * it is null.
     */
    private MainSupport mainSupport;

    public static void setNum(int num) {
        mNum = num;
    }

    public static void setFaceTimeNum(int num) {
        faceTimeNum = num;
    }

    public static void setShortcutBadger(Context context, int count) {
        LogUtils.d("launcher badge: " + count);
    }

    public static boolean getIsLogin() {
        return MyApp.getIsLogin();
    }

    /**
     * Server replies reach the callback until delObserver.
     */
    public static void addObserver(RequestCallback callback) {
        CallbackManager.getInstance().addObserver(callback);
    }

    public static void delObserver(RequestCallback callback) {
        CallbackManager.getInstance().delObserver(callback);
    }

    public static void setConectctNet(WifiInfo info) {
        connectNet = info;
    }

    public static WifiInfo getConectctNet() {
        return connectNet;
    }

    private final ServiceConnection supportConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mainSupport = MainSupport.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mainSupport = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering comes before the bind completes, so a reply that arrives before mainSupport
        // is set is dropped by back.
        CallbackManager.getInstance().addObserver(this);
        bindService(new Intent(this, SupportService.class), supportConn, BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new stub, but all of them share this service's token and mainSupport.
        return new WebSupportImpl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the observer stops CallbackManager from calling into a destroyed service.
        CallbackManager.getInstance().delObserver(this);
        unbindService(supportConn);
    }

    @Override
    public void handleMsg(int msgType, Object content) {
        // Only type-4 messages that are a MsgHeader are handled; anything else returns at once.
        if (msgType != 4 || !(content instanceof MsgHeader)) {
            return;
        }
        MsgHeader header = (MsgHeader) content;
        if (header.msgId == 16017) {
            DeactivateCodeRsp rsp = (DeactivateCodeRsp) header;
            // The token is stored before forwarding so that a 16014 request coming after uses it;
            // a later 16017 replaces it.
            token = rsp.token;
            back(16017, rsp.ret, rsp.token);
        } else if (header.msgId == 16015) {
            DeactivateAccountRsp rsp = (DeactivateAccountRsp) header;
            // The account reply has no extra data, so "" is sent.
            back(16015, rsp.ret, "");
        }
    }

    /**
     * Passes id, result and extras over AIDL. A RemoteException, such as when SupportService's
     * process has died, is only logged.
     */
    private void back(int msgId, int ret, String extras) {
        if (mainSupport == null) {
            LogUtils.e("MyService: SupportService not bound, reply " + msgId + " dropped");
            return;
        }
        try {
            mainSupport.basicTypes(msgId, ret, extras);
        } catch (RemoteException e) {
            LogUtils.e(e.toString());
        }
    }

    private class WebSupportImpl extends WebSupport.Stub {

        @Override
        public boolean isOtherLoginType() {
            return PreferenceUtil.getIsOtherLoginType(MyService.this);
        }

        @Override
        public boolean hasDevice() {
            // Returns true as soon as any scene has non-empty cid data; a null list, or one where
            // every scene is empty, gives false.
            if (JFGDevices.getInstance().getDevs() == null) {
                return false;
            }
            for (MsgSceneData scene : JFGDevices.getInstance().getDevs()) {
                if (scene.getCidDataCompat() != null && !scene.getCidDataCompat().isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void setRequestByMain(int msgId) {
            // 16016 asks for the code. 16014 sends the stored token, which is still "" if no 16017
            // reply has arrived. Any other id is ignored.
            if (msgId == 16016) {
                ContextUtils.getContext().wsRequest(new DeactivateCodeReq(MyService.this).toBytes());
            } else if (msgId == 16014) {
                ContextUtils.getContext().wsRequest(new DeactivateAccountReq(token).toBytes());
            }
        }

        @Override
        public void logoutConfirm() {
            MyApp.logout(MyService.this);
            ActivityCollectorUtils.finishAll();
            // NEW_TASK is needed because the activity is started from a Service context, not from
            // an Activity.
            startActivity(new Intent(MyService.this, GuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        @Override
        public String getFinalAddress() {
            return RobotAddressV2.get().getFinalAddress();
        }
    }
}
