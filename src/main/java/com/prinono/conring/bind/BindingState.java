/*
 * Drives the bind step of adding a device: it sends a bind request for a device id over the app's
 * connection and waits up to a fixed timeout for the server's verdict. startAction picks a path
 * from its arguments: no arguments (device reached over UDP), a String id (scan binding), the
 * Integer 1 (rebind), or a cached submit object. Every path that sends a request also arms the
 * timeout. The request is built from the shared `object` field. Results come back through
 * handleMsg, through a DevicePropsManager listener that fires when the device appears, or through
 * the timeout message on the private handler. All three report to the context's action listener.
 */
package com.prinono.conring.bind;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telberix.agreement.AppConnector;
import com.telberix.agreement.device.DevicePropsManager;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.MsgClientPost;
import com.telberix.agreement.msgpack.request.ClientBindCidReq;
import com.telberix.agreement.msgpack.request.MIDClientSetCidAliasReq;
import com.telberix.agreement.msgpack.response.BindingDevNewRsp;
import com.telberix.agreement.msgpack.response.BindingDevRsp;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.oss.OssHelper;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.WifiUtils;
import com.prinono.conring.engine.ClientUDP;
import com.prinono.conring.engine.MyService;
import com.prinono.conring.util.ErrorCodeUtils;
import com.ys.module.log.LogUtils;

public class BindingState extends ABindState implements Handler.Callback {
    private static final String TAG = "BindingState";
    /**
     * Codes passed to the action listener and stored under the "key_binding" cache key; the
     * timeout code 4 doubles as a handler message id.
     */
    public static final int MSG_DEVICE_BINDING = -1;
    public static final int MSG_DEVICE_BIND_SUCCESSFULLY = 2;
    public static final int MSG_DEVICE_BINDING_CID_NOT_EXIST = 3;
    public static final int MSG_DEVICE_BIND_FAILED_OVER_TIME = 4;
    public static final int REFEASH_HOME_DEVICE_LIST = 5;
    private static final int MSG_DEVICE_E_BINDING = 8;
    private static final String BINDING_S = "bindSuccess";
    private static final String BINDING_F = "bindFailed";
    private static final String BINDING_R = "reBind";

    /**
     * 370 * 1000 = 370000 ms, so a bind attempt fails after 370 seconds with no result.
     */
    public static final long BIND_TIME_OUT_DELAY = 370 * 1000;

    /**
     * Built by startLooper with this class as its callback, so timeout and refresh messages come
     * back to handleMessage.
     */
    private Handler handler;
    private AContext.CidPingInfo cidPingInfo;
    /**
     * Submit object shared by every path; sendParameters and getDeviceName read it, so it must be
     * non-null before either runs.
     */
    private MsgClientPost.ArrayObject object;
    /**
     * Once set by a String argument it stays true, which routes later results to the scan branch
     * of handleMsg.
     */
    private boolean isScanBinding = false;

    public BindingState() {
        handler = startLooper("binding_thread", this);
    }

