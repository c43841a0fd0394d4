/*
 * Runs the AP binding flow as a set of states held in a BinderContext: scan, connect to the device
 * AP, ping, set WiFi and bind. The constructor calls start, which registers a WiFi broadcast
 * receiver, and then init, which hands that receiver to the context and adds the states. As each
 * state reports through the ActionListener callbacks, the finished state is removed and the next
 * current state is started. Along the way the receiver's listener is pointed at it, UDP listeners
 * are added, and states that are RequestCallbacks are registered with MyService. stop ends every
 * state, unregisters the receiver and drops the references.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.telberix.agreement.listener.RequestCallback;
import com.telberix.agreement.msgpack.bean.MsgClientPost;
import com.prinono.conring.activity.device.addDevice.bean.DevType;
import com.prinono.conring.bind.AContext;
import com.prinono.conring.bind.BindUtilsChild;
import com.prinono.conring.bind.BindView;
import com.prinono.conring.bind.BinderContext;
import com.prinono.conring.bind.BindingState;
import com.prinono.conring.bind.ConnectApState;
import com.prinono.conring.bind.IBindState;
import com.prinono.conring.bind.IContext;
import com.prinono.conring.bind.IWifiState;
import com.prinono.conring.bind.PingInfoState;
import com.prinono.conring.bind.ScanState;
import com.prinono.conring.bind.SetWifiState;
import com.prinono.conring.bind.WifiResultBR;
import com.prinono.conring.engine.MyService;
import com.ys.module.log.LogUtils;

import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

public class BinderHandler implements IContext.ActionListener {

    private Context context;
    private BindView bindView;
    private Pattern pattern;
    private DevType type;
    private IWifiState iWifiState;
    private WifiResultBR wifiResultBR;
    private BinderContext binderContext;

    /**
     * start must run before init, because init passes the receiver created in start to the
     * BinderContext.
     */
    public BinderHandler(Context context, BindView bindView, Pattern pattern) {
        this.context = context;
        this.bindView = bindView;
        this.pattern = pattern;
        start();
        init();
    }

    public BinderHandler(Context context,BindView bindView, Pattern pattern, DevType type) {
        this.context = context;
        this.bindView = bindView;
        this.pattern = pattern;
        this.type = type;
        start();
        init();
    }

    public BinderContext getBinderContext(){
        return binderContext;
    }

    private void init() {
        binderContext = new BinderContext(context);
        binderContext.setSetWifiListener(wifiResultBR);
        binderContext.setPattern(pattern);
        binderContext.setBindDevType(type);
        ScanState scanState = new ScanState(bindView.getDeviceType());
        ConnectApState connectApState = new ConnectApState();
        SetWifiState setWifiState = new SetWifiState();
        BindingState bindingState = new BindingState();
        PingInfoState pingInfoState = new PingInfoState();

        // iWifiState is assigned only here, after start has already set the receiver's listener
        // from it. The receiver is later pointed at each state as it starts.
        iWifiState = scanState;

        binderContext.setActionListener(this);

        // States are added in the reverse of the order the flow runs them. onDoAction removes each
        // finished state and then treats getCurrentState as the next step.
        binderContext.addState(bindingState);
        binderContext.addState(setWifiState);
        binderContext.addState(pingInfoState);
        binderContext.addState(connectApState);
        binderContext.addState(scanState);

    }

    public void start() {

        if (wifiResultBR == null) {
            wifiResultBR = new WifiResultBR();
        }
        // A repeated start reuses the existing receiver and registers it again with the same set
        // of WiFi actions.
        wifiResultBR.setWifiResultListener(iWifiState);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        context.registerReceiver(wifiResultBR, filter);

    }

    public void stop() {
        Log.e("BINDERHANDLER", "stop:--------------------");
        Stack<IBindState> stateStack = binderContext == null ? null : binderContext.getStateStack();
        if (stateStack != null) {
            // Each state is stopped inside its own try block, so an exception in one does not
            // prevent the rest from stopping.
            for (IBindState iBindState : stateStack) {
                try {
                    iBindState.stopAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if (wifiResultBR != null) {
                wifiResultBR.setWifiResultListener(null);
                context.unregisterReceiver(wifiResultBR);
                wifiResultBR = null;
            }
        } catch (Exception e) {

        }
        // After these are nulled, callbacks that check bindView skip their UI updates.
        bindView = null;
        context = null;
        binderContext = null;
    }

    @Override
    public void onDoAction(IBindState state, Object object) {
        LogUtils.d("onDoAction: " + state + " " + object);
        if (state instanceof ScanState) {
            // A null scan result is reported to the view as scanFailed(-1).
            if (object == null) {
                LogUtils.d("object is null");
                if(bindView != null){
                    bindView.scanFailed(-1);
                }
                return;
            }
            if (object instanceof ScanState.ScanObject) {
                ScanState.ScanObject scanObject = (ScanState.ScanObject) object;
                // The raw scan list is filtered with the pattern before it is shown. The current
                // state is stopped and the scan state removed, so scanning does not continue while
                // the user picks from the list.
                List resultList = BindUtilsChild.transformMyList(scanObject.resultList, pattern);
                LogUtils.d("resultList: " + resultList);
                if(binderContext != null) {
                    try {
                        IBindState currentState = binderContext.getCurrentState();
                        if(currentState != null){
                            currentState.stopAction();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogUtils.e("get current state stop action error:"+ex.getMessage());
                    }
                    try {
                        binderContext.removeState(state);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogUtils.e("bind context remove state error:"+ex.getMessage());
                    }
                }

                if(bindView != null){
                    bindView.scanFinish(resultList);
                }
                return;

            } else if (object instanceof List) {
                // A List result skips straight to WiFi setup: states are removed until
                // SetWifiState is current, which drops ping and AP connection. The loop relies on
                // a SetWifiState being present in the context.
                binderContext.removeState(state);
                while (true){
                    if(binderContext.getCurrentState() instanceof SetWifiState){
                        break;
                    }
                    binderContext.removeState(binderContext.getCurrentState());
                }
                binderContext.getCurrentState().startAction();
                if(bindView != null){
                    bindView.showSetWifiFragment();
                }
            }else if(object instanceof Integer){
            }
        }

        if (state instanceof PingInfoState) {
            // A ping result of 4 normally removes the ping state and reports connectApResult(7).
            // handle3G may first restart the flow instead.
            if (object instanceof Integer && (Integer) object == 4) {
                if(handle3G()){
                    return;
                }
                binderContext.removeState(state);
                wifiResultBR.setWifiResultListener((IWifiState) binderContext.getCurrentState());
                if(bindView != null){
                    bindView.connectApResult(7);
                }
            }
        }
        if (state instanceof ConnectApState) {
            // Only result 7 advances past AP connection. Other Integer results are ignored here;
            // failures come through onActionFailed.
            if (object instanceof Integer && (Integer) object == 7) {
                binderContext.removeState(state);
                binderContext.getCurrentState().startAction();
            }else  if(object instanceof Integer){

            }else {
                LogUtils.d("ConnectApState.."+object);
            }

        }

        if (state instanceof SetWifiState) {

            // When WiFi setup finishes, the next state is started with the same object and
            // registered as a MyService observer so it can receive server replies. Only the
            // ArrayObject path also repoints the WiFi receiver.
            if (object instanceof MsgClientPost.ArrayObject) {
                if (binderContext != null) {
                    binderContext.removeState(state);
                    wifiResultBR.setWifiResultListener((IWifiState) binderContext.getCurrentState());
                    LogUtils.d("setWifiFinish： " + object);
                    binderContext.getCurrentState().startAction(object);
                    if (binderContext.getCurrentState() instanceof RequestCallback) {
                        MyService.addObserver((RequestCallback) binderContext.getCurrentState());
                    } else {
                        LogUtils.d("ABindState god err happen");
                    }
                }
            } else if (object instanceof String) {
                binderContext.removeState(state);
                binderContext.getCurrentState().startAction(object);
                if (binderContext.getCurrentState() instanceof RequestCallback) {
                    MyService.addObserver((RequestCallback) binderContext.getCurrentState());
                } else {
                    LogUtils.d("ABindState god err happen");
                }
            }
        }
        if (state instanceof BindingState) {
            if(bindView != null && object instanceof Integer ) {
                Integer value = (Integer) object;
                bindView.bindingState(value);
                // Values 2 and 4 end binding, so the state's observer registration from the setup
                // or start path is removed. Other values only update the view.
                if (value == 2 ||
                        value == 4) {
                    MyService.delObserver((RequestCallback) state);
                }
            }

        }
    }

    /**
     * When the stored ping reply has mNet equal to 2, the current state and the one beneath it are
     * removed and the context is restarted. It returns true so that onDoAction skips its normal
     * advance.
     */
    private boolean handle3G() {
        AContext.CidPingInfo cidPingInfo = binderContext.getCidPingInfo();
        if(cidPingInfo != null && cidPingInfo.jfgPong != null && cidPingInfo.jfgPong.mNet == 2){
            binderContext.removeState(binderContext.getCurrentState());
            binderContext.removeState(binderContext.getCurrentState());
            binderContext.start();
            return true;
        }
        return false;
    }

    @Override
    public void onActionFailed(IBindState state, int failCode) {
        LogUtils.d("onFailed: " + state + " " + failCode);
        if (state instanceof ScanState) {
            if (bindView != null) {
                bindView.scanFailed(failCode);
            }
        }
        if (state instanceof ConnectApState) {

            if(bindView != null){
                bindView.connectApResult(failCode);
            }
            LogUtils.d("connectApResult： " +failCode);
        }
        if (state instanceof SetWifiState) {
            LogUtils.d("setWifiFailed： failcode ==>" + failCode);
            // For WiFi setup, fail code 5 reports the state's WiFi through deviceWifiChange, and
            // every other code goes to setWifiFailed.
            if (failCode == 5) {
                if(bindView != null){
                    bindView.deviceWifiChange(((SetWifiState) state).getWifi());
                }
            } else {
                if(bindView != null){
                    bindView.setWifiFailed(failCode);
                }
            }
        }
        if (state instanceof BindingState) {
            if(bindView != null){
                bindView.bindingState(failCode);
            }

            LogUtils.d("bindState： " + failCode);
        }
        if (state instanceof PingInfoState) {
            LogUtils.d("PingInfoStateFailed failcode =>" + failCode);
            // For ping, only codes 3 (pingOverTime) and 5 (deviceWifiChange) reach the view; other
            // codes are only logged.
            if (failCode == 3) {
                if(bindView != null){
                    bindView.pingOverTime();
                }
            } else if (failCode == 5) {
                if(bindView != null){
                    bindView.deviceWifiChange(((PingInfoState) state).getWifi());
                }
            }
        }
    }

    @Override
    public void onActionStart(IBindState state) {
        LogUtils.d("onActionStart: " + state);
        if (state instanceof ScanState) {
            if (bindView != null) {
                bindView.startScan();
            }
            LogUtils.d("startScan");
        }

        if (state instanceof ConnectApState) {
            // When AP connection or WiFi setup starts, the receiver and the UDP client are pointed
            // at getCurrentState. This assumes the state that started is the current one.
            wifiResultBR.setWifiResultListener((IWifiState) binderContext.getCurrentState());
            binderContext.getClientUdp().addIUdpListener(binderContext.getCurrentState());
            if(bindView != null) {
                bindView.startConnectAp();
            }
            LogUtils.d("startConnectAp");
        }

        if (state instanceof PingInfoState) {
            if(bindView != null) {
                bindView.startConnectAp();
            }
            LogUtils.d("startPingInfo");
        }

        if (state instanceof SetWifiState) {
            wifiResultBR.setWifiResultListener((IWifiState) binderContext.getCurrentState());
            binderContext.getClientUdp().addIUdpListener(binderContext.getCurrentState());

            if(bindView != null) {
                bindView.setWifiStart();
                LogUtils.d("setWifiStart");
            }
        }

        if (state instanceof BindingState) {
            if(bindView != null) {
                bindView.startBinding();
            }
            // The binding state registers with MyService here as well as from the WiFi setup
            // branch of onDoAction.
            if (binderContext.getCurrentState() instanceof RequestCallback) {
                MyService.addObserver((RequestCallback) binderContext.getCurrentState());
            } else {
                LogUtils.d("ABindState god err happen");
            }
        }

    }
}
