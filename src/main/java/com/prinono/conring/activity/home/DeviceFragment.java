/*
 * Home-screen fragment that shows the account's bound devices, keeps each entry current from
 * server messages, and surfaces alerts and connection state in a banner above the list. init sets
 * up the title bar and adapter, sends the first list request, and registers a session listener, a
 * data-point callback and a local broadcast receiver; onDestroy removes them. Decoded server
 * messages reach handleMsgpackMsg, which branches on msgId and edits entries of the adapter's list
 * in place, then calls updateView and notifyDataSetChanged. After each list reply, readIccid asks
 * devices for ICCID and battery data points, and the answers arrive in onDpCallback.
 */
package com.prinono.conring.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.device.DevicePropsManager;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.device.properties.PropertiesLoader;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.base.MsgForwardData;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.AccountInfo;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgClientPushSimpleNotice;
import com.telberix.agreement.msgpack.bean.MsgClientReportSim;
import com.telberix.agreement.msgpack.bean.MsgDeviceConfig;
import com.telberix.agreement.msgpack.bean.MsgPush;
import com.telberix.agreement.msgpack.bean.MsgSyncCidOffline;
import com.telberix.agreement.msgpack.bean.MsgSyncCidOnline;
import com.telberix.agreement.msgpack.bean.MsgSyncLogout;
import com.telberix.agreement.msgpack.bean.MsgSyncSdcard;
import com.telberix.agreement.msgpack.bean.MsgSyncUrl;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.request.MsgCidlistReq;
import com.telberix.agreement.msgpack.request.MsgDeleteSceneReq;
import com.telberix.agreement.msgpack.request.MsgGetAccountinfoReq;
import com.telberix.agreement.msgpack.response.LoginRsp;
import com.telberix.agreement.msgpack.response.MsgCidSdcardFormatRsp;
import com.telberix.agreement.msgpack.response.MsgCidlistRsp;
import com.telberix.agreement.msgpack.response.MsgRelayMaskInfoRsp;
import com.telberix.agreement.msgpack.response.MsgSetCidAliasRsp;
import com.telberix.agreement.msgpack.response.MsgUnbindCidRsp;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.HandlerThreadUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.device.addDevice.ScanAddActivity;
import com.prinono.conring.activity.home.adapter.DeviceListAdapter;
import com.prinono.conring.activity.userInfo.MyAccountActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.dialog.ProgressDialogUtil;
import com.prinono.conring.dp.bean.IccidDpBean;
import com.prinono.conring.dp.bean.LuBatteryEnter;
import com.prinono.conring.dp.bean.SdStatusEnter;
import com.prinono.conring.engine.MyService;
import com.prinono.conring.util.IccidUtil;
import com.ys.module.activity.base.BaseActivity;
import com.ys.module.fragment.base.BaseFragment;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.util.app.ActivityCollectorUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends BaseFragment implements View.OnClickListener, DevicePropsManager.DevicePropObserver, AppConnector.SessionChangedListener, DPManager.DPCallback {


    public static final int HANDLER_MSG_TOAST_GONE = 0x01;

    public static final int HANDLER_TO_SAVE_SCENE_COVER = 0x02;

    public static final int HANDLER_TO_SET_THEME = 0x03;

    /**
     * Request flags chosen in Request: one sends the device list request, the other deletes the
     * enabled scene.
     */
    private final static int TCP_GET_LIST = 0x01;
    private final static int TCP_DELETE_SCENC = 0x02;

    private static final String MTATAG = "MainActivity";

    /**
     * Created in init from the host activity; shown while a list load or unbind is pending and
     * dismissed in the unbind reply, in disconnectServer and in onDestroy.
     */
    private ProgressDialogUtil mProgressDialog;
    /**
     * Only ever set to true, in the logout-sync branch, so only the first logout sync in the
     * fragment's life shows a forced dialog.
     */
    private boolean isLogout = false;
    /**
     * Request codes compared in onActivityResult; only results with RESULT_OK reach that
     * comparison.
     */
    public static final int RESULT_TO_SET_COVER = 1;
    public static final int RESULT_TO_ADD_SCENE = 2;
    public static final int RESULT_TO_ADD_IHOME_EXCEPTION = 3;


    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.no_video_layout)
    View mNoVideoLayout;

    @BindView(R.id.video_list)
    RecyclerView mListView;

    private DeviceListAdapter mCidDataAdapter;


    @BindView(R.id.notify_text)
    TextView mInfoView;
    @BindView(R.id.swlf_refrsh)
    SwipeRefreshLayout swlf_refrsh;

    private AccountFragment mAccountFragment;
    private boolean isClickExit;
    public static final int HANDLER_HTTP_GET_LIST = 0x04;
    public static final int HANDLER_CLICK_BACK = 0x05;
    public static final int HANDLER_HOMECOVER_COMPLETE = 0x06;
    public static final int HANDLER_TO_SET_DEVICE = 0x07;

    public static final int DEFAULT_NULL_PIC_INDEX = -1;
    private HomeCoverHelper mHomeCoverHelper;
    public static final int DEFAULT_MAX_PIC_INDEX = 10;
    public static final int DEFAULT_MIN_PIC_INDEX = 1;
    public static final int DEFAULT_PIC_INDEX = 1;

    private NotifyDialog notifyDlg;
    public boolean useBigNumber = false;

    public void setRelateFragment(AccountFragment accountFragment) {
        mAccountFragment = accountFragment;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    protected void init() {
        // The cast comes first because the progress dialog, initData's preference reads and the
        // receiver registration all use the host HomeActivity.
        activity = (HomeActivity) getActivity();
        mProgressDialog = new ProgressDialogUtil(getActivity());
        // initData runs before initRecycle, so the title, banner and account request are set up
        // before initRecycle sends the first device list request.
        initData();
        initRecycle();
        AppConnector.getInstance().addSessionListener(this);
        DPManager.get().addDpCallback(this);
        // Set after the session listener is added, so the first connected event is swallowed;
        // initRecycle has already sent a list request, and this avoids a second one.
        firstLoadListener = true;
        registerReceiver();
        //登录失败时弹出提示框
        if (MyApp.isLoginFail) {
            MyApp.showForceNotifyDialog(activity, MyApp.loginFailMsg);
            MyApp.isLoginFail = false;
        }
    }


    /**
     * Read and cleared in onSessionStatusChanged; true only between init and the first session
     * event.
     */
    public boolean firstLoadListener;

    /**
     * Handler built with the no-argument constructor, so it posts to the looper of the thread that
     * creates the fragment; used for delayed spinner and redraw tasks and for readIccid.
     */
    Handler handler = new Handler();

    @Override
    public void onStart() {
        super.onStart();
        // The spinner is turned off after 3000 ms whether or not the list reply has arrived; a
        // reply calls updateView, which stops it earlier when the list is not empty.
        swlf_refrsh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Request(TCP_GET_LIST,useBigNumber);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swlf_refrsh.setRefreshing(false);

                    }
                }, 3000);
            }
        });
        // The property observer is only registered while the fragment is started, so
        // onDevicePropChanged redraws happen between onStart and onStop.
        DevicePropsManager.getInstance().addObserver(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        DevicePropsManager.getInstance().removeObserver(this);
    }

    /**
     * 初始化设备列表
     */
    private void initRecycle() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);    //垂直布局一竖向
        mListView.setLayoutManager(layoutManager);
        // The adapter owns the device list that every handleMsgpackMsg, handlePush and
        // onDpCallback branch edits in place.
        mCidDataAdapter = new DeviceListAdapter(mActivity);
        mListView.setAdapter(mCidDataAdapter);
        mHomeCoverHelper = new HomeCoverHelper(this);
        // Sends the first device list request; the list reply fills the adapter later in
        // handleMsgpackMsg.
        onRefresh();

    }

    private void initData() {
        // 初始title
        tb_title.gone();
        tb_title.setTitleTop(true);
        tb_title.setTitle(R.string.displayed_device);
        tb_title.setRightImage(R.mipmap.ico_add_device);
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View v) {
                startScan();
            }
        });

        // Clears the first-visit flag on the first entry; nothing else here depends on its value.
        if (PreferenceUtil.getIsFirstInHome(activity)) {
            PreferenceUtil.setIsFirstInHome(activity);
        }

        // The phone-submission banner appears only when neither the safe-login flag nor the
        // other-login-type flag is set.
        if (!PreferenceUtil.getIsSafeLogin(activity) && !PreferenceUtil.getIsOtherLoginType(activity)) { //第三方不显示
            //安全上报手机号
            showSafeSubmitData();
        }

        // The account reply is handled in the account-info branches of handleMsgpackMsg, which
        // store vid and the sound and vibrate preferences.
        getSettingData();
        checkBatteryIgnore();
    }
    HomeActivity activity;

    /**
     * Opens the QR scan screen with dev_type 0, asking for the camera permission first when it is
     * missing; a denial does nothing.
     */
    void startScan() {
        if (mActivity.hasPermission(new String[]{Manifest.permission.CAMERA})) {
            activity.startActivity(new Intent(activity, ScanAddActivity.class).putExtra("dev_type", 0));
        } else {
            activity.requestPermission(new String[]{Manifest.permission.CAMERA}, new BaseActivity.PermissionsCall() {
                @Override
                public void okPermissions() {
                    activity.startActivity(new Intent(activity, ScanAddActivity.class).putExtra("dev_type", 0));
                }

                @Override
                public void notPermissions(ArrayList<String> deniedPermissions) {

                }
            });
        }
    }

    /**
     * 安卓6.0以后请求将应用加入电池优化白名单
     */
    private void checkBatteryIgnore() {
        // The exemption check exists from API 23; when the package is not exempt, the system
        // prompt is launched each time init runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
            if (!isIgnoring) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                Uri data = Uri.parse("package:" + activity.getPackageName());
                intent.setData(data);
                startActivity(intent);
            }
        }
    }

    /**
     * 获取个人设置信息(声音和震动)
     */
    private void getSettingData() {
        // Fire-and-forget request; the return value of wsRequest is not checked here.
        MsgHeader accountReq = new MsgGetAccountinfoReq();
        ContextUtils.getContext().wsRequest(accountReq.toBytes());
        LogUtils.i("send MsgGetAccountinfoReq from MyVideos-->" + accountReq.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the adapter's current list; the connecting banner below is then set from
        // the live session state.
        updateView();

        //清除通知计数和角标
        MyService.setFaceTimeNum(0);
        MyService.setShortcutBadger(activity, 0);


        boolean sessionAvailable = AppConnector.getInstance().isSessionAvailable();
        mInfoView.setVisibility(sessionAvailable ? View.GONE : View.VISIBLE);
        // When the session is up the banner keeps its current text and is hidden; otherwise it
        // shows the connecting string.
        mInfoView.setText(sessionAvailable ? mInfoView.getText() : getString(R.string.connecting));


        // A second redraw one second later, so entry changes made while the fragment was paused
        // are drawn.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCidDataAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }


    /**
     * Uses the same scan path as the title bar's right button.
     */
    @OnClick(2131296871)
    void click(View view) {
        startScan();
    }

    /**
     * 点击界面上文字提示,启动MyAccount
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notify_text) {
            if (mInfoView.getVisibility() == View.VISIBLE) {
                mInfoView.setVisibility(View.GONE);
            }
            // vid comes from the last account-info reply; before one arrives it is the int default
            // 0.
            startActivity(new Intent(activity, MyAccountActivity.class).putExtra("ACCOUNT_VID", vid));
        }
    }

    /**
     * Handles delayed UI messages by what-code; showPushMsg queues HANDLER_MSG_TOAST_GONE to hide
     * the banner after 2000 ms.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_TOAST_GONE:
                    mInfoView.setVisibility(View.GONE);
                    break;
                case HANDLER_HTTP_GET_LIST:
                    httpGetCidList();
                    break;
                // Clears the exit flag once its delay passes.
                case HANDLER_CLICK_BACK:
                    isClickExit = false;
                    break;
            }
            return true;
        }
    });

    public void Request(int flag,boolean useBigNumber) {
        switch (flag) {
            case TCP_GET_LIST:
                LogUtils.e("当前状态是否显示,开始加载网页");
                // The list request carries the session id stored in preferences; the reply is
                // handled in the list branch of handleMsgpackMsg.
                MsgHeader cidListReq = new MsgCidlistReq(PreferenceUtil.getSessionId(ContextUtils.getContext()));
                // When the socket cannot send, no reply will clear the spinner, so it is turned
                // off after 200 ms.
                if (!ContextUtils.getContext().wsRequest(cidListReq.toBytes())) {
                    getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swlf_refrsh.setRefreshing(false);
                        }
                    }, 200);
                }
                break;
            case TCP_DELETE_SCENC:
                // Deletes the scene that DevicePropsManager reports as enabled, sent under the
                // account's binding phone.
                int enabledSceneId = DevicePropsManager.getInstance().getEnabledSceneId();
                String accountId = PreferenceUtil.getBindingPhone(activity);
                MsgHeader deleteReq = new MsgDeleteSceneReq(accountId, enabledSceneId);
                ContextUtils.getContext().wsRequest(deleteReq.toBytes());
                break;
        }
    }


    /**
     * 显示加载框并请求设备列表.
     */

    void httpGetCidList() {
        // Shows the loading dialog before the request, so disconnectServer can dismiss it and show
        // the no-network toast if the link drops.
        mProgressDialog.showDialog(R.string.LOADING);
        Request(TCP_GET_LIST,useBigNumber);
    }


    /**
     * 更新界面
     */

    private void updateView() {
        // With 0 items the list is hidden and the placeholder layout shown; with 3 items the list
        // is shown, the placeholder hidden and the refresh spinner stopped.
        if (mCidDataAdapter.isEmpty()) {
            mListView.setVisibility(View.GONE);
        } else {
            swlf_refrsh.setRefreshing(false);
            mListView.setVisibility(View.VISIBLE);
        }
        LogUtils.e("当前状态是否显示：" + mCidDataAdapter.isEmpty());

        mNoVideoLayout.setVisibility(mCidDataAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("MyVideos destroy");
        // Removes the listeners added in init, so session and data-point events no longer reach
        // this destroyed fragment.
        AppConnector.getInstance().removeSessionListener(this);
        DPManager.get().removeDpCallback(this);
        mHomeCoverHelper.release();
        mCidDataAdapter.clear();
        // Drops pending handler messages, such as a queued banner hide, so none run after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        mProgressDialog.dismissDialog();

        // Each receiver is nulled after unregistering, so a repeated call skips it.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }
        if (mScreenBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mScreenBroadcastReceiver);
            mScreenBroadcastReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // A null result for the add-exception request opens the camera-permission
                    // dialog; a non-null one is not acted on.
                    case RESULT_TO_ADD_IHOME_EXCEPTION:
                        if (data == null) {
                            showErrorDialog();
                        } else {
                            data.getFlags();
                        }
                        break;
                    case RESULT_TO_SET_COVER:
                    case RESULT_TO_ADD_SCENE:
                        // Both cover and scene results share this case, but only the cover result
                        // shows the success toast.
                        if (requestCode == RESULT_TO_SET_COVER) {
                            ToastUtil.showSuccessToast(this.activity, getString(R.string.PWD_OK_2));
                        }
                        break;
                }
                break;

        }
    }


    private int vid;
    private BroadcastReceiver mScreenBroadcastReceiver;

    /**
     * Any local broadcast with the action registered in registerReceiver re-requests the device
     * list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Request(TCP_GET_LIST,useBigNumber);
        }
    };


    public void onRefresh() {
        LogUtils.i("AAAAA myVideo onRefresh device list");
        Request(TCP_GET_LIST,useBigNumber);
    }


    @Override
    public void onDevicePropChanged() {
        // Posted to the list view's queue so the redraw runs on the UI thread whichever thread
        // reports the property change.
        mListView.post(() -> mCidDataAdapter.notifyDataSetChanged());
    }

    @Override
    public void onSessionStatusChanged(String sessionId, boolean connected, int retCode, String errMsg) {
        // The first connected event after init returns early; a disconnect clears the flag, so
        // later reconnects hide the banner and refresh through connectServer.
        if (connected) {
            if (firstLoadListener) {
                firstLoadListener = false;
                return;
            }
            // connectServer already calls onRefresh, and onRefresh is called again below, so a
            // reconnect sends two list requests.
            connectServer();

            LogUtils.i("AAAAA onSessionStatusChanged onRefresh");
            onRefresh();
        } else {
            firstLoadListener = false;
            disconnectServer();
        }
    }

    public void showDialog() {
        // Guards keep the dialog from being shown twice or dismissed when it is not showing.
        if (mProgressDialog != null && !mProgressDialog.isShow()) {
            mProgressDialog.showDialog(R.string.LOADING);
        }
    }

    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShow()) {
            mProgressDialog.dismissDialog();
        }
    }

    /**
     * Dispatches on msgId and casts msg to the matching response type, so a msgId paired with the
     * wrong class would throw ClassCastException.
     */
    public void handleMsgpackMsg(int type, MsgHeader msg) {
        LogUtils.d("msgpackMsg:handleMsgpackMsg: " + type + ",value:" + msg.toString());

        //获取设备列表返回
        if (msg.msgId == 1029) {
            MsgCidlistRsp rsp = (MsgCidlistRsp) msg;
            List<MsgCidData> data = null;

            // The adapter is refilled from the first element's data only when the outer list is
            // non-empty and that element is not null; otherwise the old entries are cleared.
            if (rsp.data != null && rsp.data.size() != 0 && rsp.data.get(0) != null) {
                data = rsp.data.get(0).data;
                mCidDataAdapter.clear();
                mCidDataAdapter.setList(data);
                mCidDataAdapter.notifyDataSetChanged();
            } else {
                mCidDataAdapter.clear();
            }


            updateView();

            // 获取设备状态
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(() -> readIccid());
                }
            }).start();
        }
        //有推送消息
        else if (msg.msgId == 1066) {
            MsgPush rsp = (MsgPush) msg;
            handlePush(rsp.push_type, rsp);
        }
        //透传数据(iccid)
        else if (msg.msgId == 20000) {
            MsgForwardData rsp = (MsgForwardData) msg;

            // Returns when the reply names no cid; the payload bytes are turned into a string and
            // passed through IccidUtil before being stored under the caller's id.
            if (rsp == null || rsp.cids.length < 1) return;

            LogUtils.e("iccid:" + rsp.caller + ":iccid Value::" + new String(rsp.data));
            PreferenceUtil.setICCID(getActivity(), rsp.caller, IccidUtil.getIccid(new String(rsp.data)));

        }
        //有升级信息
        else if (msg.msgId == 1068) {
            MsgSyncUrl rsp = (MsgSyncUrl) msg;
            // The update URL is handed to MyApp for the host activity.
            MyApp.setUpdateUrl(activity, rsp.url);
        } else if (msg.msgId == 114) {
            MsgSyncSdcard rsp = (MsgSyncSdcard) msg;
            LogUtils.e("MsgSyncSdcard:::" + rsp.toString());

            //遍历Cidlist集合，判断cid 是否相等
            int size = mCidDataAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                if (mCidDataAdapter.getList().get(i).cid.equals(rsp.caller)) {
                    mCidDataAdapter.getList().get(i).sdcard = rsp.sdcard;
                    mCidDataAdapter.getList().get(i).err = rsp.err;
                    break;
                }
            }

            if (mCidDataAdapter != null) {
                updateView();
                mCidDataAdapter.notifyDataSetChanged();
            }

        } else if (msg.msgId == 1064) {
            MsgSyncCidOnline rsp = (MsgSyncCidOnline) msg;
            String cid = rsp.cid;
            int net = rsp.net;
            if (mCidDataAdapter != null) {
                //遍历Cidlist集合，判断cid 是否相等
                int size = mCidDataAdapter.getItemCount();
                for (int i = 0; i < size; i++) {
                    if (mCidDataAdapter.getList().get(i).cid.equals(cid)) {
                        // Online sync copies the network type, network name and firmware version
                        // into the matching entry.
                        mCidDataAdapter.getList().get(i).net = net;
                        mCidDataAdapter.getList().get(i).netName = rsp.name;
                        mCidDataAdapter.getList().get(i).version = rsp.version;
                        break;
                    }
                }
                updateView();
                mCidDataAdapter.notifyDataSetChanged();
            }

        } else if (msg.msgId == 1065) {
            MsgSyncCidOffline rsp = (MsgSyncCidOffline) msg;
            String cid = rsp.cid;

            // Removes the cached relay mask info that the msgId 21 branch saved for this cid; the
            // removal runs on HandlerThreadUtils rather than inline.
            HandlerThreadUtils.post(() -> CacheUtil.remove(CacheUtil.getCID_RELAYMASKINFO_KEY(cid)));

            if (mCidDataAdapter != null) {
                //遍历Cidlist集合，判断cid 是否相等
                int size = mCidDataAdapter.getItemCount();
                for (int i = 0; i < size; i++) {
                    if (mCidDataAdapter.getList().get(i).cid.equals(cid)) {
                        // An offline device gets net 0 and empty name and version strings, the
                        // values the adapter then draws for it.
                        mCidDataAdapter.getList().get(i).net = 0;
                        mCidDataAdapter.getList().get(i).netName = "";
                        mCidDataAdapter.getList().get(i).version = "";
                        break;
                    }
                }

                updateView();
                mCidDataAdapter.notifyDataSetChanged();
            }

        }
        //TCP 登陆返回
        else if (msg.msgId == 1013) {
            Log.e("CLIENT_LOGIN_RSP:", "DeviceFragment");
            swlf_refrsh.setRefreshing(false);

            RspMsgHeader rspMsgHeader = (RspMsgHeader) msg;
            // Return codes 11, 22 and 33 are treated as an invalid token: the app logs out and
            // shows the server's message in a forced dialog.
            if (rspMsgHeader.ret == 11 || rspMsgHeader.ret == 22 || rspMsgHeader.ret == 33) { //token 失效
                MyApp.logout(activity);
                MyApp.showForceNotifyDialog(activity, rspMsgHeader.msg);
            } else {
                if (rspMsgHeader.ret == 0) {
                    LoginRsp rsp = (LoginRsp) rspMsgHeader;
                }
            }
        }
        //登陆返回
        else if (msg.msgId == 1015) {
            swlf_refrsh.setRefreshing(false);

            RspMsgHeader rspMsgHeader = (RspMsgHeader) msg;
            // Same invalid-token handling as the branch above; a ret of 0 refreshes the device
            // list.
            if (rspMsgHeader.ret == 11 || rspMsgHeader.ret == 22 || rspMsgHeader.ret == 33) { //token 失效
                MyApp.logout(activity);
                MyApp.showForceNotifyDialog(activity, rspMsgHeader.msg);
            } else {
                if (rspMsgHeader.ret == 0) {
                    LoginRsp rsp = (LoginRsp) rspMsgHeader;
                    LogUtils.i("AAAAA receive 1015 onRefresh");
                    onRefresh();
                }
            }
        } else if (msg.msgId == 1021) {
            RspMsgHeader rspMsgHeader = (RspMsgHeader) msg;
            if (rspMsgHeader.ret == 0) {
                MsgSetCidAliasRsp rsp = (MsgSetCidAliasRsp) rspMsgHeader;
                String cid = rsp.cid;
                String alias = rsp.alias;
                int size = mCidDataAdapter.getItemCount();
                // With an empty list there is nothing to rename, so the redraw is skipped.
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        if (mCidDataAdapter.getList().get(i).cid.equals(cid)) {
                            mCidDataAdapter.getList().get(i).alias = alias;
                            break;
                        }
                    }
                    updateView();
                    mCidDataAdapter.notifyDataSetChanged();
                }
            }
        }
        //解除绑定cid 
        else if (msg.msgId == 1019) {
            // The stored OSS login result and status are cleared on every unbind reply, including
            // failed ones.
            PreferenceUtil.setOssLoginResult(activity, "");
            PreferenceUtil.setOssStatus(activity, "");
            mProgressDialog.dismissDialog();
            RspMsgHeader rspMsgHeader = (RspMsgHeader) msg;
            if (rspMsgHeader.ret == 0) {
                MsgUnbindCidRsp rsp = (MsgUnbindCidRsp) rspMsgHeader;
                String cid = rsp.cid;
                // On success, visitor records for the unbound cid are deleted as well, and the
                // list is redrawn only when the adapter actually removed an entry.
                HomeVisitorHelper.getInstance().deleteVisitorByCID(cid); //解绑设备对应删除visitor

                boolean isDelete = mCidDataAdapter.delete(cid);
                if (isDelete) {
                    mCidDataAdapter.notifyDataSetChanged();
                    updateView();
                }
            }
        }
        //获取云存状态
        else if (msg.msgId == 1017) {
            PreferenceUtil.setOssLoginResult(activity, "");
            PreferenceUtil.setOssStatus(activity, "");
            RspMsgHeader rspMsgHeader = (RspMsgHeader) msg;
            if (rspMsgHeader.ret == 0) {
                LogUtils.i("AAAAA myvideo receive 1017");
                // A successful reply re-requests the list; a failure toasts only when
                // ActivityCollectorUtils.isFirst returns true for the host activity.
                Request(TCP_GET_LIST, useBigNumber);
            } else {
                if (ActivityCollectorUtils.isFirst(mActivity)) {
                    ToastUtil.showFailToast(activity, rspMsgHeader.msg);
                }
            }
        } else if (1027 == msg.msgId) {
            RspMsgHeader rsp = (RspMsgHeader) msg;
            if (rsp.ret == 0) {
                AccountInfo info = (AccountInfo) rsp;
                // vid is kept for onClick, which passes it to the account screen.
                vid = info.vid;
                CacheUtil.saveObject(info, CacheUtil.getMSG_ACCOUNT_KEY());
                int sound = info.sound;
                int shake = info.vibrate;
                // Sound and vibrate are on only when the reply value is exactly 1; any other value
                // stores false.
                PreferenceUtil.setKeySetIsOpenVoice(activity, sound == 1);
                PreferenceUtil.setKeySetIsOpenVibrate(activity, shake == 1);
                // A non-empty sms_phone hides the phone-submission banner if it is showing.
                if (!StringUtils.isEmptyOrNull(info.sms_phone) && mInfoView.getVisibility() == View.VISIBLE) {
                    mInfoView.setVisibility(View.GONE);
                }
            }
        } else if (1025 == msg.msgId) {
            RspMsgHeader rsp = (RspMsgHeader) msg;
            if (rsp.ret == 0) {
                AccountInfo info = (AccountInfo) rsp;
                vid = info.vid;
                // Same as the branch above, except that the cache write and the preference writes
                // are posted to HandlerThreadUtils; the posted task checks activity for null
                // before writing.
                HandlerThreadUtils.post(() -> CacheUtil.saveObject(info, CacheUtil.getMSG_ACCOUNT_KEY()));
                int sound = info.sound;
                int shake = info.vibrate;
                HandlerThreadUtils.post(() -> {
                    if (activity != null) {
                        PreferenceUtil.setKeySetIsOpenVoice(activity, sound == 1);
                        PreferenceUtil.setKeySetIsOpenVibrate(activity, shake == 1);
                    }
                });
                if (!StringUtils.isEmptyOrNull(info.sms_phone) && mInfoView.getVisibility() == View.VISIBLE) {
                    mInfoView.setVisibility(View.GONE);
                }
            }
        } else if (1057 == msg.msgId || 1059 == msg.msgId) //设备当前位置,城市信息
        {
            MsgDeviceConfig msgDeviceConfig = (MsgDeviceConfig) msg;
            // The location-change flag is cleared before refreshing, so only the first such
            // message after a change refreshes the list.
            if (PreferenceUtil.getLocationisChange(activity)) {
                PreferenceUtil.setLocationisChange(activity, false);
                LogUtils.i("AAAAA receive 1057 ||1059 onRefresh");
                onRefresh();
            }
        } else if (119 == msg.msgId) {
            MsgCidSdcardFormatRsp rsp = (MsgCidSdcardFormatRsp) msg;
            int sdcard = rsp.sdcard;
            int err = rsp.err;
            String caller = rsp.caller;

            if (mCidDataAdapter != null) {
                //遍历Cidlist集合，判断cid 是否相等
                int size = mCidDataAdapter.getItemCount();
                for (int i = 0; i < size; i++) {
                    // The format reply stores the caller's new sdcard and err values, as the SD
                    // card sync branch does.
                    if (mCidDataAdapter.getList().get(i).cid.equals(caller)) {
                        mCidDataAdapter.getList().get(i).sdcard = sdcard;
                        mCidDataAdapter.getList().get(i).err = err;
                        break;
                    }
                }
                updateView();
                mCidDataAdapter.notifyDataSetChanged();
            }

        } else if (21 == msg.msgId) {
            MsgRelayMaskInfoRsp rsp = (MsgRelayMaskInfoRsp) msg;
            // The relay mask info is cached per caller; the offline branch removes it.
            CacheUtil.saveObject(rsp, CacheUtil.getCID_RELAYMASKINFO_KEY(rsp.caller));
        } else if (1072 == msg.msgId || 1074 == msg.msgId) {
            // Same one-time refresh on the location-change flag as the city-info branch above.
            if (PreferenceUtil.getLocationisChange(activity)) {
                PreferenceUtil.setLocationisChange(activity, false);
                LogUtils.i("AAAAA receive 1017 || 1074 onRefresh");
                onRefresh();
            }
        } else if (1094 == msg.msgId) {
            MsgClientPushSimpleNotice rsp = (MsgClientPushSimpleNotice) msg;
            updateView();
            mCidDataAdapter.notifyDataSetChanged();
        } else if (120 == msg.msgId) {
            // 无需处理

        } else if (1009 == msg.msgId) {
            MsgSyncLogout rsp = (MsgSyncLogout) msg;
            if (!isLogout) {
                // Trigger ids 1010 and 1007 show the password-changed text; any other trigger
                // shows the session-missing text.
                if (rsp.trigger_id == 1010 || rsp.trigger_id == 1007) {
                    MyApp.showForceNotifyDialog(activity, getString(R.string.PWD_CHANGED));
                } else {
                    MyApp.showForceNotifyDialog(activity, getString(R.string.RET_ESESSION_NOT_EXIST));
                }
            }
            isLogout = true;
        } else if (113 == msg.msgId) {
            MsgClientReportSim rsp = (MsgClientReportSim) msg;
            if (mCidDataAdapter != null) {
                //遍历Cidlist集合，判断cid 是否相等
                int size = mCidDataAdapter.getItemCount();
                for (int i = 0; i < size; i++) {
                    if (mCidDataAdapter.getList().get(i).cid.equals(rsp.caller)) {
                        // Only the network field of the matching entry changes here.
                        mCidDataAdapter.getList().get(i).net = rsp.net;
                        break;
                    }
                }
                updateView();
                mCidDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The type argument picks the case, while the SD card and door cases read pushMsg.push_type;
     * the two are equal when called from handleMsgpackMsg.
     */
    public void handlePush(int type, final MsgPush pushMsg) {
        switch (type) {
            case 7:
            case 13:   //内存卡
                if (mCidDataAdapter != null) {
                    //遍历Cidlist集合，判断cid 是否相等
                    int size = mCidDataAdapter.getItemCount();
                    for (int i = 0; i < size; i++) {
                        if (mCidDataAdapter.getList().get(i).cid.equals(pushMsg.cid)) {
                            // Push type 7 stores sdcard 0 and type 13 stores 1, with the push's
                            // err copied alongside.
                            mCidDataAdapter.getList().get(i).sdcard = pushMsg.push_type == 7 ? 0 : 1;
                            mCidDataAdapter.getList().get(i).err = pushMsg.err;
                            break;
                        }
                    }
                    updateView();
                    mCidDataAdapter.notifyDataSetChanged();
                }
                break;
            case 14:   //removeSetting
                if (mCidDataAdapter != null) {
                    // Removes the entry by cid and redraws even when nothing matched.
                    mCidDataAdapter.delete(pushMsg.cid);
                    updateView();
                    mCidDataAdapter.notifyDataSetChanged();
                }
                break;
            case 11:   //update
                if (mCidDataAdapter != null) {
                    //遍历Cidlist集合，判断cid 是否相等
                    int size = mCidDataAdapter.getItemCount();
                    for (int i = 0; i < size; i++) {
                        if (mCidDataAdapter.getList().get(i).cid.equals(pushMsg.cid)) {
                            mCidDataAdapter.getList().get(i).version = pushMsg.version;
                            break;
                        }
                    }
                    updateView();
                    mCidDataAdapter.notifyDataSetChanged();
                }

                break;

            case 3: //警报
                onWarnPush(pushMsg);
                break;

            case 19: // 关闭门磁
            case 18: //打开门磁
                if (mCidDataAdapter != null) {
                    //遍历Cidlist集合，更新所有cid相等的设备
                    for (int i = 0; i < mCidDataAdapter.getItemCount(); i++) {
                        if (mCidDataAdapter.getList().get(i).cid.equals(pushMsg.cid)) {
                            mCidDataAdapter.getList().get(i).magstate = pushMsg.push_type == 18 ? 1 : 0;
                            mCidDataAdapter.getList().get(i).noAnswerBC = 1;
                        }
                    }
                    updateView();
                    mCidDataAdapter.notifyDataSetChanged();
                }
                break;

        }

    }


    void onWarnPush(MsgPush push) {
        Log.e("AAAAA", "onWarnPush: " + push);
        // Returns without showing anything when DevicePropsManager knows no device with the pushed
        // cid.
        MsgCidData cidDataByCid = DevicePropsManager.getInstance().getCidDataByCid(push.cid);
        if (cidDataByCid == null) return;

        updateView();
        mCidDataAdapter.notifyDataSetChanged();

        // A human object gets the quoted alias, or the cid when the alias is empty, plus the
        // human-detection text; any other alarm uses XX_DISCOVERY with getFinalAlias. Both banners
        // hide after 2 seconds.
        if (hasHuman(push.objects)) {
            showPushMsg("\"" + (TextUtils.isEmpty(cidDataByCid.alias) ? cidDataByCid.cid : cidDataByCid.alias) + "\"" + getString(R.string.MESSAGE_HUMAN_DETECTION), true);
        } else {
            showPushMsg(getString(R.string.XX_DISCOVERY, cidDataByCid.getFinalAlias()), true);
        }
    }

    /**
     * Returns true when any element equals 1, so {0, 2, 1} gives true; null or empty arrays give
     * false.
     */
    private boolean hasHuman(int[] objects) {
        if (objects != null) {
            for (int object : objects) {
                if (object == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showPushMsg(final String msg, final Boolean clear) {
        mInfoView.setVisibility(View.VISIBLE);
        mInfoView.setText(msg);
        // The click listener is removed so an alert banner does not open the account screen the
        // way the phone-submission banner does.
        mInfoView.setOnClickListener(null);
        // true queues the hide message after 2000 ms; false keeps the banner up, as
        // disconnectServer does, and stops the refresh spinner.
        if (clear) {
            mHandler.sendEmptyMessageDelayed(HANDLER_MSG_TOAST_GONE, 2000);
        } else {
            swlf_refrsh.setRefreshing(false);
        }
    }

    private void showSafeSubmitData() {
        mInfoView.setVisibility(View.VISIBLE);
        Drawable arrow = getResources().getDrawable(R.drawable.ico_nextstep_arrow);
        if (arrow != null) {
            // setCompoundDrawables draws nothing without bounds, so each icon is sized to its
            // intrinsic minimum first.
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        }
        Drawable warning = getResources().getDrawable(R.drawable.ico_warning_symbol);
        if (warning != null) {
            warning.setBounds(0, 0, warning.getMinimumWidth(), warning.getMinimumHeight());
        }
        mInfoView.setCompoundDrawables(warning, null, arrow, null);
        // With this listener, a click on the banner runs onClick and opens the account screen.
        mInfoView.setOnClickListener(this);
    }

    public void connectServer() {
        if (mInfoView != null && mInfoView.getVisibility() == View.VISIBLE) {
            mInfoView.setVisibility(View.GONE);
        }
        onRefresh();
    }

    public void disconnectServer() {
        // The connecting banner stays up until connectServer hides it; the loading dialog, if
        // showing, is swapped for a no-network toast with the same message-id prefix.
        showPushMsg("(-" + MyApp.getMsgID() + ")" + getString(R.string.connecting), false);
        if (mProgressDialog.isShow()) {
            mProgressDialog.dismissDialog();

            ToastUtil.showFailToast(activity, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
        }
    }

    private void showErrorDialog() {

        NotifyDialog mDialog = new NotifyDialog(activity);
        mDialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        mDialog.show(String.format(getString(R.string.permission_auth), getString(R.string.app_name), getString(R.string.camera_auth)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent mIntent = new Intent();
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From API 9 the app-details settings screen is opened; the older branch targets
                // the legacy settings component, so every SDK level gets an intent.
                if (Build.VERSION.SDK_INT >= 9) {
                    mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    mIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    mIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
                }
                startActivity(mIntent);
            }
        }, null);
    }


    private void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        // Registered through LocalBroadcastManager, so only broadcasts sent inside the app with
        // this action reach receiver.
        mIntentFilter.addAction("com.cylan.MyVideos.NewRecord");
        mIntentFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, mIntentFilter);
    }

    public int getDeviceSize() {
        // Returns 0 when the adapter or its list is null, so it is safe to call before initRecycle
        // has run.
        if(mCidDataAdapter!=null&&mCidDataAdapter.getList()!=null){
            return mCidDataAdapter.getList().size();
        }else {
            return 0;
        }
    }

    /**
     * 读取iccid
     */
    private void readIccid() {
        // For each device, the os value selects data points from PropertiesLoader: ICCID (1013)
        // when it has FLOW_RECHARGE and battery (1027) when it has BATTERY, so a device with both
        // gets two requests.
        for (int i = 0; i < mCidDataAdapter.getList().size(); i++) {
            MsgCidData data = mCidDataAdapter.getList().get(i);

            if (PropertiesLoader.getInstance().hasProperty(data.os, "FLOW_RECHARGE")) {
                get20224DP(data.cid, 1013);//获取iccid信息
            }
            //电量信息
            if (PropertiesLoader.getInstance().hasProperty(data.os, "BATTERY")) {
                get20224DP(data.cid, 1027);//获取电量信息
            }
        }
    }

    /**
     * 透传获取
     */
    public static void get20224DP(String cid, int dpId) {
        // Wraps one data-point id in an array for a forwarded get; the answer returns through
        // onDpCallback.
        DPManager.get().forwordDPByGet(cid, new int[]{dpId});
    }

    /**
     * DP通道回调
     */
    @Override
    public void onDpCallback(DP.MHeader header) {
        LogUtils.e("header.source::" + new String(header.source));
        LogUtils.e(header.toString());
        // Only header id 20225 is handled; every other header is just logged.
        if (header.mId == 20225) {//设备数据透传
            Log.e("msg.ge", "onDpCallback:" + header.toString() + ",str:" + MsgPackUtils.unpackToStrNoThrow(header.source));
            MsgForwardDP msg = MsgPackUtils.unpackNoThrow(header.source, MsgForwardDP.class);

            if (msg.list != null) {
                for (DP.DPMsg item : msg.list) {
                    try {
                        if (item.id == 1013) {
                            //iccid
                            String data = new String(item.value, "UTF-8");
                            // Items without '{' are skipped, which also skips the log line at the
                            // end of the loop; otherwise text before the first brace is cut, so
                            // "ab{\"k\":1}" becomes "{\"k\":1}" before Gson parses it.
                            if (data.indexOf("{") < 0) continue;
                            data = data.substring(data.indexOf("{"));
                            LogUtils.e("msg.get::data:" + data);
                            IccidDpBean bean = new Gson().fromJson(data, IccidDpBean.class);
                            // The ICCID is stored under msg.caller, while the SD card and battery
                            // cases use header.caller.
                            PreferenceUtil.setICCID(getActivity(), msg.caller, IccidUtil.getIccid(bean.getIccid()));

                        } else if (item.id == 1022) {
                            //sd卡状态
                            String data = new String(item.value, "UTF-8");
                            if (data.indexOf("{") < 0) continue;
                            data = data.substring(data.indexOf("{"));
                            LogUtils.e("msg.get::data:" + data);
                            SdStatusEnter bean = new Gson().fromJson(data, SdStatusEnter.class);
                            int size = mCidDataAdapter.getItemCount();
                            // The first adapter entry for the caller gets the new SD status;
                            // status 1 also resets err to 0.
                            for (int k = 0; k < size; k++) {
                                if (mCidDataAdapter.getList().get(k).cid.equals(header.caller)) {
                                    mCidDataAdapter.getList().get(k).sdcard = bean.getSdstatus();
                                    if(bean.getSdstatus() == 1){
                                        mCidDataAdapter.getList().get(k).err = 0;
                                    }
                                    break;
                                }
                            }

                            if (mCidDataAdapter != null) {
                                updateView();
                                mCidDataAdapter.notifyDataSetChanged();
                            }

                            // The same status is copied into the JFGDevices record, so other
                            // readers of that record see the change.
                            MsgCidData dev = JFGDevices.getInstance().getDeviceInfoByCid(header.caller);
                            if(dev != null){
                                LogUtils.i("更新 "+dev.cid+"的数据...");
                                dev.sdcard = bean.getSdstatus();
                                if(bean.getSdstatus() == 1){
                                    dev.err = 0;
                                }
                            }

                        } else if (item.id == 1027) {
                            //电量信息
                            MsgCidData dev = JFGDevices.getInstance().getDeviceInfoByCid(header.caller);
                            String data = new String(item.value, "UTF-8");
                            if (data.indexOf("{") < 0) continue;
                            data = data.substring(data.indexOf("{"));
                            LogUtils.e("msg.get::data:" + data);
                            LuBatteryEnter bean = new Gson().fromJson(data, LuBatteryEnter.class);
                            if (dev != null) {
                                // The battery bean is cached under the cid followed by
                                // "DP20224_1027" only when JFGDevices knows the caller.
                                CacheUtil.saveObject(bean, dev.cid + "DP20224_1027");
                            }
                            if(mCidDataAdapter!=null)
                            mCidDataAdapter.notifyDataSetChanged();

                        }


                        LogUtils.e("msg.get::msg.id:" + item.id + ":msg.version:" + item.version + ":" + new String(
                                item.value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
