/*
 * Base screen for activities that follow the server connection and one bound device. onCreate
 * registers the activity with CallbackManager and onDestroy removes it and releases its RxBus
 * subscriptions. Messages arrive through handleMsg, which sends them to the empty connectServer,
 * disconnectServer and httpDone hooks or to handleMsgpackMsg. The cid and isShareCid fields are
 * set by registerDev and checked by onDevUnbinded, which shows a dialog when the device goes away.
 * mProgressDialog is shown and dismissed on the UI thread through toastShow and dismissShow.
 */
package com.prinono.conring.activity.base;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.failmsg.CallMessageCallBack;
import com.telberix.agreement.listener.RequestCallback;
import com.telberix.agreement.listener.ServerMessage;
import com.telberix.agreement.manage.CallbackManager;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.HttpResult;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgSyncSdcard;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.push.ServerPushMsg;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.rxUtils.RxBus;
import com.telberix.agreement.utils.NotificationUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.dialog.ProgressDialogUtil;
import com.prinono.conring.engine.MyService;
import com.ys.module.activity.base.BaseActivity;
import com.ys.module.log.LogUtils;
import com.ys.module.util.SoftkeyboardUtils;
import com.ys.module.util.app.ActivityCollectorUtils;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

public abstract class BaseSessionActivity extends BaseActivity implements ServerMessage, RequestCallback {

