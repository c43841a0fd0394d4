/*
 * Shares one device with other accounts by sending requests over the app's websocket, and updates
 * the screen from the replies that arrive in handleMsgpackMsg. Replies are matched by msgId: 1051
 * carries the list, 1047 answers a share and 1049 answers an unshare. Each updates the views on
 * the UI thread. The adapter holds the list on screen: a successful share asks for the whole list
 * again, while a successful unshare removes the account from a copy of the adapter's list.
 */
package com.prinono.conring.activity.device;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.request.MsgShareListReq;
import com.telberix.agreement.msgpack.request.MsgShareReq;
import com.telberix.agreement.msgpack.request.MsgUnshareReq;
import com.telberix.agreement.msgpack.response.MsgShareListRsp;
import com.telberix.agreement.msgpack.response.MsgShareRsp;
import com.telberix.agreement.msgpack.response.MsgUnshareRsp;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.StringUtils;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.device.adapter.ShareAdapter;
import com.prinono.conring.dialog.NotifyDialog;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.toast.ToastTool;

import java.util.ArrayList;

/**
 * Shares one device with other accounts: lists the accounts, adds one, removes one on long press.
 */
public class NearSharedActivity extends BaseSessionActivity {
    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.edit)
    EditText mAccountView;
    @BindView(R.id.shared_layout)
    LinearLayout mSharedLayout;
    @BindView(R.id.shared_list)
    RecyclerView mSharedListView;

    private MsgCidData dev;
    private ShareAdapter adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_near_shared;
    }

    @Override
    protected void init() {
        dev = (MsgCidData) getIntent().getSerializableExtra("CIDINFO");
        tb_title.setTitle(R.string.SHARE_DEVICE);
        // The adapter calls confirmUnshare with an account taken from its list.
        adapter = new ShareAdapter(this, this::confirmUnshare);
        mSharedListView.setLayoutManager(new LinearLayoutManager(this));
        mSharedListView.setAdapter(adapter);
        // Contacts permission is asked with no callback; no code here reads its result.
        requestPermission(new String[]{Manifest.permission.READ_CONTACTS}, null);
        requestShareList();
    }

    private void requestShareList() {
        MsgShareListReq req = new MsgShareListReq();
        req.cid = dev.cid;
        // The reply arrives as msgId 1051.
        ContextUtils.getContext().wsRequest(req.toBytes());
    }

    @OnClick(R.id.add_share)
    void click(View v) {
        String account = mAccountView.getText().toString().trim();
        // After trimming, the text must be a phone number or an email; anything else shows an
        // error and sends nothing.
        if (TextUtils.isEmpty(account) || !(StringUtils.isPhoneNumber(account) || StringUtils.isEmail(account))) {
            ToastTool.showNormalShort(this, R.string.ACCOUNT_ERR);
            return;
        }
        MsgShareReq req = new MsgShareReq();
        req.cid = dev.cid;
        req.account = account;
        ContextUtils.getContext().wsRequest(req.toBytes());
    }

    private void confirmUnshare(String account) {
        NotifyDialog dialog = new NotifyDialog(this);
        // The first button dismisses the dialog and sends the unshare request, whose reply is
        // msgId 1049; the second only dismisses it.
        dialog.show(getString(R.string.SHARE_DELETE_SURE, account), v -> {
            dialog.dismiss();
            MsgUnshareReq req = new MsgUnshareReq();
            req.cid = dev.cid;
            req.account = account;
            ContextUtils.getContext().wsRequest(req.toBytes());
        }, v -> dialog.dismiss());
    }

    @Override
    public void handleMsgpackMsg(int gid, MsgHeader msgHeader) {
        super.handleMsgpackMsg(gid, msgHeader);
        switch (msgHeader.msgId) {
            case 1051: {
                MsgShareListRsp rsp = (MsgShareListRsp) msgHeader;
                // A null list is shown as an empty one, which hides the shared section.
                runOnUiThread(() -> showList(rsp.data == null ? new ArrayList<>() : rsp.data));
                break;
            }
            case 1047: {
                MsgShareRsp rsp = (MsgShareRsp) msgHeader;
                LogUtils.d("share rsp: " + rsp);
                runOnUiThread(() -> {
                    // ret 0 clears the input and asks for the list again. Otherwise the server's
                    // message is shown, or a generic error when it is empty.
                    if (rsp.ret == 0) {
                        mAccountView.setText("");
                        ToastTool.showNormalShort(this, R.string.SHARE_SUCCESS);
                        requestShareList();
                    } else {
                        ToastTool.showNormalShort(this, TextUtils.isEmpty(rsp.msg) ? getString(R.string.SHARE_ERROR) : rsp.msg);
                    }
                });
                break;
            }
            case 1049: {
                MsgUnshareRsp rsp = (MsgUnshareRsp) msgHeader;
                runOnUiThread(() -> {
                    if (rsp.ret == 0) {
                        // Works on a copy; remove(Object) deletes the first entry equal to the
                        // reply's account and leaves the list unchanged when there is none.
                        ArrayList<String> list = new ArrayList<>(adapter.getList());
                        list.remove(rsp.account);
                        showList(list);
                    } else {
                        ToastTool.showNormalShort(this, R.string.SHARE_ERROR);
                    }
                });
                break;
            }
        }
    }

    private void showList(java.util.List<String> list) {
        adapter.setList(list);
        // The section is hidden when no account shares the device.
        mSharedLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
