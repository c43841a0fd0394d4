/*
 * A bind-flow state that identifies the device over UDP on its own handler thread. It repeatedly
 * pings the digit string taken from the cached scan result until a pong whose cid ends with those
 * digits arrives, then repeatedly sends f-pings to that full cid until the matching f-pong
 * arrives. Replies reach onPong through the context's ClientUdp listener; results go into the
 * context's CidPingInfo and cache, and the f-pong reports MSG_PING_SUCCESSFULLY. A 30-second
 * MSG_PING_TIME_OUT bounds the exchange. clear() quits the looper, so startAction starts a new one
 * when needed, and device types 5 and 14 are reported successful at once with a synthetic f-pong.
 */
package com.prinono.conring.bind;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telberix.agreement.utils.BindUtils;
import com.telberix.agreement.utils.WifiUtils;
import com.prinono.conring.engine.ClientUDP;
import com.ys.module.log.LogUtils;

public class PingInfoState extends ABindState implements Handler.Callback {

    public static final int WIFI_CHANGEED                   = 0X5;
    public static final int MSG_PING_TIME_OUT               = 0X3;
    public static final int MSG_PING_SUCCESSFULLY           = 0X4;
    private static final int MSG_TRY_PING                   = 1;
    private static final int MSG_TRY_F_PING                 = 2;
    private static final int TIME_OUT_DELAY                 = 30 * 1000;
    private               Handler                           handler;
    /**
     * Starts as the digits from the scanned SSID and is replaced by the full cid from the first
     * matching pong. While it is empty, endsWith accepts any pong.
     */
    private               String                            simpleDigitsCid = "";
    private               String                            ssid            = "";

    /**
     * Latches after the first mismatch, so onActionFailed(WIFI_CHANGEED) fires at most once per
     * instance; nothing resets it.
     */
    boolean wifichagne = false;
    /**
     * Set by clear() after the looper quits; a quit looper no longer delivers messages, so
     * startAction must build a new handler thread.
     */
    private volatile boolean looperQuit;

    public PingInfoState() {
        handler = startLooper("ping_thread", this);
    }

