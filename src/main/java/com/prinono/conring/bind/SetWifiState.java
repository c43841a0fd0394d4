/*
 * Sends the target wifi credentials to a camera while the phone is joined to the camera's own
 * hotspot, and reports completion to the context's action listener. startAction merges the
 * supplied config into a retained object and queues a send message on its own looper.
 * handleMessage checks that the phone's SSID ends with the same six characters as the target cid
 * and pings the device. sendWifi then resends the credentials over UDP on a separate thread.
 * Completion comes either from a matching set-wifi reply in onPong or from the send loop ending,
 * and both post onDoAction only while this is still the current state.
 */
package com.prinono.conring.bind;

import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.msgpack.bean.MsgClientPost;
import com.telberix.agreement.utils.BindUtils;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.HandlerThreadUtils;
import com.telberix.agreement.utils.WifiUtils;
import com.prinono.conring.engine.ClientUDP;
import com.ys.module.log.LogUtils;

public class SetWifiState extends ABindState implements Handler.Callback {
    //[MsgClientPost.ArrayObject]
    private static final int MSG_START_SEND_WIFI_CONFIG = 0x5;
    //[String]
    private static final int MSG_START_SEND_WIFI_CONFIG_EXT = 0x7;
    //设置wifi的通知不成功
    public static final int MSG_START_SEND_WIFI_CONFIG_OVER_TIME = 0x6;
    /**
     * 20 seconds; the timeout message is queued with this delay by startAction and removed by
     * stopAction.
     */
    private static final int SEND_CONFIG_TIME_OUT = 20 * 1000;
    //要设置的数据为空
    public static final int MSG_FAILED_OBJECT_NULL = 7;
    //设置wifi时wifi未启用
    public static final int MSG_FAILED_WIFI_DISABLED = 8;
    private Handler handler;
    /**
     * Set by stopAction once the looper has quit; startAction then builds a new handler before
     * posting.
     */
    private volatile boolean looperQuit;
    private static final String SET_WIFI_FAILED = "setWifi_8_1";

    /**
     * 是否已收到设备对设置wifi的回复
     */
    private boolean setWifiRsp = false;
    /**
     * Accumulated config sent to the device. retainObject overwrites only fields that arrive
     * non-empty, and the ping fills in mac.
     */
    private MsgClientPost.ArrayObject object = new MsgClientPost.ArrayObject();
    /**
     * Filled only by getWifi from the cached scan result; nothing else in this class assigns it.
     */
    private String ssid;

    /**
     * Runs on HandlerThreadUtils.mHandler one second after a matching reply. Removing its own
     * callbacks first drops copies still queued by repeated replies, so one burst of replies
     * completes the state once. The instanceof check skips completion once another state is
     * current.
     */
    private Runnable mPendingStopRunnable = new Runnable() {
        @Override
        public void run() {
            AContext context = getAContext();
            if (context == null) {
                return;
            }
            HandlerThreadUtils.mHandler.removeCallbacks(this);
            if (context.getCurrentState() instanceof SetWifiState) {
                LogUtils.d("setWifiState: set wifi action completed");
                ClientUDP.getInstance().removeIUdpListener(SetWifiState.this);
                stopAction();
                context.getActionListener().onDoAction(SetWifiState.this, object);
            }
        }
    };

    public SetWifiState() {
        // The looper is created here so startAction can post at once.
        handler = startLooper("connect_thread", this);
    }

    @Override
    public void startAction(Object... obj) {
        LogUtils.i("what is this action --> " + (obj != null ? obj : " null ?"));

        // Checks run in order. Wifi off reports MSG_FAILED_WIFI_DISABLED, while a missing
        // argument, or one that is not an ArrayObject, returns with no callback at all.
        if (!getAContext().getWifiManager().isWifiEnabled()) {
            getAContext().getActionListener().onActionFailed(this, MSG_FAILED_WIFI_DISABLED);
            return;
        }
        if (obj == null || obj.length == 0) {
            LogUtils.d("object is null");
            return;
        }
        Object arg = obj[0];
        if (arg == null || !(arg instanceof MsgClientPost.ArrayObject)) {
            return;
        }
        getAContext().getActionListener().onActionStart(this);
        // Merged before any message is queued, so handleMessage sees the new cid.
        retainObject(((MsgClientPost.ArrayObject) arg));
        if (looperQuit) {
            handler = startLooper("connect_thread", this);
            looperQuit = false;
        }
        // Old messages are cleared and setWifiRsp is reset before the new send is queued, so a
        // reply flag left from a previous run cannot end the new send loop early.
        handler.removeCallbacksAndMessages(null);
        setWifiRsp = false;
        handler.sendEmptyMessage(MSG_START_SEND_WIFI_CONFIG);
        handler.sendEmptyMessageDelayed(MSG_START_SEND_WIFI_CONFIG_OVER_TIME, SEND_CONFIG_TIME_OUT);
    }

