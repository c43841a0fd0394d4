/*
 * Shows a list of per-device message summaries (MsgData), fetched by requests sent through
 * wsRequest and cached on disk between visits. init sets up the title bar's ignore-all button and
 * the RecyclerView, then calls considerReloadMessageList. That method sends a count request when a
 * session is available; otherwise it loads the disk cache and sets mHasPendingRefreshAction so
 * onSessionStatusChanged can retry once connected. Server responses reach handleMsgpackMsg, which
 * switches on msgId to replace the list, zero unread counts or remove a deleted entry. Clicks mark
 * an item read and open the detail screen, long clicks lead through two dialogs to a clear
 * request, and onPause and onStop persist the list and a 0/1 unread flag.
 */
package com.prinono.conring.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cylan.publicApi.JniPlay;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.MsgData;
import com.telberix.agreement.msgpack.request.MsgMsgClearReq;
import com.telberix.agreement.msgpack.request.MsgMsgCountReq;
import com.telberix.agreement.msgpack.request.MsgMsgIgnoreReq;
import com.telberix.agreement.msgpack.response.MsgMsgClearRsp;
import com.telberix.agreement.msgpack.response.MsgMsgCountRsp;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.NetUtil;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.message.T02MessageActivity;
import com.prinono.conring.activity.message.adapter.MessageAdapter;
import com.prinono.conring.activity.message.dialog.MessageDelDialog;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.dialog.ProgressDialogUtil;
import com.ys.module.decoration.SpaceItemDecoration;
import com.ys.module.fragment.base.BaseFragment;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as a session listener in init and unregisters in onDestroy, so a reconnect can
 * resume a refresh that could not be sent earlier.
 */
