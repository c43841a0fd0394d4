/*
 * Runs one wifi scan for device binding and reports the outcome to the context's action listener.
 * startAction checks that wifi is on, registers this state for wifi broadcasts and queues two
 * messages on its own handler: an immediate scan request and a timeout. A scan broadcast reaching
 * onScanResult clears the timeout, then reports either a failure code or the matching results. If
 * the timeout fires first, the cached scan results are read instead. stopAction unregisters the
 * state and quits the handler's looper, and the next startAction builds a new one.
 */
package com.prinono.conring.bind;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.telberix.agreement.utils.BindUtils;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.MtaManager;
import com.prinono.conring.engine.MyService;
import com.ys.module.log.LogUtils;

import java.util.List;

public class ScanState<T> extends ABindState implements Handler.Callback {
    private static final String TAG = "ScanState";
    /**
     * Handler returned by startLooper with this class as its callback, so every scan and timeout
     * message lands in handleMessage; it is replaced after stopAction quits its looper.
     */
    private Handler handler;
    //没有得到队列
    public static final int FAILED_NO_RAW_LIST = 0;
    //没有得到设备符合判定的设备列表
    public static final int FAILED_NO_DEVICES = 1;
    //上次网络事件未能理会，便超时
    public static final int FAILED_OVER_TIME = 2;
    //wifi打开事件
    public static final int ACTION_WIFI_ENABLED = 3;
    //wifi未开启
    public static final int FAILED_WIFI_DISABLED = -1;
    /**
     * Private handler codes, kept apart from the public result codes above: ACTION_WIFI_ENABLED is
     * passed to onDoAction, and the FAILED_ codes are passed to onActionFailed.
     */
    private final static int MSG_SCAN_OVER_TIME = 1;
    private final static int MSG_START_TO_SCAN = 2;

    private static final String SCAN_S = "scanSuccess";
    private static final String SCAN_F = "scanFailed";

    /**
     * If no scan broadcast arrives within 20000 ms, the timeout first tries the cached scan
     * results and only then fails, with FAILED_OVER_TIME unless the cached list is empty.
     */
    private static final long SCAN_TIME_OUT_DELAY = 20000;
    /**
     * Only the value 13 changes behaviour: onScanResult then passes the unfiltered list.
     */
    private int deviceType;
    /**
     * Set by stopAction once the looper is quit; startAction checks it so that it builds a fresh
     * handler before posting.
     */
    private boolean looperQuit;
    /**
     * Written by getResultDirectly so the timeout path knows FAILED_NO_RAW_LIST was already
     * reported and must not also send FAILED_OVER_TIME.
     */
    private boolean rawListMissing;

    /**
     * The looper starts in the constructor, so the state can take startAction without further
     * setup.
     */
    public ScanState(int deviceType) {
        handler = startLooper("scan_thread", this);
        this.deviceType = deviceType;
    }

    /**
     * Wifi must be enabled before anything is registered; otherwise FAILED_WIFI_DISABLED is
     * reported and no listener, start callback or message is set up.
     */
    @Override
    public void startAction(Object... obj) {
        LogUtils.d("ScanState: startAction");
        if (looperQuit) {
            handler = startLooper("scan_thread", this);
            looperQuit = false;
        }
        // The connection info is handed to MyService before the wifi check, so it is recorded even
        // when the scan cannot start.
        MyService.setConectctNet(getAContext().getWifiManager().getConnectionInfo());
        if (!getAContext().getWifiManager().isWifiEnabled()) {
            getAContext().getActionListener().onActionFailed(this, FAILED_WIFI_DISABLED);
            return;
        }
        // Registering before the scan request is posted means the broadcast it triggers is routed
        // back to onScanResult.
        getAContext().getSetWifiListener().setWifiResultListener(this);
        getAContext().getActionListener().onActionStart(this);
        // The scan itself runs on the handler's looper in handleMessage. The timeout queued next
        // is also what onWifiStateChanged uses to tell that a scan is still pending.
        handler.sendEmptyMessage(MSG_START_TO_SCAN);
        //发现没相应，则相当于扫描失败
        handler.sendEmptyMessageDelayed(MSG_SCAN_OVER_TIME, SCAN_TIME_OUT_DELAY);
    }

