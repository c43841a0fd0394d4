/*
 * Asks the device identified by cid to scan for Wi-Fi and collects the networks it reports back
 * over UDP. start clears the list, resubscribes to RxBus WifiResult events, registers as a
 * raw-data listener on the ClientUDP singleton and broadcasts a scan request. onData turns each
 * matching scan response into a WifiResult and keeps the new ones. Once entries arrive spaced
 * apart, it posts one on RxBus, and the subscription then gives the whole list to the
 * GetWifiListener. stop unregisters the listener and disposes the subscription.
 */
package com.prinono.conring.bind;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telberix.agreement.rxUtils.RxBus;
import com.telberix.agreement.rxUtils.RxEvent;
import com.prinono.conring.engine.ClientUDP;
import com.ys.module.log.LogUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 获得设备扫描wifi结果
 */
public class GetWifiInfoFromDevice implements ClientUDP.RawDataListener {

    /**
     * Used both to filter incoming responses and as the cid set on ClientUDP before sending.
     */
    private final String cid;
    private Disposable disposable;
    /**
     * Read only when a result is delivered, so it can be set after start as long as it is set
     * before the first delivery.
     */
    private GetWifiListener getWifiListener;
    /**
     * Replaced on each start, so results from earlier start calls do not remain. EventWifiResult wraps this same
     * list, not a copy.
     */
    private ArrayList<WifiResult> result = new ArrayList<>();
    /**
     * 0 means no entry has been stamped since the last start.
     */
    private long time = 0;

    public GetWifiInfoFromDevice(String cid) {
        this.cid = cid;
    }

    public void setGetWifiListener(GetWifiListener getWifiListener) {
        this.getWifiListener = getWifiListener;
    }

    public void start() {
        initResult();
        ClientUDP.getInstance().setCid(cid);
        ClientUDP.getInstance().removeRawDataListenerList(this);
        ClientUDP.getInstance().addRawDataListenerList(this);
        ClientUDP.JFG_SCAN_WIFI_REQ scanReq = new ClientUDP.JFG_SCAN_WIFI_REQ(cid);
        try {
            // Sent to the broadcast address on ClientUDP.PORT. If the address cannot be resolved,
            // the error is only printed, and the timeout later reports onFailed(-1) unless results
            // come in.
            ClientUDP.getInstance().send(scanReq.getBytes(), InetAddress.getByName("255.255.255.255"), ClientUDP.PORT, 3);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

    }

    private void initResult() {
        time = 0;
        result = new ArrayList<>();
        if (disposable != null) {
            disposable.dispose();
        }
        // Restarting disposes the earlier subscription. If no WifiResult event arrives within 10
        // s, the results collected so far go to onSuccess, or onFailed(-1) when there are none.
        disposable = RxBus.get().toObservable(WifiResult.class).timeout(10, TimeUnit.SECONDS)
                .subscribe(new Consumer<WifiResult>() {
                    @Override
                    public void accept(WifiResult event) throws Exception {
                        if (getWifiListener != null) {
                            getWifiListener.onSuccess(new EventWifiResult(result));
                        }
                        LogUtils.d("获取wifi成功:" + new Gson().toJson(event));
                        // Throwing from onNext ends the subscription through the error consumer,
                        // which ignores anything but a timeout, so each start delivers onSuccess
                        // at most once.
                        throw new RxEvent.HelperException("");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof TimeoutException) {
                            LogUtils.d("获取wifi失败 超时:");
                            if (getWifiListener != null) {
                                if (result.isEmpty()) {
                                    getWifiListener.onFailed(-1);
                                } else {
                                    getWifiListener.onSuccess(new EventWifiResult(result));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * After disposal, no listener callback arrives; the collected list is kept until the next
     * start.
     */
    public void stop() {
        ClientUDP.getInstance().removeRawDataListenerList(this);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onData(ClientUDP.JFGCFG_HEADER header, byte[] data) {
        if (TextUtils.equals(header.mCid, cid) && header.mMsgid == ClientUDP.MSG_SCAN_WIFI_RSP) {
            ClientUDP.JFG_SCAN_WIFI_RSP jfgScanWifiRsp = new ClientUDP.JFG_SCAN_WIFI_RSP(data);
            WifiResult wifiResult = new WifiResult();
            wifiResult.rssi = jfgScanWifiRsp.mRssi;
            wifiResult.ssid = jfgScanWifiRsp.mSSID;
            wifiResult.security = jfgScanWifiRsp.mSecurity;
            // contains relies on WifiResult.equals, which compares rssi and security too, so the
            // same SSID with a different rssi is kept as a separate entry.
            if (result != null && !result.contains(wifiResult)) {
                result.add(wifiResult);
                // An event goes out only when a new entry arrives more than 100 ms after the
                // stamp; closer entries just move the stamp. With entries at 0, 50 and 200 ms, the
                // third triggers onSuccess with all three. Entries that all come closer together
                // reach onSuccess at the timeout.
                if (System.currentTimeMillis() - time > 100 && time != 0) {
                    RxBus.get().send(wifiResult);
                } else {
                    time = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * One network from a device scan response. Two entries are equal only when ssid, rssi and
     * security all match, and hashCode agrees with that.
     */
    public static final class WifiResult {
        public String ssid;

        public short rssi;

        public short security;

        @Override
        public String toString() {
            return "WifiResult{" +
                    "ssid='" + ssid + '\'' +
                    ", rssi=" + rssi +
                    ", security=" + security +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            WifiResult that = (WifiResult) o;

            if (rssi != that.rssi) return false;
            if (security != that.security) return false;
            return ssid != null ? ssid.equals(that.ssid) : that.ssid == null;
        }

        @Override
        public int hashCode() {
            int result = ssid != null ? ssid.hashCode() : 0;
            result = 31 * result + (int) rssi;
            result = 31 * result + (int) security;
            return result;
        }
    }

    /**
     * Holds the collector's live list rather than a snapshot.
     */
    public static final class EventWifiResult {
        public EventWifiResult(ArrayList<WifiResult> arrayList) {
            this.arrayList = arrayList;
        }

        public ArrayList<WifiResult> arrayList;

    }

    public interface GetWifiListener {

        /**
         * Called with -1 when the timeout passes with no results.
         */
        void onFailed(int errorCode);

        void onSuccess(EventWifiResult wifiResult);
    }

}