    /**
     * Example: a first call with cid and ssid set, followed by a second call carrying only pwd,
     * leaves all three set. Empty strings and a zero security never clear earlier values, and mac
     * is not merged.
     */
    private void retainObject(MsgClientPost.ArrayObject object) {
        if (!TextUtils.isEmpty(object.alias)) {
            this.object.alias = object.alias;
        }
        if (!TextUtils.isEmpty(object.cid)) {
            this.object.cid = object.cid;
        }
        if (!TextUtils.isEmpty(object.ssid)) {
            this.object.ssid = object.ssid;
        }
        if (!TextUtils.isEmpty(object.pwd)) {
            this.object.pwd = object.pwd;
        }
        if (!TextUtils.isEmpty(object.frequency)) {
            this.object.frequency = object.frequency;
        }
        if (object.security != 0) {
            this.object.security = object.security;
        }
    }

    @Override
    public void stopAction() {
        LogUtils.d("SetWifiState stopAction");
        handler.removeMessages(MSG_START_SEND_WIFI_CONFIG_OVER_TIME);
        handler.removeCallbacksAndMessages(null);
        // quitSafely would still deliver messages already due, but every message was just removed,
        // so the looper stops without handling any more.
        handler.getLooper().quitSafely();
        looperQuit = true;
        ClientUDP.getInstance().removeIUdpListener(this);
    }