    @Override
    public void stopAction() {
        // Clearing the listener stops further broadcasts reaching this state. quit then drops any
        // queued scan or timeout message, and looperQuit makes the next startAction start a new
        // looper, because a quit looper accepts no new messages.
        if (getAContext() != null && getAContext().getSetWifiListener() != null) {
            getAContext().getSetWifiListener().setWifiResultListener(null);
        }
        LogUtils.d("ScanState: stopAction");
        //去掉扫描超时的message
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            looperQuit = true;
        }
    }

    /**
     * Reads the results the WifiManager already holds without starting a scan, filters them with
     * transformDogList against the context pattern and reports them wrapped in ScanObject. It
     * returns true only when that report was made. An empty raw list is reported here as
     * FAILED_NO_RAW_LIST, but an empty filtered list is left to the caller. Unlike onScanResult,
     * deviceType 13 is filtered too.
     */
    private boolean getResultDirectly() {
        List<ScanResult> resultList = getAContext().getWifiManager().getScanResults();
        rawListMissing = resultList == null || resultList.size() == 0;
        if (rawListMissing) {
            getAContext().getActionListener().onActionFailed(this, FAILED_NO_RAW_LIST);
            LogUtils.d("no raw list");
            dump();
            return false;
        }
        resultList = BindUtils.transformDogList(resultList, getAContext().getPattern());
        if (resultList != null && resultList.size() != 0) {
            getAContext().getActionListener().onDoAction(this, new ScanObject(resultList));
            return true;
        } else {
            LogUtils.d("no device list");
            return false;
        }
    }

    /**
     * Logs whether coarse location permission is granted and whether GPS is on; it is called each
     * time the raw scan list comes back empty.
     */
    private void dump() {
        //权限是否允许，位置是否打开
        LogUtils.d("check phone state:");
        LogUtils.d("位置权限开？" + hasPermission(ContextUtils.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION));
        LogUtils.d("isGPSOpen？" + BindUtils.isGPSOpen(ContextUtils.getContext()));
    }

    /**
     * Returns true only when checkSelfPermission gives PERMISSION_GRANTED.
     */
    public boolean hasPermission(Context context, String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onScanResult(Context context, Intent intent) {
        super.onScanResult(context, intent);
        // Removing every queued message cancels a pending timeout so it cannot fire after this
        // result. It also makes onWifiStateChanged ignore later wifi events.
        handler.removeCallbacksAndMessages(null);
        List<ScanResult> resultList = getAContext().getWifiManager().getScanResults();

        if (resultList == null || resultList.size() == 0) {
            getAContext().getActionListener().onActionFailed(this, FAILED_NO_RAW_LIST);
            LogUtils.d("no raw list");
            dump();
            MtaManager.trackCustomEvent(getAContext().getContext(), SCAN_F);
            // Each failure branch clears the wifi listener, ending delivery of further broadcasts
            // to this state.
            getAContext().getSetWifiListener().setWifiResultListener(null);
            return;
        }
        //该设备类型直接返回全部扫描结果，不做过滤
        if(deviceType == 13){
            // The raw List is passed directly, not wrapped in ScanObject, so the listener receives
            // a different payload type for this device type.
            getAContext().getActionListener().onDoAction(this, resultList);
            return;
        }
        // Only results that transformDogList keeps for the context pattern remain. For example, if
        // none of ten raw results match, FAILED_NO_DEVICES is reported.
        resultList = BindUtils.transformDogList(resultList, getAContext().getPattern());
        if (resultList == null || resultList.size() == 0) {
            getAContext().getActionListener().onActionFailed(this, FAILED_NO_DEVICES);
            MtaManager.trackCustomEvent(getAContext().getContext(), SCAN_F);
            LogUtils.d("no device list");
            getAContext().getSetWifiListener().setWifiResultListener(null);
            return;
        }

        if (resultList.size() == 0 && getResultDirectly()) {
            LogUtils.d("get cache resultList");
            getAContext().getSetWifiListener().setWifiResultListener(null);
            return;
        }
        // The success path leaves the wifi listener registered, unlike the failure branches above.
        getAContext().getActionListener().onDoAction(this, new ScanObject(resultList));
        MtaManager.trackCustomEvent(getAContext().getContext(), SCAN_S);
    }

    @Override
    public void onNetworkStateChanged(Context context, Intent intent) {
        super.onNetworkStateChanged(context, intent);
    }


    @Override
    public void onNetworkIdChanged(Context context, Intent intent) {
        super.onNetworkIdChanged(context, intent);
    }

    @Override
    public void onSupplicantStateChanged(Context context, Intent intent) {
        super.onSupplicantStateChanged(context, intent);
    }

    @Override
    public void onWifiStateChanged(Context context, Intent intent) {
        super.onWifiStateChanged(context, intent);
        //扫描失败需要在此获取状态，以此判定是wifi开闭导致的扫描失败，还是扫描失败
        if (!handler.hasMessages(MSG_SCAN_OVER_TIME)) {
            // With no timeout pending, no scan is running: none was started, a result already
            // arrived, or the timeout has fired.
            return;
        }
        // A missing extra defaults to WIFI_STATE_DISABLED and is reported as a failure; the
        // enabling and disabling transitional states report nothing.
        int state = intent.getIntExtra(
                WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
        //wifi未开启
        if (state == WifiManager.WIFI_STATE_DISABLED) {
            getAContext().getActionListener().onActionFailed(this, FAILED_WIFI_DISABLED);
        } else if (state == WifiManager.WIFI_STATE_ENABLED) {
            getAContext().getActionListener().onDoAction(this, ACTION_WIFI_ENABLED);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_TO_SCAN:
                LogUtils.d("scanState: MSG_START_TO_SCAN");
                // Wifi is checked again because it may have been turned off between startAction
                // and this message.
                if (!getAContext().getWifiManager().isWifiEnabled()) {
                    getAContext().getActionListener().onActionFailed(this, FAILED_WIFI_DISABLED);
                    return true;
                }
                LogUtils.d("scanState: start to scan");
                // The results arrive later as a SCAN_RESULTS_AVAILABLE broadcast into
                // onScanResult.
                getAContext().getWifiManager().startScan();
                break;
            case MSG_SCAN_OVER_TIME:
                // Falls back to the cached results; true means they were already reported as a
                // success.
                if(getResultDirectly()){
                    LogUtils.d("get cache resultList");
                    return true;
                }
                if (!rawListMissing) {
                    getAContext().getActionListener().onActionFailed(this, FAILED_OVER_TIME);
                }
                // Tracked as a failed scan both when the raw list was missing and when nothing
                // matched the pattern.
                MtaManager.trackCustomEvent(getAContext().getContext(), SCAN_F);
                break;
        }
        return true;
    }


    /**
     * Wraps the filtered results given to onDoAction.
     */
    public static class ScanObject {
        public List<ScanResult> resultList;

        public ScanObject(List<ScanResult> resultList) {
            this.resultList = resultList;
        }
    }

    /**
     * Maps the five authentication and handshake supplicant states to true, the other listed
     * states to false, and throws for any other value.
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