    @Override
    public void onPong(ClientUDP.JFGCFG_HEADER header, byte[] data) {
        switch (header.mMsgid) {
            case ClientUDP.MSG_PONG:
                // The reply cid is cached only after the suffix check, so a non-matching device's
                // cid is ignored.
                if (!header.mCid.endsWith(simpleDigitsCid)) {
                    break;
                }
                // Storing the full cid makes later F_PONGs require an exact match and, once it is
                // 12 characters long, stops the MSG_TRY_PING loop.
                getAContext().putCache("key_full_cid", header.mCid);
                simpleDigitsCid = header.mCid;
                getAContext().getCidPingInfo().jfgPong = new ClientUDP.JFG_PONG(data);
                LogUtils.d("PingState: getPong: " + getAContext().getCidPingInfo().jfgPong);
                // The pending MSG_PING_TIME_OUT is kept, so the F_PING phase stays bounded by
                // TIME_OUT_DELAY.
                handler.removeMessages(MSG_TRY_F_PING);
                handler.removeMessages(MSG_TRY_PING);
                handler.sendEmptyMessage(MSG_TRY_F_PING);
                break;
            case ClientUDP.MSG_F_PONG:
                // An F_PONG is accepted only when its cid equals the current target, which is
                // normally the full cid set by the pong.
                if (!TextUtils.equals(header.mCid, simpleDigitsCid)) {
                    break;
                }
                ClientUDP.JFG_F_PONG fPong = new ClientUDP.JFG_F_PONG(data);
                getAContext().getCidPingInfo().jfgFPong = fPong;
                getAContext().putCache("key_os", fPong.os);
                LogUtils.d("PingState: getFPong: " + fPong + " os: " + fPong.os);
                handler.removeMessages(MSG_TRY_F_PING);
                handler.removeCallbacksAndMessages(null);
                handler.removeMessages(MSG_PING_TIME_OUT);
                // clear() quits the looper and detaches listeners before success is reported, so
                // no retry or timeout fires afterwards.
                clear();
                getAContext().getActionListener().onDoAction(this, MSG_PING_SUCCESSFULLY);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TRY_PING:
                // Ends the ping loop once the target has 12 characters, for example after a pong
                // has stored the full cid.
                if (simpleDigitsCid.length() == 12) {
                    LogUtils.d("get full cid");
                    return true;
                }
                LogUtils.d("ping cid" + simpleDigitsCid);
                getAContext().getClientUdp().setCid(simpleDigitsCid);
                getAContext().getClientUdp().sendPing();
                getAContext().getClientUdp().sendPing();
                getAContext().getClientUdp().sendPing();
                handler.removeMessages(MSG_TRY_PING);
                // Reschedules itself every 500 ms with three pings per round until a pong or
                // clear() breaks the chain.
                handler.sendEmptyMessageDelayed(MSG_TRY_PING, 500);
                break;
            case MSG_TRY_F_PING:
                if (getAContext().getCidPingInfo().jfgFPong != null) {
                    LogUtils.d("get full f pong");
                    return true;
                }
                getAContext().getClientUdp().setCid(simpleDigitsCid);
                getAContext().getClientUdp().sendFPing();
                getAContext().getClientUdp().sendFPing();
                // Sends two f-pings every 300 ms until jfgFPong is set.
                handler.sendEmptyMessageDelayed(MSG_TRY_F_PING, 300);
                break;
            case MSG_PING_TIME_OUT:
                clear();
                getAContext().getActionListener().onActionFailed(this, MSG_PING_TIME_OUT);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void startAction(Object... params) {
        if (looperQuit) {
            handler = startLooper("ping_thread", this);
            looperQuit = false;
        }
        getAContext().getActionListener().onActionStart(this);
        getAContext().getSetWifiListener().setWifiResultListener(this);
        getAContext().getClientUdp().addIUdpListener(this);
        Object obj = getAContext().getCache("key_cache_scan_result");
        if (obj != null && obj instanceof ScanResult) {
            ScanResult result = (ScanResult) obj;
            ssid = result.SSID;
            simpleDigitsCid = BindUtils.getDigitsString(ssid);
        }

        // Types 5 and 14 skip the UDP exchange: an f-pong carrying the SSID as its cid and empty
        // fields is stored, and success is reported directly.
        if (getAContext().getBindDevType() == 5 || getAContext().getBindDevType() == 14){
            ClientUDP.JFG_F_PONG fPong = new ClientUDP.JFG_F_PONG(ClientUDP.MSG_F_PONG,ssid,"","", "", 0 );
            getAContext().getCidPingInfo().jfgFPong = fPong;
            LogUtils.d("PingState: getFPong: " + fPong);
            getAContext().putCache("key_full_cid", ssid);
            handler.removeMessages(MSG_TRY_F_PING);
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(MSG_PING_TIME_OUT);
            clear();
            getAContext().getActionListener().onDoAction(this, MSG_PING_SUCCESSFULLY);

        }else if (simpleDigitsCid != null) {
            // 校验是否已经切换到设备的wifi
            String phoneSsid = WifiUtils.getSSID(getAContext().getContext());
            // If the phone's SSID is empty or lacks the digits, a ConnectApState is pushed and the
            // flow is restarted, which ends this state. With no cached scan result the digits are
            // empty, and every non-empty SSID contains them.
            if (TextUtils.isEmpty(phoneSsid) || !phoneSsid.contains(simpleDigitsCid)) {
                getAContext().getStateStack().add(new ConnectApState());
                stopAction();
                getAContext().start();
                return;
            }
            // The first ping goes out after 500 ms, and the timeout is scheduled TIME_OUT_DELAY
            // later.
            handler.sendEmptyMessageDelayed(MSG_TRY_PING, 500);
            handler.sendEmptyMessageDelayed(MSG_PING_TIME_OUT, TIME_OUT_DELAY);
        }else {
            handler.sendEmptyMessageDelayed(MSG_TRY_PING, 500);
            handler.sendEmptyMessageDelayed(MSG_PING_TIME_OUT, TIME_OUT_DELAY);
        }


    }

    @Override
    public void stopAction() {
        clear();
    }

    /**
     * Removes pending messages, then quits the looper; afterwards the handler cannot deliver
     * anything until startAction rebuilds it.
     */
    protected void clear() {
        handler.removeMessages(MSG_TRY_PING);
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quitSafely();
        looperQuit = true;
        if (getAContext() != null && getAContext().getSetWifiListener() != null) {
            getAContext().getSetWifiListener().setWifiResultListener(null);
        }
        if (getAContext() != null && getAContext().getClientUdp() != null) {
            getAContext().getClientUdp().removeIUdpListener(this);
        }
    }

    /**
     * Refreshes ssid from the cached scan result and compares it with the phone's current SSID;
     * the first mismatch fails this state with WIFI_CHANGEED.
     */
    @Override
    public void onNetworkStateChanged(Context context, Intent intent) {
        super.onNetworkStateChanged(context, intent);
        String curssid = WifiUtils.getSSID(context);
        Log.e("SETWIFI",curssid);
        Object obj = getAContext().getCache("key_cache_scan_result");
        if (obj != null && obj instanceof ScanResult) {
            ScanResult result = (ScanResult) obj;
            ssid = result.SSID;
        }
        if (!wifichagne){
            if (!TextUtils.equals(ssid ,curssid)){
                wifichagne = true;
                LogUtils.d("WIFI发生变化，且链接的wifi不是设备wifi" );
                getAContext().getActionListener().onActionFailed(PingInfoState.this,WIFI_CHANGEED);
        }
        }
    }

    /**
     * Returns the SSID last read from the cached scan result, or an empty string if none has been
     * read.
     */
    public String getWifi(){

        return ssid;
    }
}
