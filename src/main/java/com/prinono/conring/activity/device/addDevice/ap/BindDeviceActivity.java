/*
 * Runs the add-device flow for one device type: it picks the first page from the launching intent,
 * swaps fragments in rLayout_binding_container, and reacts to progress callbacks that
 * BinderHandler reports through BindView. BinderHandler and its shared BinderContext carry the
 * binding state and a cache (scan result, full cid, submit object) that the fragments and this
 * activity both read. When automatic joining of the device hotspot fails, the user is sent to the
 * system Wi-Fi settings and the flow resumes in onActivityResult. Wired devices are found by
 * collecting UDP pongs from RxBus, and the QR path asks the server for a random value over the
 * websocket. On finish the phone's earlier Wi-Fi network is re-enabled if needed.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.device.DevicePropsManager;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.MsgClientPost;
import com.telberix.agreement.msgpack.request.ReportRandomReq;
import com.telberix.agreement.msgpack.response.ReportRandomRsp;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.rxUtils.RxBus;
import com.telberix.agreement.utils.BindUtils;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.NetUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.device.addDevice.bean.DevType;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.bind.BindUtilsChild;
import com.prinono.conring.bind.BindView;
import com.prinono.conring.bind.BindingState;
import com.prinono.conring.bind.ConnectApState;
import com.prinono.conring.bind.IBindState;
import com.prinono.conring.bind.MyScanResult;
import com.prinono.conring.bind.PingDevice;
import com.prinono.conring.bind.SetWifiState;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.engine.ClientUDP;
import com.prinono.conring.engine.MyService;
import com.prinono.conring.util.ErrorCodeUtils;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.util.app.ActivityCollectorUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Acts as the BindView for BinderHandler and as the listener for the Wi-Fi guide, the search
 * fragment and the Wi-Fi submit fragment. Several callbacks can arrive off the UI thread, so the
 * ones that touch views or the progress dialog post that work with runOnUiThread.
 */