    @Override
    public void startAction(Object... parameter) {
        // Read on every call, but only the no-argument path and onPong dereference it.
        cidPingInfo = getAContext().getCidPingInfo();
        if (parameter == null || parameter.length == 0) {
            LogUtils.d("BindingState err happened,may be binding 3g-dog");
            // Registers for UDP replies so onPong can resend the bind request when the device
            // answers the Wi-Fi setup message.
            getAContext().getClientUdp().addIUdpListener(this);

            getAContext().getActionListener().onActionStart(this);
            BindUtilsChild.setupDevicesServer();
            getAContext().getClientUdp().toSendWifi((short) 0, "", "");
            object = new MsgClientPost.ArrayObject();
            // The id comes from the plain pong, while mac and alias come from the F pong.
            object.cid = cidPingInfo.jfgPong.mCid;
            object.mac = cidPingInfo.jfgFPong.mac;
            object.alias = cidPingInfo.jfgFPong.mCid;
            // Cached so a later startAction call with arguments can merge these values back in.
            getAContext().putCache("key_submit_object", object);
            sendParameters(0);

            handler.sendEmptyMessageDelayed(MSG_DEVICE_BIND_FAILED_OVER_TIME, BIND_TIME_OUT_DELAY);
            return;
        }
        Object submitObject = getAContext().getCache("key_submit_object");
        if (submitObject instanceof MsgClientPost.ArrayObject) {
            if (object != null) {
                MsgClientPost.ArrayObject saveObject = ((MsgClientPost.ArrayObject) submitObject);
                // Merge rule: a field already set on the current object wins; only empty fields
                // are filled from the cached copy. For example, alias "A" with cached alias "B"
                // stays "A", and an empty sn takes the cached sn.
                object.alias = TextUtils.isEmpty(object.alias) ? saveObject.alias : object.alias;
                object.cid = TextUtils.isEmpty(object.cid) ? saveObject.cid : object.cid;
                object.frequency = TextUtils.isEmpty(object.frequency) ? saveObject.frequency : object.frequency;
                object.mac = TextUtils.isEmpty(object.mac) ? saveObject.mac : object.mac;
                object.pwd = TextUtils.isEmpty(object.pwd) ? saveObject.pwd : object.pwd;
                object.sn = TextUtils.isEmpty(object.sn) ? saveObject.sn : object.sn;
                object.ssid = TextUtils.isEmpty(object.ssid) ? saveObject.ssid : object.ssid;
            } else {
                object = (MsgClientPost.ArrayObject) submitObject;
            }
        }


        getAContext().getDevType();
        if (parameter[0] instanceof String) {
            isScanBinding = true;
            getAContext().getActionListener().onActionStart(this);
            getAContext().putCache("key_binding", MSG_DEVICE_BINDING);
            // Scan binding replaces the object with one holding only the scanned id and sends
            // nothing here; it only restarts the timeout and waits for a 16201 reply.
            object = new MsgClientPost.ArrayObject();
            object.cid = (String) parameter[0];
            // Clearing all pending messages first keeps earlier timeouts from firing during this
            // attempt.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_DEVICE_BIND_FAILED_OVER_TIME, BIND_TIME_OUT_DELAY);
            return;
        }
        if (parameter[0] instanceof Integer && ((int) parameter[0]) == 1) { //重新绑定
            MyService.addObserver(this);
            getAContext().putCache("key_binding", MSG_DEVICE_BINDING);
            sendParameters(0);
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(MSG_DEVICE_BIND_FAILED_OVER_TIME);
            handler.sendEmptyMessageDelayed(MSG_DEVICE_BIND_FAILED_OVER_TIME, BIND_TIME_OUT_DELAY);
            MtaManager.trackCustomEvent(getAContext().getContext(), BINDING_R);
            return;
        }
        if (object != null) {
            getAContext().getActionListener().onActionStart(this);
            getAContext().putCache("key_binding", MSG_DEVICE_BINDING);
            // The sn is taken from the argument only when the current object lacks one and the
            // argument is itself a submit object.
            if (TextUtils.isEmpty(object.sn) && parameter[0] instanceof MsgClientPost.ArrayObject) {
                object.sn = ((MsgClientPost.ArrayObject) parameter[0]).sn;
            }
            String deviceCid = sendParameters(0);
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_DEVICE_BIND_FAILED_OVER_TIME, BIND_TIME_OUT_DELAY);

            LogUtils.d("DeviceListener start wait: " + deviceCid);
            // Replaces the listener that sendParameters just set with one for the same id, so
            // either way the device showing up reports success and stops the timers.
            DevicePropsManager.getInstance().setDeviceListener(new DevicePropsManager.DeviceAddListener() {
                @Override
                public String getCid() {
                    LogUtils.d("DeviceListener getCid: " + deviceCid);
                    return deviceCid;
                }

                @Override
                public void onFound() {
                    LogUtils.d("DeviceListener onFound: ");
                    getAContext().getActionListener().onDoAction(BindingState.this, MSG_DEVICE_BIND_SUCCESSFULLY);
                    stopAction();
                }
            });
            // Rejoins the Wi-Fi network stored in the submit object (ssid, pwd, security) after
            // the request is sent.
            recoverPreWifi();

        } else {
            LogUtils.d("object is null");
        }

    }

    /**
     * Builds and sends the bind request from `object` and returns the device id, or null when
     * there is no object. The request is cached and sent on the app's websocket. A listener is
     * then set that reports success and stops the timers once the device with this id is found.
     */
    private String sendParameters(int rebind) {
        if (object == null) {
            LogUtils.e("发送配置的时候，object 对象为空？");
            return null;
        }
        String cid = object.cid;
        ClientBindCidReq clientBindCidReq = new ClientBindCidReq();
        clientBindCidReq.callee = cid;
        clientBindCidReq.rebind = rebind;
        clientBindCidReq.mac = object.mac;

        clientBindCidReq.vid = "0001";
        // A missing mac is sent as an empty string.
        if (clientBindCidReq.mac == null) {
            clientBindCidReq.mac = "";
        }
        // The session string with the wall-clock time in ms appended, used as the request's random
        // value.
        clientBindCidReq.random = AppConnector.getInstance().getSession() + System.currentTimeMillis();
        LogUtils.e("clientBindCidReq.random::" + clientBindCidReq.random);
        // The sn falls back to the device id when the object has none.
        clientBindCidReq.sn = TextUtils.isEmpty(object.sn) ? cid : object.sn;
        LogUtils.e("clientBindCidReq.sn::" + clientBindCidReq.sn);
        clientBindCidReq.pid = 20;
        MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Send_binding_msg");


        // The request is saved before sending, so the cached copy reflects what went out.
        CacheUtil.saveObject(clientBindCidReq, CacheUtil.getADD_DEVICE_CACHE_NEW());
        ContextUtils.getContext().wsRequest(clientBindCidReq.toByte());
        LogUtils.i("BindingState send BindReq :" + clientBindCidReq);

        LogUtils.d("DeviceListener 111 start wait: " + cid);
        DevicePropsManager.getInstance().setDeviceListener(new DevicePropsManager.DeviceAddListener() {
            @Override
            public String getCid() {
                LogUtils.d("DeviceListener 111 getCid: " + cid);
                return cid;
            }

            @Override
            public void onFound() {
                LogUtils.d("DeviceListener 111 onFound: ");
                getAContext().getActionListener().onDoAction(BindingState.this, MSG_DEVICE_BIND_SUCCESSFULLY);
                stopAction();
            }
        });

        return cid;
    }

    @Override
    public void onPong(ClientUDP.JFGCFG_HEADER pong, byte[] data) {
        // Only the Wi-Fi setup response from the same device that answered the first ping triggers
        // a resend. Replies from other ids or of other types are ignored.
        if (pong.mMsgid == ClientUDP.MSG_SET_WIFI_RSP) {
            LogUtils.e("返回数据：" + new String(data));
            if (TextUtils.equals(pong.mCid, cidPingInfo.jfgPong.mCid)) {
                sendParameters(0);
            }
        }
    }

    /**
     * Cancels only the two pending handler messages. Listeners and the scan flag are left as they
     * are.
     */
    @Override
    public void stopAction() {
        handler.removeMessages(REFEASH_HOME_DEVICE_LIST);
        handler.removeMessages(MSG_DEVICE_BIND_FAILED_OVER_TIME);
    }

    //恢复之前连接的 WiFi
    private void recoverPreWifi() {
        WifiUtils.recoveryWiFi(ContextUtils.getContext(), object.ssid, object.pwd, object.security);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DEVICE_BIND_FAILED_OVER_TIME:
                // The timeout path records code 4 in the cache before reporting failure with the
                // same code.
                getAContext().putCache("key_binding", MSG_DEVICE_BIND_FAILED_OVER_TIME);
                stopAction();
                getAContext().getActionListener().onActionFailed(this, MSG_DEVICE_BIND_FAILED_OVER_TIME);
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindFailed");
                break;
            case REFEASH_HOME_DEVICE_LIST:
                DevicePropsManager.getInstance().refreshList();
                break;
        }
        // Returning false lets the Handler's own handleMessage also see the message, as
        // Handler.Callback defines.
        return false;
    }

    @Override
    public void handleMsg(int code, Object obj) {
        // Objects that are not a MsgHeader keep msgId 0 and match no branch below; a header with
        // id 0 returns at once.
        int msgId = 0;
        if (obj instanceof MsgHeader) {
            msgId = ((MsgHeader) obj).msgId;
            if (msgId == 0) {
                return;
            }
        }
        // Reply 1017 is handled only outside scan binding.
        if (1017 == msgId && !isScanBinding) { //绑定结果
            BindingDevRsp rsp = (BindingDevRsp) obj;
            LogUtils.i("bind device state ret: " + rsp.ret);
            handler.sendEmptyMessage(REFEASH_HOME_DEVICE_LIST);
            LogUtils.e("listener 接收到1017");
            if (0 == rsp.ret) {
                // On success the current storage bucket, if one is set, is set up again and its
                // credentials fetched.
                if (OssHelper.currentBucket != null && !OssHelper.currentBucket.isEmpty()) {
                    OssHelper.initBucketAndGetSts(OssHelper.currentBucket);
                }
                if (isScanBinding) {
                    MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Use_QR_Add_Sucess");
                }
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindSuccess");
                handler.removeMessages(MSG_DEVICE_BIND_FAILED_OVER_TIME);
                getAContext().getActionListener().onDoAction(BindingState.this, MSG_DEVICE_BIND_SUCCESSFULLY);
            } else {
                // On any failure the account that already holds the device is cached for later
                // screens.
                getAContext().putCache("already_bind_accout", rsp.account);
                if (rsp.ret == 70) {
                    if (isScanBinding) {
                        MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Use_QR_Add_Failed");
                    }
                    MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindFailed");
                    // Code 70 is turned into an immediate timeout message, so it reaches the
                    // caller through handleMessage as failure code 4 rather than as 70. Every
                    // other code is reported to the listener unchanged.
                    handler.sendEmptyMessageDelayed(MSG_DEVICE_BIND_FAILED_OVER_TIME, 0);
                } else {
                    if (isScanBinding) {
                        MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Use_QR_Add_Failed");
                    }
                    MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindFailed");
                    getAContext().getActionListener().onActionFailed(BindingState.this, rsp.ret);
                }
            }
        } else if (16201 == msgId && isScanBinding) { //扫码绑定结果
            handler.sendEmptyMessage(REFEASH_HOME_DEVICE_LIST);
            BindingDevNewRsp rsp = (BindingDevNewRsp) obj;
            LogUtils.i("bind device state ret: " + rsp.ret);
            if (0 == rsp.ret) {
                if (isScanBinding) {
                    MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Use_QR_Add_Sucess");
                }
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindSuccess");
                handler.removeMessages(MSG_DEVICE_BIND_FAILED_OVER_TIME);
                getAContext().getActionListener().onDoAction(BindingState.this, MSG_DEVICE_BIND_SUCCESSFULLY);
            } else {
                if (isScanBinding) {
                    MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Use_QR_Add_Failed");
                }
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindFailed");
                getAContext().putCache("already_bind_accout", rsp.account);
                // Scan-binding failures are handed to the shared bind error-code handler instead
                // of onActionFailed, and the timeout stays armed.
                ErrorCodeUtils.dealBindErrorCode(getAContext().getContext(), rsp.ret, rsp.account);
            }
        } else if (16201 == msgId) { //绑定结果
            handler.sendEmptyMessage(REFEASH_HOME_DEVICE_LIST);
            BindingDevNewRsp rsp = (BindingDevNewRsp) obj;
            LogUtils.i("bind device state ret: " + rsp.ret);
            if (0 == rsp.ret) {
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindSuccess");
                Log.e(TAG, "handleMsg: device name:" + getDeviceName());
                // After a successful non-scan bind, the device's alias is set on the server to the
                // name from getDeviceName.
                MIDClientSetCidAliasReq setAliasReq = new MIDClientSetCidAliasReq(rsp.cid, getDeviceName());
                AppConnector.getInstance().checkSessionAndSendBytes(MsgPackUtils.packNoThrow(setAliasReq));

                handler.removeMessages(MSG_DEVICE_BIND_FAILED_OVER_TIME);
                getAContext().getActionListener().onDoAction(BindingState.this, MSG_DEVICE_BIND_SUCCESSFULLY);

            } else {
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindFailed");
                getAContext().putCache("already_bind_accout", rsp.account);
                ErrorCodeUtils.dealBindErrorCode(getAContext().getContext(), rsp.ret, rsp.account);
            }
        }
    }

    /**
     * Returns the alias when it is non-empty, else the device id. On the no-argument path the
     * alias was seeded from the F pong's id.
     */
    private String getDeviceName() {
        if (!TextUtils.isEmpty(object.alias)) {
            return object.alias;
        }
        return object.cid;
    }

    /**
     * True only when both ids match and the count is 1 or 3. For example, matching ids with count
     * 2 give false.
     */
    private boolean isValidData(String currentCid, String cid, int currentCount) {
        return TextUtils.equals(currentCid, cid) && (currentCount == 1 || currentCount == 3);
    }
}