    @Override
    public void onPong(ClientUDP.JFGCFG_HEADER header, byte[] data) {
        //设置wifi的回复
        if (header.mMsgid != ClientUDP.MSG_SET_WIFI_RSP) {
            return;
        }
        if (this.object == null || TextUtils.isEmpty(object.cid)
            || !TextUtils.equals(this.object.cid, header.mCid)) {
            return;
        }
        // The reply body is parsed only for the log. The flag lets the os 17 send loop stop, and
        // completion is deferred by 1000 ms through mPendingStopRunnable.
        ClientUDP.JFG_SET_WIFI_RSP rsp = new ClientUDP.JFG_SET_WIFI_RSP(data);
        LogUtils.d("SetWifiState : setWifi Rsp: " + header.mCid + " " + rsp);
        setWifiRsp = true;
        HandlerThreadUtils.mHandler.postDelayed(mPendingStopRunnable, 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_SEND_WIFI_CONFIG:
                String phoneSsid = WifiUtils.getSSID(ContextUtils.getContext());
                LogUtils.i("发送wifi配置前，手机连接的ssid是: " + phoneSsid);
                // The phone counts as being on a camera hotspot when its SSID starts with the OEM
                // prefix or with "Canink-".
                boolean isToConfig = phoneSsid.startsWith(OEMConf.HSL_CAM_AP_PREFIX)
                        || (phoneSsid.startsWith("Canink-") && phoneSsid.length() > 6);
                //因为是异步操作，所以此处的CID也许就不是目标CID
                if (isToConfig) {
                    // Reversing, taking six characters and reversing back yields the last six
                    // characters. For example, "Canink-123456" reverses to "654321-kniknaC", its
                    // first six characters are "654321", and reversing that gives "123456".
                    StringBuilder builder = (new StringBuilder(phoneSsid)).reverse();
                    String tmpSsidSuffix = builder.substring(0, 6);
                    builder.delete(0, builder.length());
                    String ssidSuffix = builder.append(tmpSsidSuffix).reverse().toString();
                    // A suffix mismatch means the phone is on another camera's hotspot; it is only
                    // logged, and no failure is reported here.
                    if (!object.cid.endsWith(ssidSuffix)) {
                        LogUtils.d("目标设备为：" + object.cid + " 当前连接的wifi为：" + phoneSsid);
                    } else {
                        ClientUDP.getInstance().closeSocket();
                        PingDevice pingDevice = new PingDevice(phoneSsid, true);
                        pingDevice.setPingListener(new PingDevice.PingListener() {
                            @Override
                            public void onSuccess(BindUtils.DevicePortrait devicePortrait) {
                                LogUtils.e("ping 得到的回复：" + devicePortrait.toString());
                                // A reply without a cid is taken as the target, so only a reply
                                // naming a different cid is discarded.
                                if (TextUtils.isEmpty(devicePortrait.cid)) {
                                    devicePortrait.cid = object.cid;
                                }
                                if (!TextUtils.equals(devicePortrait.cid, object.cid)) {
                                    LogUtils.e("目标设备为：" + object.cid + " 当前回复的CID为：" + devicePortrait.cid);
                                    return;
                                }
                                // Builds the cached pong from the ping reply, with 0 as its first
                                // argument, then points ClientUDP at this cid before the server
                                // setup and the send.
                                getAContext().getCidPingInfo().jfgFPong = new ClientUDP.JFG_F_PONG((short) 0,
                                        devicePortrait.cid, devicePortrait.mac, devicePortrait.version,
                                        devicePortrait.ip, devicePortrait.port);
                                object.mac = devicePortrait.mac;
                                //一旦上面的数据就绪即可开始
                                ClientUDP.getInstance().setCid(devicePortrait.cid);
                                BindUtilsChild.setupDevicesServer();
                                LogUtils.d("SetWifiState START_SEND_IMMEDIATELY " + getAContext().getCidPingInfo().jfgFPong);
                                sendWifi(object.cid);
                                // Any send message still queued is dropped so handleMessage does
                                // not ping again.
                                handler.removeMessages(MSG_START_SEND_WIFI_CONFIG);
                            }

                            @Override
                            public void onFailed(int errCode) {
                                LogUtils.e("ping device error: " + errCode);
                                // 6 is the failure code for a failed ping; 5, below, is the code
                                // for a phone that is not on a camera hotspot.
                                getAContext().getActionListener().onActionFailed(SetWifiState.this, 6);
                            }
                        });
                        pingDevice.start();
                    }
                } else {
                    LogUtils.d("目标设备为：" + object.cid + " 当前连接的wifi为：" + phoneSsid);
                    getAContext().getActionListener().onActionFailed(this, 5);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Resends on a new thread. When the loop ends, including by exception, onDoAction is posted
     * with the object on the main thread, unless the camera's reply already completed this state.
     */
    private void sendWifi(final String cid) {
        if (object == null) {
            getAContext().getActionListener().onActionFailed(this, MSG_FAILED_OBJECT_NULL);
            return;
        }
        // An empty ssid returns silently, with no failure reported.
        if (TextUtils.isEmpty(object.ssid)) {
            LogUtils.d("ssid is null pwd is null");
            return;
        }
        // The loop blocks in sleep, so it runs on its own thread rather than on the handler's
        // looper.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        ClientUDP.getInstance().toSendWifi((short) object.security, object.ssid, object.pwd);
                        // key_os must be cached as an Integer: 17 waits 5000 ms between sends, and
                        // any other value waits 500 ms. A missing value throws on unboxing and
                        // ends the loop through the catch.
                        int os = (int) getAContext().getCache("key_os");
                        if (os == 17) {
                            sleep(5000);
                        } else {
                            sleep(500);
                        }
                        // An empty cid sends once and stops.
                        if (TextUtils.isEmpty(cid)) {
                            break;
                        }
                        String connectedWifi = WifiUtils.getSSID(getAContext().getContext());
                        LogUtils.d("set wifi state 当前wifi :" + connectedWifi);
                        // Example: cid "500000123456" gives suffix "123456", and the loop keeps
                        // resending while the phone's SSID contains it, as in "Canink-123456".
                        String cidSuffix = cid.substring(cid.length() - 6);
                        //手机已离开设备热点，或已收到回复时停止重发
                        if (TextUtils.isEmpty(connectedWifi)
                                || !connectedWifi.contains(cidSuffix) || (os == 17 && setWifiRsp)) {
                            // For os 17 a reply also ends the loop; for any other os, only losing
                            // the SSID or leaving the hotspot does.
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getAContext().getCurrentState() instanceof SetWifiState) {
                            getAContext().getActionListener().onDoAction(SetWifiState.this, object);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 获取要设置的wifi名，为空时从缓存的扫描结果中取出
     *
     * @return wifi名
     */
    public String getWifi() {
        // The cache is read only while ssid is empty, so once a name is stored it is kept. A
        // cached value of another type leaves ssid unchanged.
        if (TextUtils.isEmpty(ssid)) {
            Object result = getAContext().getCache("key_cache_scan_result");
            if (result != null && result instanceof ScanResult) {
                ssid = ((ScanResult) result).SSID;
            }
        }
        return ssid;
    }
}