public class BindDeviceActivity extends BaseSessionActivity
        implements BindView, SubmitWifiInfoFragment.OnSubmitWifiInfoListener,
        GuideToSetWifiFragment.GuideSuerInterface, SearchDeviceFragment.OnSearchDeviceListener {
    /**
     * Public and static, so every instance shares this one value and any class can change it.
     */
    public static boolean ENTRANCE_FROM_HOME = true;

    //搜索中
    protected static final int SEARCHING_PAGE = 0;
    //选择设备
    protected static final int PICK_PAGE = 1;
    //设置WIfi
    protected static final int SETUP_WIFI_PAGE = 2;
    //绑定中
    protected static final int BINDING_PAGE = 3;
    //升级usoc
    protected static final int UPGRADE_USOC_PAGE = 4;
    //要不要加设备
    protected static final int OR_ADD_PAGE = 5;

    /**
     * Bound by ButterKnife; showFragment and several callbacks replace its title as the page
     * changes.
     */
    @butterknife.BindView(R.id.tb_title)
    TitleBar tb_title;
    /**
     * Found in init and kept hidden until checkScanSupport finds that the scanned device supports
     * QR binding.
     */
    private TextView tvUseQtcode;


    /**
     * Built in init with this activity as both context and view. It stays null when the intent has
     * no device type, which is why onDestroy checks it.
     */
    protected BinderHandler binderHandler;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_bind_device;
    }
    /**
     * Request code for the system Wi-Fi settings opened from the guide page; onActivityResult
     * routes it to setwifi.
     */
    private static final int FROM_WIFI_SETTING = 0xff;
    /**
     * Request code for the system Wi-Fi settings opened from the manual-connect dialog;
     * onActivityResult uses it to retry the hotspot step.
     */
    private static final int RESULT_CONNECT_HAND = 19;
    private SearchDeviceFragment searchDeviceFragment;
    /**
     * Created on the main thread with the activity, so delayed runnables posted here run on the UI
     * thread; onDestroy removes them all.
     */
    private Handler handler = new Handler();
    public DevType devType;
    /**
     * Set when the guide page is shown after a failed scan, so repeated scan failures do not
     * replace it again; setwifi clears it.
     */
    private boolean wifiSettingView;
    private WifiManager wifiManager;

    @Override
    protected void init() {
        // The application context is used for the Wi-Fi service so the manager is not tied to this
        // activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String from = getIntent().getStringExtra("from");
        // The device type is required by nearly every later step, so without it the activity
        // finishes at once and skips the rest of setup.
        devType = getIntent().getParcelableExtra("dev_serise");
        if (null == devType) {
            LogUtils.e("BindDeviceActivity:devType is null,will crash");
            finish();
            return;
        }

        // BinderHandler must exist before showFragment, because every page reads its
        // BinderContext.
        binderHandler = new BinderHandler(this, this, getPattern(), devType);
        // Launched from a QR scan ("from" equals "scan"): the flow opens the QR Wi-Fi form
        // directly instead of searching.
        if (from != null && from.equals("scan")) {
            showFragment(OR_ADD_PAGE);
        } else {
            showFragment(SEARCHING_PAGE);
        }
        LogUtils.d("this dev type : "+devType.toString()+" id is"+devType.getPreDevNameRes());
        tvUseQtcode =  findViewById(R.id.tv_use_qtcode);
        // Created here and cleared at the start of each wired search in OnSearchDevice.
        wiredDevs = new ArrayList<>();
    }

    @Override
    public int getDeviceType(){
        return devType.getTypeId();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
        dismissToast();
    }
    @Override
    protected void onDestroy() {
        // Tears down everything that could call back into a dead activity: the manual-connect
        // dialog, the bind handler, the pending retry posted in onActivityResult, the wired search
        // subscription and the global device listener.
        super.onDestroy();
        if (connectByHandDialog != null && connectByHandDialog.isShowing()) {
            connectByHandDialog.dismiss();
        }
        if (binderHandler != null) {
            binderHandler.stop();
        }
        handler.removeCallbacksAndMessages(null);
        if(wiredSearch != null && !wiredSearch.isDisposed()){
            wiredSearch.dispose();
        }
        DevicePropsManager.getInstance().setDeviceListener(null);
    }

    /**
     * Overridable hook. The default pattern is passed to BinderHandler when it is built in init.
     */
    protected Pattern getPattern() {
        return BindUtils.CYLAN_ALL;
    }



    /**
     * Devices with connect type 1 or with QR binding get this activity as the search listener, so
     * a search ends in OnSearchDevice. Any other type has its fragment given the shared
     * BinderContext instead.
     */
    private void showSearchDevFragment() {
        searchDeviceFragment = SearchDeviceFragment.newInstance();
        Bundle b = new Bundle();
        b.putInt("devType",devType.getTypeId());
        searchDeviceFragment.setArguments(b);
        Log.e("AAAAA", "showSearchDevFragment: " + devType.isQRBind());
        if (devType.getConnectType() == 1 || devType.isQRBind()) {
            searchDeviceFragment.setOnSearchDeviceListener(this);
        } else {
            searchDeviceFragment.setBinderContext(binderHandler.getBinderContext());
        }
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, when a plain commit would throw.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.rLayout_binding_container, searchDeviceFragment, "searchingFragment").commitAllowingStateLoss();
    }


    @Override
    public void showSetWifiFragment() {
        if (mProgressDialog.isShow()) {
            mProgressDialog.dismissDialog();
        }
        showFragment(SETUP_WIFI_PAGE);
    }

    /**
     * Values outside 0..6 are ignored. For accepted values the title comes from
     * R.array.addvideo_title at that index before the page is switched. PICK_PAGE and
     * UPGRADE_USOC_PAGE only change the title.
     */
    public void showFragment(int page) {
        if (page < SEARCHING_PAGE || page > 6) {
            return;
        }
        LogUtils.d("show Fragment : " + page);
        String title = getResources().getStringArray(R.array.addvideo_title)[page];
        tb_title.setTitle(title);
        switch (page) {
            case SEARCHING_PAGE:
                showSearchDevFragment();
                break;
            case PICK_PAGE:
                break;
            case SETUP_WIFI_PAGE:
                tvUseQtcode.setVisibility(View.GONE);
                if (null != connectByHandDialog && connectByHandDialog.isShowing()) {
                    connectByHandDialog.dismiss();
                }

                // If the Wi-Fi form is already resumed, it is kept so the user's input is not
                // wiped by a second instance.
                Fragment fragment = getSupportFragmentManager().
                        findFragmentByTag("submitWifiInfoFragment");
                if(fragment != null && fragment.isResumed()){
                    LogUtils.d("fragment is added");
                    break;
                }

                // The default SSID comes from the "key_full_cid" cache entry. A String is used as
                // is, a ScanResult gives its SSID without quotes, and anything else leaves it
                // empty.
                Object cacheObj = binderHandler.getBinderContext().getCache("key_full_cid");
                String defSsid = "";
                if (cacheObj != null) {
                    if (cacheObj instanceof String) {
                        defSsid = (String) cacheObj;
                    } else if (cacheObj instanceof ScanResult) {
                        defSsid = NetUtils.removeDoubleQuotes(((ScanResult) cacheObj).SSID);
                    }
                }

                SubmitWifiInfoFragment mSubmitWifiInfoFgt = SubmitWifiInfoFragment
                        .newInstance(defSsid, getIntent().getStringExtra("alias"), true);
                mSubmitWifiInfoFgt.setAContext(binderHandler.getBinderContext());
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.rLayout_binding_container, mSubmitWifiInfoFgt, "submitWifiInfoFragment").commitAllowingStateLoss();
                LogUtils.d("god not match");
                break;
            case BINDING_PAGE:
                // The result page gets the shared context and whether this device type allows
                // force binding.
                BindResultFragment bindResultFragment = BindResultFragment.newInstance();
                bindResultFragment.setaContext(binderHandler.getBinderContext());
                bindResultFragment.setSupportFoceBinding(devType.isSupportForceBind());
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.rLayout_binding_container, bindResultFragment, "bindResultFragment").commitAllowingStateLoss();
                break;
            case UPGRADE_USOC_PAGE:
                break;
            case OR_ADD_PAGE:
                QRSubmitWifiFragment();
                break;

        }


    }
    @Override
    public void startScan() {
        toastMsg("startScan", getString(R.string.addvideo_searching));
    }

    @Override
    public void scanFailed(int reason) {
        if (reason == -1) {
            LogUtils.d("FAILED_WIFI_DISABLED");
            simpleToast(0, getString(R.string.WIFI_OFF));
            return;
        } else if (reason == 0 ||
                reason == 1 ||
                reason == 2) {
            LogUtils.d("FAILED_NO_RAW_LIST | FAILED_NO_DEVICES | FAILED_OVER_TIME");
            // Called here for its side effect: it shows or hides the use-QR-code link before the
            // guide page appears.
            checkScanSupport();
            if(wifiSettingView){
                return;
            }

            wifiSettingView = true;
            // The guide receives the device type and, only when present, the cid and os from the
            // launching intent.
            Bundle b = new Bundle();
            b.putInt("devType",devType.getTypeId());
            Intent intent = getIntent();
            String cid = intent.getStringExtra("cid");
            String os = intent.getStringExtra("os");
            if(!TextUtils.isEmpty(cid)){
                b.putString("cid", cid);
            }
            if(!TextUtils.isEmpty(os)) {
                b.putString("os", os);
            }
            GuideToSetWifiFragment guideFragment = GuideToSetWifiFragment.newInstance(b);
            guideFragment.setLinsener(this);
            guideFragment.setBindHandler(binderHandler);
            getSupportFragmentManager().beginTransaction().replace(R.id.rLayout_binding_container, guideFragment, "R.id.rLayout_binding_container").commitAllowingStateLoss();
            tb_title.setTitle(R.string.DEVICES_TITLE_1);
        }
        dismissToast();
    }

    @Override
    public void scanFinish(List<MyScanResult> results) {
        dismissToast();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("chooseDeviceFragment");
        if(fragment != null && fragment.isResumed()){
            LogUtils.d("fragment is already added");
            return ;
        }
        boolean result = checkScanSupport();
        LogUtils.d("是否支持扫码:"+result);
        if(result) {
            String cid = getIntent().getStringExtra("cid");
            String last6only = cid.substring(cid.length() - 6);
            for (int i = results.size() - 1; i >= 0; i--) {
                MyScanResult mmr = results.get(i);
                if (!mmr.scanResult.SSID.contains(last6only)) {
                    results.remove(i);
                }
            }
            if(results.size() == 0){
                scanFailed(0);
                return ;
            }
        }

       // The cast requires the caller to pass an ArrayList.
       ChooseDeviceFragment chooseDeviceFragment = ChooseDeviceFragment.newInstance((ArrayList<MyScanResult>) results);

        chooseDeviceFragment.setaContext(binderHandler.getBinderContext());
        getSupportFragmentManager().beginTransaction().replace(R.id.rLayout_binding_container, chooseDeviceFragment, "chooseDeviceFragment").commitAllowingStateLoss();
    }

    /**
     * Returns true only when the activity came from a QR scan, the intent carries non-empty cid
     * and os, and DeviceParamUtil reports QR support for that os and cid. The os string must parse
     * as an integer. As a side effect it shows the use-QR-code link, and a tap swaps in the QR
     * form for that cid. In every other scan case it hides the link.
     */
    private boolean checkScanSupport() {
        String from = getIntent().getStringExtra("from");
        boolean isSupportScanQr = false;
        if(!TextUtils.isEmpty(from) && "scan".equals(from)){
            String cid = getIntent().getStringExtra("cid");
            String os = getIntent().getStringExtra("os");
            if(!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(os)) {
                if (DeviceParamUtil.isSupportScanQR(Integer.valueOf(os), cid)) {
                    isSupportScanQr = true;
                    tvUseQtcode.setVisibility(View.VISIBLE);
                    tvUseQtcode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tvUseQtcode.setVisibility(View.GONE);
                            SubmitWifiInfoFragment qrFragment = SubmitWifiInfoFragment.newQrInstance(cid);
                            qrFragment.setAContext(binderHandler.getBinderContext());
                            getSupportFragmentManager().beginTransaction().replace(R.id.rLayout_binding_container, qrFragment, "submitQrInfoFragment").commitAllowingStateLoss();
                        }
                    });
                } else {
                    tvUseQtcode.setVisibility(View.GONE);

                }
            }else{
                tvUseQtcode.setVisibility(View.GONE);
            }

        }


        return isSupportScanQr;
    }

    /**
     * Builds the QR Wi-Fi form without a cid, under the same tag that the link in checkScanSupport
     * uses.
     */
    private void QRSubmitWifiFragment() {
        SubmitWifiInfoFragment mSubmitWifiInfoFgt = SubmitWifiInfoFragment.newQrInstance();
        mSubmitWifiInfoFgt.setAContext(binderHandler.getBinderContext());
        getSupportFragmentManager().beginTransaction().
                replace(R.id.rLayout_binding_container, mSubmitWifiInfoFgt, "submitQrInfoFragment").commitAllowingStateLoss();

    }

    @Override
    public void startConnectAp() {
        toastMsg("startConnectAp", getString(R.string.connecting_ap));
    }

    /**
     * Safe to call from worker threads because the dialog work is posted to the UI thread. An
     * already showing dialog keeps its message, so the first message wins until dismissToast runs.
     */
    private void toastMsg(String from, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mProgressDialog && !mProgressDialog.isShow()) {
                    mProgressDialog.showDialog(msg);
                }
            }
        });

        LogUtils.i("from: " + from);
    }


    /**
     * Posts the dismissal to the UI thread, so it can be called from the ping and scan callbacks.
     */
    private void dismissToast() {
        LogUtils.d("dismissToast");
        if (mProgressDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismissDialog();
                }
            });
        }

    }

    @Override
    public void connectApResult(int result) {// 1 need connect by hand; 6 wifi off; 7 show wifi setup page
        if (result == 1) {
            dismissToast();
            showConnectByHand();
        } else if (result == 6) {
            simpleToast(0, getString(R.string.WIFI_OFF));
        } else if (result == 7) {
            dismissToast();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFragment(SETUP_WIFI_PAGE);
                }
            });
        }
    }

    /**
     * Returns true when the phone is connected over Wi-Fi to an SSID that starts with the OEM
     * camera hotspot prefix and whose digits, as returned by BindUtils.getDigitsString, are
     * exactly six long. This lets the manual-connect prompt be skipped when the phone is already
     * on the device hotspot.
     */
    private boolean lastTimeConfirm() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            String extraInfo = NetUtils.removeDoubleQuotes(networkInfo.getExtraInfo());
            String ssid = NetUtils.removeDoubleQuotes(extraInfo);
            String cid = BindUtils.getDigitsString(ssid);
            LogUtils.d("hello: " + extraInfo + " " + ssid + " " + cid);
            if (TextUtils.isEmpty(ssid) || !ssid.startsWith(OEMConf.getDefaultCamApPrefix())) {
                return false;
            } else return !TextUtils.isEmpty(cid) && cid.length() == 6;
        } else {
            return false;
        }
    }

    /**
     * Created lazily and reused, so repeated failures never stack dialogs.
     */
    NotifyDialog connectByHandDialog;

    /**
     * The prompt needs the ScanResult cached under "key_cache_scan_result"; without it nothing is
     * shown. finalRecoverWifi runs on the shared context before the dialog appears. The message
     * text depends on the type id (5, then 20 or 21, otherwise the general text), with the SSID
     * filled in. Confirming opens the system Wi-Fi settings with RESULT_CONNECT_HAND, and each
     * time the prompt is shown it is counted by addLog.
     */
    private void showConnectByHand() {
        if (lastTimeConfirm()) {
            LogUtils.d("congratulation,you finally get on the bus");
            return;
        }

        LogUtils.d("Connect fail, try to showConnectByHand!");
        if (null == connectByHandDialog) {
            connectByHandDialog = new NotifyDialog(this);
        }

        if (connectByHandDialog.isShowing()) {
            return;
        }

        Object cache = binderHandler.getBinderContext().getCache("key_cache_scan_result");
        if (cache != null && cache instanceof ScanResult) {
            String ssid = NetUtils.removeDoubleQuotes(((ScanResult) cache).SSID);
            BindUtilsChild.finalRecoverWifi(binderHandler.getBinderContext(), wifiManager);
            connectByHandDialog.hideNegButton();
            connectByHandDialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
            String formatstr;
            if (devType.getTypeId() == 5) {
                formatstr = getString(R.string.connect_by_hand_TOSEE);
            } else if (devType.getTypeId() == 20 || devType.getTypeId() == 21) {
                formatstr = getString(R.string.connect_hand);
            } else {
                formatstr = getString(R.string.connect_by_hand);
            }
            String fullText = String.format(formatstr, ssid);
            connectByHandDialog.show(fullText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), RESULT_CONNECT_HAND);
                    connectByHandDialog.dismiss();
                }
            }, null);
            addLog();
        } else {
            LogUtils.d("cache is null");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String currentSsid = "";
        if (wifiInfo != null) {
            currentSsid = NetUtils.removeDoubleQuotes(wifiInfo.getSSID());
        }

        if (requestCode == RESULT_CONNECT_HAND) {
            Object cache = binderHandler.getBinderContext().getCache("key_cache_scan_result");
            // The cached scan result is the ScanResult the user picked. The retry runs only if
            // the user actually joined the target hotspot.
            if (cache != null && cache instanceof ScanResult) {
                String targetSsid = NetUtils.removeDoubleQuotes(((ScanResult) cache).SSID);
                if (TextUtils.equals(currentSsid, targetSsid)) {
                    LogUtils.d("it may be a trap");
                    // Waits one second, then re-drives the hotspot step with action 7, but only if
                    // the binder is still in ConnectApState. If the activity is destroyed first,
                    // onDestroy removes the pending runnable.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IBindState currentState = binderHandler.getBinderContext().getCurrentState();
                            if (currentState instanceof ConnectApState) {
                                binderHandler.onDoAction(currentState, 7);
                            }
                        }
                    }, 1000);
                }
            } else {
                LogUtils.d("cache is null");
            }
        } else if (requestCode == FROM_WIFI_SETTING) {
            LogUtils.i("从wifi设置页面回来:" + currentSsid);
            setwifi(currentSsid);
        }
    }

    /**
     * Runs only for SSIDs that BindUtils.isCylanWifi accepts. It closes the shared UDP socket and
     * pings the device from a pool thread. On success with portrait.net equal to 2, it submits an
     * object with empty Wi-Fi fields and the device cid as both alias and cid, starting from
     * BindingState. Any other net value goes back to SetWifiState and the Wi-Fi form.
     */
    public void setwifi(final String aSSid) {
        wifiSettingView = false;
        if (!TextUtils.isEmpty(aSSid) && BindUtils.isCylanWifi(aSSid)) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    toastMsg("onActivityResult", getString(R.string.addvideo_searching));
                    ClientUDP.getInstance().closeSocket();
                    PingDevice.PingListener pingListener = new PingDevice.PingListener() {
                        @Override
                        public void onSuccess(BindUtils.DevicePortrait portrait) {
                            // The stack size is read once and bounds the pop loops below. Each
                            // pass removes the current top state unless it is the target type, so
                            // the loops stop removing once the target is on top. For example, with
                            // three states and BindingState at the bottom, two passes remove
                            // states and the third removes nothing.
                            int size = binderHandler.getBinderContext().getStateStack().size();
                            dismissToast();
                            LogUtils.i("确认是连接到设备的wifi：　" + portrait.toString());
                            if (portrait.net == 2) {
                                MsgClientPost.ArrayObject aobj = new MsgClientPost.ArrayObject();
                                aobj.ssid = "";
                                aobj.pwd = "";
                                aobj.security = (byte) 0;
                                aobj.frequency = "";
                                aobj.alias = portrait.cid;
                                aobj.cid = portrait.cid;
                                for (int j = 0; j < size; j++) {
                                    IBindState current = binderHandler.getBinderContext()
                                            .getCurrentState();
                                    if (null != current && !(current instanceof BindingState)) {
                                        binderHandler.getBinderContext().removeState(current);
                                    }
                                }
                                if (binderHandler.getBinderContext() != null) {
                                    // The submit object is cached before the action starts, so
                                    // later states can read it from "key_submit_object".
                                    binderHandler.getBinderContext().putCache("key_submit_object", aobj);
                                    binderHandler.getBinderContext()
                                            .getCurrentState().startAction(aobj);
                                }
                            } else {
                                for (int j = 0; j < size; j++) {
                                    IBindState current = binderHandler.getBinderContext()
                                            .getCurrentState();
                                    if (null != current && !(current instanceof SetWifiState)) {
                                        binderHandler.getBinderContext()
                                                .removeState(current);
                                    }
                                }
                                showFragment(SETUP_WIFI_PAGE);
                            }
                        }

                        @Override
                        public void onFailed(int res) {
                            LogUtils.e(" time out!!!!" + res);
                            dismissToast();
                        }
                    };
                    PingDevice ping = new PingDevice(
                            aSSid, true);

                    ping.setPingListener(pingListener);
                    ping.start();

                }
            });

        }
    }


    /**
     * Sends a custom event valued "<millis>_<count>" using the stored count, then stores count
     * plus one. So the first prompt reports count 0 and saves 1.
     */
    private void addLog() {
        int count = PreferenceUtil.getConfigByHandTotalCount(getApplicationContext());
        MtaManager.trackCustomEvent(getApplicationContext(), "key_config_wifi_hand",
                System.currentTimeMillis() + "_" + count);
        PreferenceUtil.setConfigByHandTotalCount(getApplicationContext(), ++count);
    }

    @Override
    public void setWifiFailed(int errorCode) {
        if (errorCode == 7) {
            return;
        } else if (errorCode == 6) {
            simpleToast(0, getString(R.string.conn_ap_overtime));

        } else if (errorCode == 8) {
            simpleToast(0, getString(R.string.WIFI_OFF));
        }
        dismissToast();
    }

    @Override
    public void setWifiStart() {
        toastMsg("setWifiStart", getString(R.string.connecting_ap));
    }

    @Override
    public void startBinding() {
        dismissToast();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("bindResultFragment");
        if(fragment != null && fragment.isResumed()){
            LogUtils.d("bindResultFragment is already added");
            return ;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFragment(BINDING_PAGE);
            }
        });
    }

    @Override
    public void bindingState(int state) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("bindResultFragment");
        Object cache = binderHandler.getBinderContext().getCache("key_full_cid");
        String cid = "";
        if(null != cache && cache instanceof String){
            cid = (String)cache;
        }
        if (fragment == null) {
            LogUtils.e("BindingState: fragment null");
            showFragment(BindDeviceActivity.BINDING_PAGE);
            // The commit is asynchronous; run it now so the result page can be found.
            getSupportFragmentManager().executePendingTransactions();
            BindResultFragment result = (BindResultFragment) getSupportFragmentManager().findFragmentByTag("bindResultFragment");
            result.setState(state,cid);
        } else if (fragment.isResumed()) {
            LogUtils.d("BindingState: fragment is resumed");
            BindResultFragment resultFragment = (BindResultFragment) fragment;
            resultFragment.setState(state,cid);
        }
        // State 2 triggers a write of person detection set to false for the cid from the device
        // listener. Nothing is sent when there is no listener (QR binding sets none) or its cid is
        // null.
        if (state == 2) {
            DevicePropsManager.DeviceAddListener deviceListener = DevicePropsManager.getInstance().getDeviceListener();
            String boundCid = deviceListener == null ? null : deviceListener.getCid();
            if(boundCid != null) {
                LogUtils.i("=====绑定的cid是" + boundCid + " OS is:" + DevicePropsManager.getInstance().getOsByCid(boundCid));
                submitPersonDetect(boundCid,false);
            }
        }
    }

    @Override
    public void pingOverTime() {
        simpleToast(0, getString(R.string.conn_ap_overtime));
        dismissToast();
    }

    @Override
    public void deviceWifiChange(String ssid) {
        if (mProgressDialog != null) {
            mProgressDialog.dismissDialog();
        }
        simpleToast(0, getString(R.string.check_setwifi, ssid));
    }


    /**
     * 0 显示失败吐司，其他显示成功吐司。
     *
     * @param errorCode
     * @param msg
     */
    private void simpleToast(final int errorCode, final String msg) {
        // The toast is posted to the UI thread and uses the application context, so it can still
        // show while the activity is closing.
        LogUtils.d("state: " + errorCode + " msg: " + msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0) {
                    ToastUtil.showFailToast(getApplication(), msg);
                } else {
                    ToastUtil.showSuccessToast(getApplication(), msg);
                }
            }
        });
    }

    /**
     * Finishing returns RESULT_OK unless a back press set RESULT_CANCELED.
     */
    int resultCode = RESULT_OK;

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("searchingFragment");
        if (null != fragment && fragment.isResumed()) {
            resultCode = RESULT_CANCELED;
            finishSelfAndStartMainActivity(false);
        } else {
            Fragment fra = getSupportFragmentManager().findFragmentByTag("bindResultFragment");
            if (null != fra && fra instanceof BindResultFragment) {
                BindResultFragment bindingFra = (BindResultFragment) fra;
                if (bindingFra.getIsEnd()) {
                    resultCode = RESULT_CANCELED;
                    finishSelfAndStartMainActivity(false);
                } else {
                    showUnCompleteDialog();
                }
            } else {
                showUnCompleteDialog();
            }
        }
    }

    /**
     * @param isMainActivityInTop true 返回主界面； false 结束自身
     */
    private void finishSelfAndStartMainActivity(boolean isMainActivityInTop) {
        // Passing true also closes every other activity except HomeActivity.
        if (isMainActivityInTop) {
            ActivityCollectorUtils.finishAllOtherActivity(HomeActivity.class);
        }
        finish();
    }

    private void showUnCompleteDialog() {
        // Only one click listener is supplied: it clears the stack down to HomeActivity and
        // finishes with the current resultCode.
        final NotifyDialog mDialog = new NotifyDialog(this);
        mDialog.setButtonText(R.string.CARRY_ON, R.string.GIVE_UP);
        mDialog.show(R.string.BIND_INFO, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                finishSelfAndStartMainActivity(true);
            }
        });
    }

    @Override
    public void finish() {
        // setResult must come before super.finish for the caller to receive it. Wi-Fi recovery
        // runs after, whichever path led to finish.
        setResult(resultCode);
        super.finish();
        recoverWifiConfig("finish");
    }

    /**
     * Leaves Wi-Fi alone when the phone is on a non-device network. Otherwise it re-enables the
     * network saved in MyService, but only if that is not a device hotspot and has a network id.
     * Exceptions are logged, not thrown.
     */
    private void recoverWifiConfig(String from) {
        LogUtils.d("reason: " + from);
        try {
            WifiInfo preWifiInfo = MyService.getConectctNet();
            WifiInfo cur = binderHandler.getBinderContext().getWifiManager().getConnectionInfo();
            if (!TextUtils.isEmpty(cur.getSSID()) && !cur.getSSID().contains(OEMConf.getDefaultCamApPrefix())) {
                LogUtils.d("no need to recover wifi: " + cur.getSSID());
                return;
            }

            String ssid = preWifiInfo == null ? "" : preWifiInfo.getSSID();
            int netId = preWifiInfo == null ? -1 : preWifiInfo.getNetworkId();
            LogUtils.d("pre ssid: " + ssid);

            // Only a saved network that is not a device hotspot and has a real network id is
            // re-enabled. enableNetwork with true disables the other configured networks so the
            // phone reconnects to it. The bind handler is then stopped.
            if (!TextUtils.isEmpty(ssid) && !ssid.startsWith(OEMConf.getDefaultCamApPrefix())) {
                if (netId != -1) {
                    LogUtils.d("netWorkId is :" + netId);
                    binderHandler.getBinderContext().getWifiManager().enableNetwork(netId, true);
                    binderHandler.stop();
                }
            }
        } catch (Exception e) {
            LogUtils.e("recoverWifiConfig: " + e.toString());
        }
    }

    @Override
    public void submitWifiInfo(short security, String ssid, String pwd, String alias, List<String> cids) {

    }

    @Override
    public void onSuer() {
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), FROM_WIFI_SETTING);
    }

    @Override
    public void OnSearchDevice() {
        if(devType.isQRBind()){
            Object cache = binderHandler.getBinderContext().getCache("key_full_cid");
                String defSsid = "";
                if (cache != null) {
                    if (cache instanceof String) {
                        defSsid = (String) cache;
                    } else if (cache instanceof ScanResult) {
                        defSsid = NetUtils.removeDoubleQuotes(((ScanResult) cache).SSID);
                    }
                }
            SubmitWifiInfoFragment mSubmitWifiInfoFgt = SubmitWifiInfoFragment.newInstance(defSsid, getIntent().getStringExtra("alias"),devType);
            mSubmitWifiInfoFgt.setAContext(binderHandler.getBinderContext());
            getSupportFragmentManager().beginTransaction().
                        replace(R.id.rLayout_binding_container, mSubmitWifiInfoFgt, "submitWifiInfoFragment").commitAllowingStateLoss();
            LogUtils.d("god not match");
            return;
        }
        //searchping dev
        WifiManager mWifiManager= NetUtils.getWifiManager(this);
        boolean isWifiEnabled = mWifiManager.isWifiEnabled();
        if(!isWifiEnabled){
            ToastUtil.showFailToast(this,getString(R.string.WIFI_OFF));
            return;
        }
        toastMsg("startScan", getString(R.string.addvideo_searching));
        wiredDevs.clear();
        wiredSearch  = RxBus.get().toObservable(PingDevice.LocalFPong.class).
                timeout(2, TimeUnit.SECONDS).subscribe(new Consumer<PingDevice.LocalFPong>() {
            @Override
            public void accept(PingDevice.LocalFPong  pong) throws Exception {
                LogUtils.i( " scan: " +  pong.fpong.toString());
                if(DeviceParamUtil.supportWireBind(pong.fpong.os)){
                    if(pong.fpong.net == 10){
                        if(!wiredDevs.contains(pong)){
                            wiredDevs.add(pong);
                        }

                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissToast();
                // No collected pong means a no-device toast; otherwise the wired list replaces the
                // page under the same tag as the hotspot list.
                if(wiredDevs.size() == 0){
                    simpleToast(0, getString(R.string.NO_DEVICE_1));
                }else{
                    //提供设备列表选择以进行连接配置
                    ChooseWiredDeviceFragment chooseDeviceFragment = ChooseWiredDeviceFragment.newInstance(wiredDevs);
                    getSupportFragmentManager().beginTransaction().replace(R.id.rLayout_binding_container, chooseDeviceFragment, "chooseDeviceFragment").commitAllowingStateLoss();

                }
            }
        });
        // The shared UDP socket is closed before a new ping is created.
        ClientUDP.getInstance().closeSocket();
        PingDevice ping = new PingDevice("");
        ping.getLocalFping(2,100L);
    }


    /**
     * Sends a ReportRandomReq for the cid over the websocket and keeps its random value; the reply
     * arrives in handleMsgpackMsg.
     */
    public void httpRequest(String cid) {
        if(!mProgressDialog.isShow()){
            mProgressDialog.showDialog(R.string.PLEASE_WAIT);
        }
        ReportRandomReq req = new ReportRandomReq(cid);
        random = req.random;
        ContextUtils.getContext().wsRequest(req.toBytes());

    }

    private ArrayList<PingDevice.LocalFPong> wiredDevs;
    Disposable wiredSearch;
    private NotifyDialog dialog;
    /**
     * Holds the random value from the last httpRequest, which handleMsgpackMsg hands to the QR
     * page once the reply succeeds.
     */
    private String random;
    @Override
    public void handleMsgpackMsg(int type, MsgHeader mh) {
        if(16223 == mh.msgId){
            if(null != mProgressDialog && mProgressDialog.isShow()){
                mProgressDialog.dismissDialog();
            }
            ReportRandomRsp rsp = (ReportRandomRsp) mh;
            if (rsp.ret == 0 || rsp.ret == 0xce) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("scanqrcodefragment");
                if(fragment != null && fragment instanceof  ScanQrcodeFragment){
                    ((ScanQrcodeFragment) fragment).updateQRcode(random);
                }


            } else {
                ErrorCodeUtils.dealBindErrorCode(this,rsp.ret,rsp.account);

            }

        }
    }
    /**
     * The QR page gets the Wi-Fi credentials, the cid and the device type, plus the bind handler,
     * under the tag that handleMsgpackMsg looks up.
     */
    public void changeToQrcodePage(String ssid, String password,String cid) {
        tb_title.setTitle(R.string.LENS_SCAN_CODE);
        ScanQrcodeFragment fragment = ScanQrcodeFragment.getInstance(ssid, password,cid,devType);
        fragment.setBinderHandler(binderHandler);
        getSupportFragmentManager().beginTransaction().replace(R.id.rLayout_binding_container, fragment, "scanqrcodefragment").commitAllowingStateLoss();
    }

    /**
     * Writes the packed boolean to data point 543 for the cid. Success and failure are only
     * logged. The subscription is registered with RxBus under ContextUtils.getContext() instead of
     * this activity, and an IOException from packing is logged rather than thrown.
     */
    public void submitPersonDetect(String cid,boolean open) {
        try {
            Disposable disposable = DPManager.get().getTargetObservable(DPManager.get().setSingleDP(cid,543L, MsgPackUtils.pack(open)))
                    .subscribe(msg -> {
                        Log.i("BindDeviceActivity", "绑定完成后设置人形检测打开成功");

                    }, throwable -> {
                        Log.i("BindDeviceActivity", "设置默认开启人形检测失败" + throwable.getMessage());

                    });
            RxBus.get().addSubscription(ContextUtils.getContext(),disposable);

        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("submitPersonDetect error:"+e.getMessage());

        }

    }

    public interface PermissionCallback {
        void onOperation();
    }
}