    /**
     * Picks the dialog text in onDevUnbinded; it is only updated when registerDev finds the
     * device.
     */
    private boolean isShareCid;
    /**
     * The device this screen is bound to. It is null until registerDev succeeds, and unbind
     * handling does nothing while it is null.
     */
    private String cid;
    public ProgressDialogUtil mProgressDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so any code reached from the base class's onCreate sees a
        // non-null dialog.
        mProgressDialog = new ProgressDialogUtil(this);
        super.onCreate(savedInstanceState);
        CallbackManager.getInstance().addObserver(this);
        cid =null;
        LogUtils.e("Activity::" + toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 当activity启动时 进行进入时界面转场动画
     */
    protected int[] getOverridePendingTransitionEnter() {
        return new int[]{R.anim.slide_in_right, R.anim.slide_out_left};
    }


    /**
     * 当activity关闭时 进行离开时转场动画
     */
    protected int[] getOverridePendingTransitionExit() {
        return new int[]{R.anim.slide_in_left_without_interpolator, R.anim.slide_out_right_without_interpolator};
    }


    /**
     * 当前系统时间（毫秒）
     */
    public long now() {
        return System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(getClass().getSimpleName() + " ===>> onResume");
        // Runs on every resume: it cancels notification id 1 and resets MyService's counter to 0.
        cancelWarmNotifycation();

    }


    public void cancelWarmNotifycation() {
        NotificationUtil.cancelNotifycationById(this, 1);
        MyService. setNum(0);
    }


    public void addDisposable(Disposable disposable) {
        // Subscriptions are stored under this activity and released together by unSubscribe(this)
        // in onDestroy.
        RxBus.get().addSubscription(this, disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unSubscribe(this);
        CallbackManager.getInstance().delObserver(this);
    }

    @Override
    public void handleMsg(int gid, Object pbMsg) {

        LogUtils.d("获取到信息：：" + gid+":::"+toString() );
        // gid is used as an ordinal into MSG_TO_UI, so gid 2 maps to the third constant. Values
        // past the end are dropped by the check below.
        CallMessageCallBack.MSG_TO_UI[] msgType = CallMessageCallBack.MSG_TO_UI.values();

        if (gid >= msgType.length) {
            return;
        }

        if (msgType[gid] == CallMessageCallBack.MSG_TO_UI.CONNECT_SERVER_SUCCESS) {
            connectServer();

        } else if (msgType[gid] == CallMessageCallBack.MSG_TO_UI.SERVER_DISCONNECTED || msgType[gid] == CallMessageCallBack.MSG_TO_UI.RESOLVE_SERVER_FAILED || msgType[gid] == CallMessageCallBack.MSG_TO_UI.CONNECT_SERVER_FAILED) {
            disconnectServer();

        } else if (msgType[gid] == CallMessageCallBack.MSG_TO_UI.HTTP_DONE) {
            try {
                // For HTTP_DONE the payload must be a raw byte array. If unpacking throws
                // IOException, the error is logged and httpDone is not called.
                byte[] buff = (byte[])pbMsg;
                HttpResult res = MsgPackUtils.unpack(buff, HttpResult.class);
                LogUtils.e("HttpResult--->"+res.toString());
                httpDone(res);

            } catch (IOException e) {
                LogUtils.e(e.toString());
            }
        } else if (msgType[gid] == CallMessageCallBack.MSG_TO_UI.MSGPACK_MESSAGE) {
            handleMsgpackMsg(gid, (MsgHeader) pbMsg);
        }
    }

    @Override
    public void handleMsgpackMsg(int gid, MsgHeader msgHeader) {
        switch (msgHeader.msgId) {
            case 1013:
            case 1015:
                RspMsgHeader msg = (RspMsgHeader) msgHeader;
                Log.e("CLIENT_LOGIN_RSP:", "BaseSesssion");
                LogUtils.e("CLIENT_LOGIN_RSP:"+toString());
                // If ret is 0 the failure flag is cleared. Any other value outside the three below
                // leaves both MyApp fields unchanged, and loginFailMsg is never reset.
                int errCode = msg.ret;
                // errCode 为 11、22、33 时表示登录失败
                if (errCode == 11 || errCode == 22 || errCode == 33) {
                    MyApp.isLoginFail = true;
                    MyApp.loginFailMsg = msg.msg;
                } else {
                    if (errCode == 0)
                    {
                        MyApp.isLoginFail = false;
                    }
                }

                break;
            case 114:
                MsgSyncSdcard sdcardSync = (MsgSyncSdcard) msgHeader;
                // Copies the SD card state onto the cached device entry for the caller. The push
                // is ignored if that device is not known.
                MsgCidData deviceInfo = JFGDevices.getInstance().getDeviceInfoByCid(sdcardSync.caller);
                if (deviceInfo != null) {
                    LogUtils.i("更新 " + deviceInfo.cid + "的数据...");
                    deviceInfo.sdcard = sdcardSync.sdcard;
                    deviceInfo.err = sdcardSync.err;
                }
                break;
            case 20299:
                try {
                    // The header is packed again and read back as a ServerPushMsg. Only entries
                    // with id 10002 or 10004 are handled, and their value is read as a device id
                    // string.
                    ServerPushMsg pushMsg = MsgPackUtils.unpack(msgHeader.toBytes(), ServerPushMsg.class);
                    if (pushMsg.list.isEmpty()){
                        return;
                    }
                    for (DP.DPMsg d : pushMsg.list){
                        if (d.id!=10002 && d.id != 10004){
                            continue;
                        }
                        LogUtils.i("recv unbind dev: ");
                        // needClearCid is true, so only a matching cid gets the dialog. After the
                        // first match clears cid, any later matching entries return early.
                        onDevUnbinded(MsgPackUtils.unpackStr(d.value),true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    public void registerDev(String cid, boolean isShareCid){
        final JFGDevices mgr = JFGDevices.getInstance();
        // Unknown device: onDevUnbinded(cid, false) shows the dialog only if another cid is
        // already registered, using that registration's isShareCid. Otherwise nothing happens and
        // nothing is stored.
        MsgCidData msgCidData = mgr.getDeviceInfoByCid(cid);
        if (msgCidData == null){
            onDevUnbinded(cid,false);
        }
        else {
            this.cid = cid;
            this.isShareCid = isShareCid;
        }
    }
    public void registerDev(String cid){
        registerDev(cid,false);
    }

    /**
     * Clears the binding only when the given id equals the stored one. Null on either side is
     * ignored.
     */
    public void unregistDev(String cid){
        if (this.cid == null){
            return;
        }
        if (cid == null){
            return;
        }
        if (this.cid.equals(cid)){
            this.cid = null;
        }
    }

    public void onDevUnbinded(String cid,boolean needClearCid) {
        if (this.cid == null){
            return;
        }
        // If needClearCid is false, the dialog appears whenever any cid is registered, even if the
        // ids differ. If it is true, the ids must match, and the stored cid is cleared before the
        // dialog is shown.
        if (needClearCid && !this.cid.equals(cid)){
            return;
        }
        if (needClearCid){
            this.cid = null;
        }

        final NotifyDialog dialog = new NotifyDialog(this);
        dialog.hideNegButton();
        dialog.show(isShareCid?  getString(R.string.DELETE_SHARE) :getString(R.string.DELETE_DEVICE) , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // On confirm, ActivityCollectorUtils.finishActivityTop is called with
                // HomeActivity.
                ActivityCollectorUtils.finishActivityTop(HomeActivity.class);
            }
        }, null);
    }

    /**
     * 输入法事件分发
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 拦截MotionEvent.ACTION_DOWN事件
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            // The keyboard closes on every touch down. The event is not consumed: it still goes
            // through normal dispatch below.
            SoftkeyboardUtils.closeInoutDecorView(this);
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Empty hooks for subclasses to override. handleMsg calls them on connect success, on any of
     * the three failure types, and on HTTP_DONE.
     */
    @Override
    public void httpDone(HttpResult res) {

    }

    @Override
    public void connectServer() {

    }

    @Override
    public void disconnectServer() {

    }
    public void toastShow(String from,String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While the dialog is already showing, the new msg is not applied and the visible
                // text stays as it was.
                if (mProgressDialog!=null&&mProgressDialog.isShow()){

                } else {
                    if (mProgressDialog!=null)mProgressDialog.showDialog(msg);
                }
            }
        });
        // Logged on the calling thread, which may run before the dialog appears.
        LogUtils.i("from: "+from);
    }
    public  void dismissShow() {
        LogUtils.d("dismissToast");
        if (mProgressDialog!= null) {
            // The dismissal is posted to the UI thread, so this can be called from any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismissDialog();
                }
            });
        }
    }
}