public class AlarmFragment extends BaseFragment implements AppConnector.SessionChangedListener {
    public static final String TAG = "AlarmFragment";
    /**
     * Request code for the detail activity started in itemClick; onActivityResult only reacts to
     * this code.
     */
    private static final int RESULT_TO_DEL_MSG = 1;
    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.swlf_refrsh)
    SwipeRefreshLayout swlf_refrsh;
    @BindView(R.id.msg_list)
    RecyclerView mMsgListView;
    @BindView(R.id.msg_info)
    View msgInfo;

    private MessageAdapter mAdapter;
    private MessageDelDialog mDialog;
    private ProgressDialogUtil mProgressDialog;
    private NotifyDialog notifyDlg;

    /**
     * Set by itemClick after it sends a per-cid ignore request; the next successful 16607 response
     * then skips zeroing every item and resets this flag.
     */
    private boolean isSigleIgnore = false;
    /**
     * True when a reload could not reach the server and only the disk cache was shown;
     * onSessionStatusChanged retries the reload while it is set.
     */
    private boolean mHasPendingRefreshAction = false;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_alarm;
    }

    @Override
    protected void init() {
        mProgressDialog = new ProgressDialogUtil(getActivity());
        AppConnector.getInstance().addSessionListener(this);
        tb_title.setTitleTop(true);
        tb_title.setTitle(getResources().getString(R.string.MESSAGE));
        tb_title.gone();
        tb_title.setRightBtnText(getResources().getString(R.string.IGNORE));
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View view) {
                // The progress dialog shown here is dismissed by handleMsgpackMsg on the next
                // response of any type, or by disconnectServer.
                if (MyApp.getIsLogin()) {
                    MtaManager.trackCustomEvent(mActivity, "Msgcenter", "Msgcenter_IgnoreUnread");
                    mProgressDialog.showDialog(getString(R.string.pb_request));
                    // Sent with no cid set, unlike the per-item request in itemClick, and on
                    // success handled as an ignore-all by clearHasReader.
                    MsgMsgIgnoreReq msg = new MsgMsgIgnoreReq();
                    ContextUtils.getContext().wsRequest(msg.toBytes());
                    LogUtils.i("send MsgMsgIgnoreReq msg-->" + msg.toString());
                }
            }
        });

        initRecycle();
        considerReloadMessageList();
    }

    private void initRecycle() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMsgListView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(mActivity, R.drawable.divider_shape_1);
        mMsgListView.addItemDecoration(decoration);
        mAdapter = new MessageAdapter(mActivity, new MessageAdapter.ItemClick() {
            @Override
            public void click(int pos) {
                itemClick(pos);
            }

            @Override
            public boolean longClick(int pos) {
                return itemLongClick(pos);
            }
        });
        mMsgListView.setAdapter(mAdapter);

        swlf_refrsh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                considerReloadMessageList();
                // Stops the spinner after 3000 ms even if no response arrives; onSuc stops it
                // sooner when data comes back.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swlf_refrsh.setRefreshing(false);
                    }
                }, 3000);
            }
        });
    }

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();

    public void considerReloadMessageList() {
        // Shows the empty placeholder while nothing is loaded yet; onSuc swaps views back once
        // data arrives.
        if (mAdapter.getItemCount() == 0) {
            msgInfo.setVisibility(View.VISIBLE);
            mMsgListView.setVisibility(View.GONE);
        }
        if (AppConnector.getInstance().isSessionAvailable()) {
            mHasPendingRefreshAction = false;
            MsgMsgCountReq msg = new MsgMsgCountReq();
            ContextUtils.getContext().wsRequest(msg.toBytes());
            LogUtils.i("send MsgMsgCountReq-->" + msg.toString());
        } else {
            // Both offline paths mark the refresh as pending and show cached data, but only the
            // no-network case shows a toast.
            if (!NetUtil.isNetworkAvailable(mActivity)) {
                mHasPendingRefreshAction = true;
                ToastUtil.showFailToast(mActivity, "(-" + MyApp.getMsgID() + ")"
                        + getString(R.string.GLOBAL_NO_NETWORK));
                restoreFromDisk();
            } else {
                mHasPendingRefreshAction = true;
                restoreFromDisk();
            }

        }
    }

    private void restoreFromDisk() {
        try {
            // Reads the list that onPause saved under the same key; any exception, including a
            // failed cast or read, is only logged and the current list stays as it is.
            List<MsgData> msgData = (List<MsgData>) CacheUtil.readObject(CacheUtil.getMSG_CENTER_KEY());
            onSuc(msgData);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppConnector.getInstance().removeSessionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null && mAdapter.getList() != null) {
            CacheUtil.saveObject((Serializable) mAdapter.getList(), CacheUtil.getMSG_CENTER_KEY());
            // Stores 1 if any item has count > 0, else 0.
            PreferenceUtil.setKeyMsgCount(mActivity, hasUnReadMsg(mAdapter.getList()) ? 1 : 0);
        }
    }

    /**
     * Sends the same count request as considerReloadMessageList but through JniPlay.SendBytes, and
     * only when logged in.
     */
    void toStringList() {
        if (!MyApp.getIsLogin()) {
            ToastUtil.showFailToast(mActivity, "(-" + MyApp.getMsgID() + ")"
                    + getString(R.string.GLOBAL_NO_NETWORK));
            return;
        }

        MsgMsgCountReq msg = new MsgMsgCountReq();
        JniPlay.SendBytes(msg.toBytes());
        LogUtils.i("send MsgMsgCountReq-->" + msg.toString());
    }

    /**
     * Dismisses the progress dialog for every incoming message, even one whose msgId matches no
     * branch below.
     */
    public void handleMsgpackMsg(int msgType, MsgHeader header) {
        LogUtils.e("AlarmFragment进入消息列表");

        mProgressDialog.dismissDialog();
        // On ret 0 the response's data replaces the adapter list through onSuc; any other ret
        // shows the server message.
        if (16601 == header.msgId) {
            BignumberRspMsgHeader msgrsp = (BignumberRspMsgHeader) header;
            if (msgrsp.ret == 0) {
                onSuc(((MsgMsgCountRsp) header).data);
            } else {
                showNotify(msgrsp.msg, msgrsp.ret);
            }
        } else if (16607 == header.msgId) {
            BignumberRspMsgHeader rsp = (BignumberRspMsgHeader) header;
            if (rsp.ret == 0) {
                // A single-item ignore already zeroed its item locally in itemClick, so only an
                // ignore-all success zeroes every item.
                if (!isSigleIgnore) {
                    clearHasReader();
                }
                isSigleIgnore = false;
            } else {
                showNotify(rsp.msg, rsp.ret);
            }
        }else if(16605==header.msgId) {
            BignumberRspMsgHeader rsp = (BignumberRspMsgHeader) header;
            if (rsp.ret == 0) {
                MsgMsgClearRsp clearRsp=(MsgMsgClearRsp)header;
                String cid=clearRsp.cid;
                if(mAdapter!=null) {
                    // Removes only the first item whose cid matches and stops, since removal
                    // shifts later indices; e.g. with cids [a,b,c] and cid b, index 1 is removed,
                    // leaving [a,c].
                    for (int i = 0;i<mAdapter.getItemCount();i++) {
                        MsgData data = mAdapter.getList().get(i);
                        if(data.cid.equals(cid)) {
                            mAdapter.getList().remove(i);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // The cached detail for this cid is dropped even if no list item matched.
                CacheUtil.remove(CacheUtil.getMSG_DETAIL_KEY(cid));
                if(mAdapter.getItemCount()==0) {
                    msgInfo.setVisibility(View.VISIBLE);
                    mMsgListView.setVisibility(View.GONE);
                }
            } else {
                showNotify(rsp.msg, rsp.ret);
            }
        }else if(16611==header.msgId) {
            BignumberRspMsgHeader rsp = (BignumberRspMsgHeader) header;
            if (rsp.ret == 0) {
                considerReloadMessageList();
            }
        }
    }

    /**
     * Zeroes every item's unread count and the stored unread flag.
     */
    private void clearHasReader() {
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                MsgData data = mAdapter.getList().get(i);
                data.count = 0;
            }
            mAdapter.notifyDataSetChanged();
            PreferenceUtil.setKeyMsgCount(mActivity, 0);
        }
    }

    /**
     * Sorts and installs the list, then toggles between list and placeholder; the stored unread
     * flag is only ever cleared here, and set to 1 in onPause or onStop.
     */
    private void onSuc(List<MsgData> list) {
        swlf_refrsh.setRefreshing(false);
        setAdapter(list);
        if (mAdapter.getItemCount() == 0) {
            msgInfo.setVisibility(View.VISIBLE);
            mMsgListView.setVisibility(View.GONE);
            PreferenceUtil.setKeyMsgCount(mActivity, 0);
        } else {
            msgInfo.setVisibility(View.GONE);
            mMsgListView.setVisibility(View.VISIBLE);
        }
        if (!hasUnReadMsg(list)) {
            PreferenceUtil.setKeyMsgCount(mActivity, 0);
        }
    }

    /**
     * Null-safe; returns true on the first item with count > 0.
     */
    private boolean hasUnReadMsg(List<MsgData> list) {
        if (list == null) {
            return false;
        }
        for (MsgData data : list) {
            if (data.count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Position of the last clicked item, -1 until the first click; onActivityResult skips
     * reloading while it is -1.
     */
    private int clickPos = -1;

    public void itemClick(int position) {
        if (mAdapter != null) {
            final MsgData data = mAdapter.getList().get(position);
            // Marks the item read locally right away instead of waiting for the ignore response.
            data.count = 0;
            if (!hasUnReadMsg(mAdapter.getList())) {
                PreferenceUtil.setKeyMsgCount(mActivity, 0);
            }
            mAdapter.notifyDataSetChanged();

            clickPos = position;

            MsgMsgIgnoreReq msgReq = new MsgMsgIgnoreReq();
            msgReq.cid = data.cid;
            ContextUtils.getContext().wsRequest(msgReq.toBytes());
            // Flags the pending response as a single-item ignore so handleMsgpackMsg does not
            // clear all counts.
            isSigleIgnore = true;

            // alias falls back to cid when empty, and os is passed as a String.
            startActivityForResult(new Intent(mActivity, T02MessageActivity.class)
                            .putExtra("cid", data.cid)
                            .putExtra("alias", StringUtils.isEmptyOrNull(data.alias) ? data.cid : data.alias)
                            .putExtra("os", String.valueOf(data.os)),
                    RESULT_TO_DEL_MSG);
        }
    }

    public boolean itemLongClick(final int position) {
        try {
            if (mAdapter != null) {
                final MsgData msgData = mAdapter.getList().get(position);
                // Items with os == -1 swallow the long press without opening the dialog.
                if (msgData.os == -1) {
                    return true;
                }
                if (mDialog == null) {
                    mDialog = new MessageDelDialog(mActivity);
                }
                // The dialog is reused but its listener is replaced on each long press to capture
                // this item; the position is looked up again by cid because responses may change
                // the list while the dialog is open.
                mDialog.setListenter(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        int pos = indexOfCid(msgData.cid);
                        if (pos >= 0) {
                            showDelMessageDialog(pos);
                        }
                    }
                });
                mDialog.show();
                Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
        } catch (Exception e) {
        }
        // Always consumes the long press, including when an exception was caught.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null && mAdapter.getList() != null) {
            PreferenceUtil.setKeyMsgCount(mActivity, hasUnReadMsg(mAdapter.getList()) ? 1 : 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail screen returned RESULT_OK for this request, an item was
        // clicked, and the list is not empty.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_TO_DEL_MSG) {
                // Reload the list after returning from the message detail page
                if (clickPos == -1) {
                    return;
                }
                if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() != 0) {
                    considerReloadMessageList();
                }
            }
        }
    }

    /**
     * Sorts in place by MsgData's natural ordering, so the caller's list object becomes the
     * adapter's list.
     */
    private void setAdapter(List<MsgData> list) {
        Collections.sort(list);
        mAdapter.setList(list);
    }

    /**
     * Linear search returning the first index with this cid, or -1 when none matches or the list
     * is null.
     */
    private int indexOfCid(String cid) {
        List<MsgData> list = mAdapter.getList();
        for (int i = 0; list != null && i < list.size(); i++) {
            if (cid.equals(list.get(i).cid)) {
                return i;
            }
        }
        return -1;
    }

    private void showDelMessageDialog(final int position) {
        // The cid is captured when the dialog opens and resolved to a position again on confirm,
        // because the list may change in between.
        final String cid = mAdapter.getList().get(position).cid;
        final NotifyDialog dialog = new NotifyDialog(mActivity);
        dialog.setButtonText(R.string.DELETE, R.string.CANCEL);
        dialog.setPosRedTheme(
                R.drawable.bg_dialogdel_selector,
                getResources().getColor(R.color.mycount_not_set));
        dialog.show(R.string.SURE_DELETE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                    case R.id.confirm:
                        dialog.dismiss();
                        int pos = indexOfCid(cid);
                        if (pos >= 0) {
                            clear(pos);
                        }
                        break;
                }
            }
        }, null);
    }

    /**
     * Only sends the request; the item is removed when the response is handled in
     * handleMsgpackMsg.
     */
    private void clear(int position) {
        mProgressDialog.showDialog(R.string.DELETEING);
        MsgMsgClearReq clearReq = new MsgMsgClearReq();
        clearReq.cid = mAdapter.getList().get(position).cid;
        ContextUtils.getContext().wsRequest(clearReq.toBytes());
        LogUtils.i("send MsgMsgClearReq msg-->" + clearReq.toString());
    }

    /**
     * Shows the no-network toast only if a request was waiting with the progress dialog visible.
     */
    public void disconnectServer() {
        if (mProgressDialog.isShow()) {
            mProgressDialog.dismissDialog();
            ToastUtil.showFailToast(mActivity, "(-" + MyApp.getMsgID() + ")"
                    + getString(R.string.GLOBAL_NO_NETWORK));
        }
    }

    @Override
    public void onSessionStatusChanged(String serverUrl, boolean isConnected, int lastErrorNo, String lastError) {
        // Reloads only if a refresh was deferred; considerReloadMessageList clears the flag once
        // the request is sent.
        if (mHasPendingRefreshAction && isConnected) {
            considerReloadMessageList();
        }
    }

    /**
     * One dialog is reused; ret 22 makes it non-cancelable, and a message arriving while it is
     * visible is not shown.
     */
    void showNotify(String msg, int ret) {
        if (notifyDlg == null) {
            notifyDlg = new NotifyDialog(mActivity);
            notifyDlg.hideNegButton();
        }
        if (ret == 22) {
            notifyDlg.setCancelable(false);
        } else {
            notifyDlg.setCancelable(true);
        }

        if (!notifyDlg.isShowing()) {
            notifyDlg.show(msg, ret);
        }
    }

}
