/*
 * Screen where the user types a device CID and an optional name; tapping start checks that the CID
 * is not empty and hands both to ApOneStepActivity. The activity registers itself with
 * CallbackManager in init and removes itself in onDestroy. setState turns a numeric bind result
 * into one of three outcomes: a toast with a move to HomeActivity, a toast only, or a dialog for
 * an occupied CID. BindTimeout is a Runnable that reports result code 4 to setState.
 */
package com.prinono.conring.activity.device.addDevice;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.telberix.agreement.manage.CallbackManager;
import com.telberix.agreement.msgpack.bean.PlayerMsgpackMsg;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.engine.MyService;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.toast.ToastTool;

/**
 * 手动输入CID添加设备页面
 */
public class ManuallyCidAddActivity extends BaseSessionActivity {
    @BindView(R.id.tb_title)
    TitleBar tb_title;

    @BindView(R.id.device_cid)
    EditText device_cid;
    @BindView(R.id.device_name)
    EditText device_name;

    /**
     * Filled by vaild from the trimmed text fields and read by bandle, so vaild must run before
     * bandle.
     */
    String cid;
    String name;

    /**
     * Created in init; onDestroy removes any callbacks or messages still posted to it.
     */
    Handler handler;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_cid_manully_add_device;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.manual_cid_add);
        handler = new Handler();
        // Paired with delObserver in onDestroy, so the registration lasts only as long as this
        // activity.
        CallbackManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackManager.getInstance().delObserver(this);
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.start})
    void click(View v) {
        switch (v.getId()) {
            case R.id.start:
                // bandle runs only when vaild returns true, and vaild also refreshes cid and name
                // from the fields.
                if (vaild()) {
                    bandle();
                }
                break;
        }
    }

    private boolean vaild() {
        // Trimming makes a CID made only of spaces count as empty. An empty name is allowed here
        // and is replaced in bandle.
        cid = device_cid.getText().toString().trim();
        name = device_name.getText().toString().trim();
        if (TextUtils.isEmpty(cid)) {
            ToastTool.showNormalShort(this, R.string.ENTER_SN_HINT);
            return false;
        }
        return true;
    }

    void bandle() {
        // When the name field is empty, the display name is the smart_fourG_device_text string
        // followed by the CID. For CID AB12 that is the text plus AB12. The last argument here is
        // false, while the scan page passes true.
        ApOneStepActivity.startActivityForAP(this, cid,
                !TextUtils.isEmpty(name) ? name : getString(R.string.smart_fourG_device_text) + cid, false);
    }

    /**
     * 绑定设备
     */
    public void setState(int result, String cid) {
        // Callers may be off the main thread (BindTimeout is a Runnable), and every
        // branch touches UI, so all work is posted to the UI thread.
        runOnUiThread(() -> {

            LogUtils.i("--绑定-- Wired绑定结果result" + result);

            switch (result) {
                // Code 2 shows a toast, opens HomeActivity and closes this screen.
                case 2:
                    LogUtils.e("绑定成功");
                    ToastTool.showNormalShort(ManuallyCidAddActivity.this, "绑定成功");
                    showActivity(HomeActivity.class);
                    finish();
                    break;
                case 4:
                    // Code 4 is also what BindTimeout sends. The login state from MyService picks
                    // between the no-network message and the timeout message.
                    dismissShow();

                    if (!MyService.getIsLogin()) {
                        LogUtils.e(getString(R.string.NO_NERWORK_CHEAKDEVICE));
                        LogUtils.i("手机没登录成功，导致绑定失败，我保留下来了．");
                        ToastTool.showNormalShort(ManuallyCidAddActivity.this, getString(R.string.NO_NERWORK_CHEAKDEVICE));
                    } else {
                        LogUtils.i("绑定超时了");
                        ToastTool.showNormalShort(ManuallyCidAddActivity.this, getString(R.string.TIMEOUT_TRY_AGIN));
                        LogUtils.e(getString(R.string.TIMEOUT_TRY_AGIN));
                    }
                    break;
                case 8:
                    //cid被占用
                    dealReBind(cid);
                    break;

                default:
                    String[] arrays = PlayerMsgpackMsg.getInstance().updateArrays();
                    // The text is read at result + 1, so code 3 reads arrays[4]. Negative codes,
                    // and codes above arrays.length - 2, get the out-of-bounds message.
                    if (result >= 0 && result + 1 < arrays.length) {
                        String s = getResources().getString(R.string.ADD_FAILED);
                        s = s.concat("\n" + arrays[result + 1]);
                        LogUtils.e("绑定错误：：" + s);
                        ToastTool.showNormalShort(this, "绑定错误：：" + s);
                    } else {
                        LogUtils.d("state is out of index of bounds");
                        ToastTool.showNormalShort(ManuallyCidAddActivity.this, "state is out of index of bounds");
                    }
                    break;

            }
        });
    }

    /**
     * 处理被他人连接的图像机
     */
    private void dealReBind(String cid) {
        // The dialog has no negative button and ignores back and outside touches, so its confirm
        // button is the only way out. It leads to HomeActivity and closes this screen, and the CID
        // is formatted into the message.
        NotifyDialog dialog = new NotifyDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.hideNegButton();
        dialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        dialog.show(String.format(getString(R.string.OUTDOOR_CHOOSE_OTHER_CONNECTED), cid), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showActivity(HomeActivity.class);
                finish();
            }
        }, null);
    }

    /**
     * Holds a strong reference to the activity. When run, it calls setState(4, "") so the timeout
     * branch shows its message; that branch does not read the empty cid.
     */
    static class BindTimeout implements Runnable {
        final ManuallyCidAddActivity activity;

        BindTimeout(ManuallyCidAddActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.setState(4, "");
        }
    }
}
