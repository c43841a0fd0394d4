/*
 * Finds a device on the local Wi‑Fi by sending UDP ping and f-ping requests through the shared
 * ClientUDP singleton, then waits for a matching pong and f-pong. start() checks that Wi‑Fi is
 * enabled and fully associated, registers a broadcast receiver and attaches this object as a UDP
 * listener. It then sends three pings, three f-pings about 300 ms later, and reports a timeout
 * failure about 6 seconds after that. The reply callbacks keep the first matching pong and f-pong;
 * whichever arrives second triggers onSuccess, which cancels the timer, detaches everything and
 * hands the PingListener a DevicePortrait built from both replies. Wi‑Fi broadcasts are relayed as
 * EventWifiChange on RxBus, and each received f-pong is posted as LocalFPong.
 */
package com.prinono.conring.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telberix.agreement.rxUtils.RxBus;
import com.telberix.agreement.utils.BindUtils;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.NetUtils;
import com.prinono.conring.engine.ClientUDP;
import com.prinono.conring.listener.UDPMessageListener;
import com.ys.module.log.LogUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PingDevice implements UDPMessageListener, IWifiState {

    /**
     * Full device id used for exact matching; the two-argument constructor keeps it only when the
     * input has exactly 12 characters, otherwise it is null.
     */
    private final String originalCid;

    private ClientUDP.JFG_PONG pong;
    private ClientUDP.JFG_F_PONG fpong;
    /**
     * String that BindUtils.getDigitsString derives from the cid; in SSID mode it is the ping
     * target and any reply cid ending with it is accepted.
     */
    private String cidInDigits;
    private boolean isSSid;
    private long timeout = 3000;
    /**
     * Handle of the timed ping sequence from start(); disposing it also cancels the pending
     * timeout failure.
     */
    private Disposable disposable;
    private WifiResultBR wifiResultBR;
    private PingListener pingListener;

    /**
     * Leaves isSSid false and cidInDigits null, so pings target the full cid and replies must
     * match it exactly.
     */
    public PingDevice(String cid) {
        this.originalCid = cid;
    }

    /**
     * SSID mode: for an input that is not 12 characters long originalCid becomes null, so replies
     * are matched on the digit suffix alone.
     */
    public PingDevice(String cid, boolean isSSID) {
        this.cidInDigits = BindUtils.getDigitsString(cid);
        this.isSSid = isSSID;
        if (cid != null && cid.length() == 12) {
            this.originalCid = cid;
        } else {
            this.originalCid = null;
        }
    }

    public ClientUDP.JFG_PONG getPong() {
        return pong;
    }

    public ClientUDP.JFG_F_PONG getFpong() {
        return fpong;
    }

    /**
     * Exceptions are swallowed because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, for example when fails() runs before register() or after
     * stop().
     */
    private void unregister() {
        try {
            ContextUtils.getContext().unregisterReceiver(wifiResultBR);
        } catch (Exception ignore) {
        }
    }

    /**
     * Drops any earlier receiver first, so repeated start() calls leave a single registration; the
     * new receiver reports back to this object through IWifiState.
     */
    private void register() {
        try {
            unregister();
            wifiResultBR = new WifiResultBR();
            wifiResultBR.setWifiResultListener(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            ContextUtils.getContext().registerReceiver(wifiResultBR, filter);
        } catch (Exception ignore) {
        }
    }

    public void setPingListener(PingListener pingListener) {
        this.pingListener = pingListener;
    }

    /**
     * Equality depends only on originalCid, so two SSID-mode instances built from non-12-character
     * cids both hold null and compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PingDevice that = (PingDevice) o;

        return originalCid != null ? originalCid.equals(that.originalCid) : that.originalCid == null;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Reached only from the reply callbacks once both replies are stored; the timer is disposed
     * first so fails(CODE_TIMEOUT) cannot fire afterwards. The portrait takes cid and net from the
     * pong and mac, version, ip, port and os from the f-pong.
     */
    private void onSuccess() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        removeListener();
        unregister();
        BindUtils.DevicePortrait portrait = new BindUtils.DevicePortrait();
        if (pong != null) {
            LogUtils.i("成功 结束Ping " + pong.mCid);
            portrait.cid = pong.mCid;
            portrait.net = pong.mNet;
        }
        if (fpong != null) {
            portrait.mac = fpong.mac;
            portrait.version = fpong.version;
            portrait.ip = fpong.mIp;
            portrait.port = fpong.mPort;
            portrait.os = fpong.os;
        }
        if (pingListener != null) {
            pingListener.onSuccess(portrait);
        }
    }

    /**
     * Performs the same teardown as onSuccess for the Wi‑Fi precondition failures and the timeout;
     * the listener receives only the code.
     */
    private void fails(int code) {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        removeListener();
        unregister();
        LogUtils.w("失败 结束Ping code:" + code);
        if (pingListener != null) {
            pingListener.onFailed(code);
        }
    }

    private void removeListener() {
        ClientUDP.getInstance().removeUDPMsgListener(this);
    }

    /**
     * Sends count f-pings spaced delayMilliSecond apart, the first one immediately; for example,
     * count 3 with delay 500 sends at 0, 500 and 1000 ms. No timer or receiver is set up and the
     * subscription is not stored, so stop() cannot cancel it, and replies surface only through the
     * LocalFPong posts in JfgMsgFPong.
     */
    public void getLocalFping(int count, long delayMilliSecond) {
        ClientUDP.getInstance().setCid(isSSid ? cidInDigits : originalCid);
        ClientUDP.getInstance().removeUDPMsgListener(this);
        ClientUDP.getInstance().addUDPMsgListener(this);
        Observable.intervalRange(0, count, 0, delayMilliSecond, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                ClientUDP.getInstance().sendFPing();
                LogUtils.e("send Fping " + aLong);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Clears both replies so that a restart waits for fresh ones instead of succeeding on stale
     * data.
     */
    public void start() {
        pong = null;
        fpong = null;
        WifiManager manager = NetUtils.getWifiManager(ContextUtils.getContext());
        // This failure happens before register(), so the unregister inside fails() finds no
        // receiver and its exception is swallowed.
        if (!manager.isWifiEnabled()) {
            fails(CODE_WIFI_DISABLED);
            return;
        }
        WifiInfo wifiInfo = manager.getConnectionInfo();
        // Requires a completed supplicant association and the enabled state; otherwise it fails
        // with CODE_WIFI_DIS_STABLE without sending anything.
        if (wifiInfo == null || wifiInfo.getSupplicantState() != SupplicantState.COMPLETED || manager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            LogUtils.w("wifi还没稳定，或者没有wifi:" + wifiInfo);
            fails(CODE_WIFI_DIS_STABLE);
            return;
        }

        register();
        LogUtils.i("isSSid " + isSSid + " 开始Ping  " + (isSSid ? cidInDigits : originalCid));
        // In SSID mode the digit string is the ping target; otherwise the full cid is.
        ClientUDP.getInstance().setCid(isSSid ? cidInDigits : originalCid);
        ClientUDP.getInstance().removeUDPMsgListener(this);
        ClientUDP.getInstance().addUDPMsgListener(PingDevice.this);
        // Cancels an earlier run's timer so its timeout cannot end this new attempt.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Timeline on a new thread: three pings at once, three f-pings at about 300 ms, then
        // fails(CODE_TIMEOUT) at about 6.3 s unless onSuccess or stop() has disposed the chain
        // first.
        disposable = Observable.just("good").subscribeOn(Schedulers.newThread())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        ClientUDP.getInstance().sendPing();
                        ClientUDP.getInstance().sendPing();
                        ClientUDP.getInstance().sendPing();
                        return s;
                    }
                }).delay(300, TimeUnit.MILLISECONDS).doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                        ClientUDP.getInstance().sendFPing();
                        ClientUDP.getInstance().sendFPing();
                        ClientUDP.getInstance().sendFPing();
                    }
                }).delay(6, TimeUnit.SECONDS).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        fails(CODE_TIMEOUT);
                    }
                });

    }

    /**
     * Cancels the timer and detaches without calling either listener method; pong and fpong keep
     * their values until the next start().
     */
    public void stop() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        removeListener();
        try {
            ContextUtils.getContext().unregisterReceiver(wifiResultBR);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void JfgMsgPong(ClientUDP.JFG_PONG pong) {
        if (this.pong != null)
            return;
        if (pong.mCid == null)
            return;
        if (isSSid) {
            if (pong.mCid.equals(originalCid) || pong.mCid.endsWith(cidInDigits)) {
                this.pong = pong;
                if (fpong != null) {
                    onSuccess();
                }
            }
        } else {
            if (pong.mCid.equals(originalCid)) {
                this.pong = pong;
                if (fpong != null) {
                    onSuccess();
                }
            }
        }
    }

    @Override
    public void JfgMsgFPong(ClientUDP.JFG_F_PONG fpong) {

        // Uses the same first-match and suffix rules as JfgMsgPong, applied to the f-pong.
        if (this.fpong == null && fpong.mCid != null) {
            if (isSSid) {
                if (fpong.mCid.equals(originalCid) || fpong.mCid.endsWith(cidInDigits)) {
                    LogUtils.d("f_ping成功");
                    this.fpong = fpong;
                    if (this.pong != null) {
                        onSuccess();
                    }
                }
            } else {
                if (fpong.mCid.equals(originalCid)) {
                    LogUtils.d("f_ping成功");
                    this.fpong = fpong;
                    if (this.pong != null) {
                        onSuccess();
                    }
                }
            }
        }
        // Runs for every f-pong, matching or not and even after one has been stored, so RxBus
        // subscribers see each device that answers.
        RxBus.get().send(new LocalFPong(fpong));
    }

    @Override
    public void JfgMsgFAck(ClientUDP.JFG_F_ACK f_ack) {

    }

    @Override
    public void JfgMsgBellPress(ClientUDP.JFG_DOORBELL_PRESS msg) {

    }

    @Override
    public void JfgMsgSetWifiRsp(ClientUDP.JFG_RESPONSE responseMsg) {

    }


    @Override
    public void onScanResult(Context context, Intent intent) {

    }

    /**
     * Wi‑Fi changes are forwarded as a payload-free EventWifiChange; the Intent itself is not
     * passed on.
     */
    @Override
    public void onNetworkStateChanged(Context context, Intent intent) {
        RxBus.get().send(new EventWifiChange());
    }

    @Override
    public void onNetworkIdChanged(Context context, Intent intent) {
        RxBus.get().send(new EventWifiChange());
    }

    @Override
    public void onRssiChanged(Context context, Intent intent) {

    }

    @Override
    public void onSupplicantStateChanged(Context context, Intent intent) {
        RxBus.get().send(new EventWifiChange());
    }

    @Override
    public void onWifiStateChanged(Context context, Intent intent) {
        RxBus.get().send(new EventWifiChange());
    }

    private static final class EventWifiChange {

    }

    /**
     * Filters raw Wi‑Fi broadcasts before forwarding them to its IWifiState. With the filter from
     * register(), supplicant connection change broadcasts match no branch and are dropped.
     */
    public class WifiResultBR extends BroadcastReceiver implements ISetWifiListener {

        private IWifiState resultListener;

        @Override
        public void setWifiResultListener(IWifiState resultListener) {
            this.resultListener = resultListener;
            LogUtils.d("setWifiResultListener:" + resultListener);
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Any exception, such as a missing NetworkInfo extra, is swallowed so that a malformed
            // broadcast ends quietly.
            try {
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                    if (resultListener != null) {
                        resultListener.onScanResult(context, intent);
                    }
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    // Forwarded only when the extra info holds a real name: empty, "<unknown
                    // ssid>" and "0x" values are skipped.
                    NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    String ssid = netInfo.getExtraInfo();
                    if (!TextUtils.isEmpty(ssid) && !TextUtils.equals(ssid, "<unknown ssid>") && !TextUtils.equals(ssid, "0x")) {
                        if (resultListener != null) {
                            resultListener.onNetworkStateChanged(context, intent);
                        }
                    }
                } else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
                    if (resultListener != null) {
                        resultListener.onRssiChanged(context, intent);
                    }
                } else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(intent.getAction())) {
                    // network id changes are ignored
                } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    // Intermediate handshake states are dropped, so the listener sees only settled
                    // states such as COMPLETED or DISCONNECTED.
                    SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    if (isHandshakeState(state)) {
                        return;
                    }
                    if (resultListener != null) {
                        resultListener.onSupplicantStateChanged(context, intent);
                    }
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    if (resultListener != null) {
                        resultListener.onWifiStateChanged(context, intent);
                    }
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * An unlisted state throws IllegalArgumentException, and a null state throws
         * NullPointerException in the switch; onReceive's catch swallows both, so the broadcast is
         * ignored.
         */
        private boolean isHandshakeState(SupplicantState state) {
            switch (state) {
                case AUTHENTICATING:
                case ASSOCIATING:
                case ASSOCIATED:
                case FOUR_WAY_HANDSHAKE:
                case GROUP_HANDSHAKE:
                    return true;
                case COMPLETED:
                case DISCONNECTED:
                case INTERFACE_DISABLED:
                case INACTIVE:
                case SCANNING:
                case DORMANT:
                case UNINITIALIZED:
                case INVALID:
                    return false;
                default:
                    throw new IllegalArgumentException("Unknown supplicant state");
            }
        }
    }

    public interface PingListener {

        void onSuccess(BindUtils.DevicePortrait portrait);


        /**
         * The codes passed from this class are CODE_WIFI_DISABLED, CODE_WIFI_DIS_STABLE and
         * CODE_TIMEOUT.
         */
        void onFailed(int code);
    }

    public static final class EventFPong {

        public ClientUDP.JFG_F_PONG fpong;

        public EventFPong(ClientUDP.JFG_F_PONG fpong) {
            this.fpong = fpong;
        }
    }

    /**
     * Wraps an f-pong for RxBus and Parcel transport; equality and toString use only the reply
     * cid, so two replies from the same device compare equal even when their other fields differ.
     */
    public static class LocalFPong implements Parcelable {

        public ClientUDP.JFG_F_PONG fpong;

        public LocalFPong(ClientUDP.JFG_F_PONG fpong) {
            this.fpong = fpong;
        }

        @Override
        public String toString() {
            return fpong.mCid;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof LocalFPong) {
                LocalFPong that = (LocalFPong) obj;
                return that.fpong.mCid.equals(fpong.mCid);
            }
            return false;
        }


        public static final Creator<LocalFPong> CREATOR = new Creator<LocalFPong>() {
            @Override
            public LocalFPong createFromParcel(Parcel source) {
                return new LocalFPong(source);
            }

            @Override
            public LocalFPong[] newArray(int size) {
                return new LocalFPong[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Delegates to the f-pong's own Parcelable form, which the reading constructor
            // restores with the JFG_F_PONG class loader.
            dest.writeParcelable(this.fpong, flags);
        }

        protected LocalFPong(Parcel in) {
            this.fpong = in.readParcelable(ClientUDP.JFG_F_PONG.class.getClassLoader());
        }
    }

}
