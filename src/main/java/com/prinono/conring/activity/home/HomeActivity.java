/*
 * Hosts the main screen, where a bottom RadioGroup switches among three lazily created fragments
 * (device list, alarms, account). The fragments share one container and stay alive because
 * switching hides them rather than replacing them. init wires the tab listener, registers this
 * activity with DPManager for DP responses (removed again in onDestroy), sets up HMS push and
 * starts the auto-update check. onStart recovers fragments the FragmentManager may have restored
 * under the tags "home", "message" and "account", then shows the current or home tab. Msgpack
 * messages and connect/disconnect events are forwarded to the fragment fields and skipped while
 * those are null.
 */
package com.prinono.conring.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.manage.JniPlayCallbackManager;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.res.toast.ToastUtil;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.push.HmsMessaging;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.push.MyHmsMessageService;
import com.prinono.conring.versionManage.AutoUpdate;
import com.ys.module.log.LogUtils;
import com.ys.module.util.app.ActivityCollectorUtils;

import java.io.IOException;

public class HomeActivity extends BaseSessionActivity implements DPManager.DPCallback{

    public static final int DEFAULT_MAX_PIC_INDEX = 10;
    public static final int DEFAULT_MIN_PIC_INDEX = 1;
    public static final int DEFAULT_NULL_PIC_INDEX = -1;
    public static final int DEFAULT_PIC_INDEX = 1;
    public static final int HANDLER_MSG_TOAST_GONE = 0x01;
    public static final int HANDLER_TO_SAVE_SCENE_COVER = 0x02;
    public static final int HANDLER_TO_SET_THEME = 0x03;
    public static final int HANDLER_HTTP_GET_LIST = 0x04;
    public static final int HANDLER_CLICK_BACK = 0x05;
    public static final int HANDLER_HOMECOVER_COMPLETE = 0x06;
    public static final int HANDLER_TO_SET_DEVICE = 0x07;

    private static final String MTATAG = HomeActivity.class.getSimpleName();

    @BindView(R.id.tab_rg_menu)
    RadioGroup tabGroup;
    @BindView(R.id.tab_rb_1)
    RadioButton homeRb;
    @BindView(R.id.tab_rb_2)    //报警信息
    RadioButton messageRb;
    @BindView(R.id.tab_rb_3)    //账号
    RadioButton accountRb;

    /**
     * Set first in init and dereferenced by changeFragment and onStart, so init must run before
     * either.
     */
    private FragmentManager supportFragmentManager;
    private DeviceFragment mHomeFragment;
    private AlarmFragment mMessageFragment;
    private AccountFragment mAccountFragment;
    Window window;

    /**
     * Fragment now on screen and null until the first changeFragment call. changeFragment uses it
     * to know what to hide, and disconnectServer and onNewIntent use its type to pick the fragment
     * to notify.
     */
    private Fragment current;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void init() {
        supportFragmentManager = getSupportFragmentManager();
        initView();
        LogUtils.i("phone brand is:"+Build.BRAND);
        // Registers for responses delivered to onDpCallback. onDestroy removes it again so the
        // manager stops calling a finished activity.
        DPManager.get().addDpCallback(this);
        setAutoInitEnabled(true);
        /*************自动升级**************************/
        new AutoUpdate(this, false);
    }
    @Override
    public void handleMsgpackMsg(int type, MsgHeader header) {
        LogUtils.e("msgpackMsg::" + header.msgId);

        if(16601 == header.msgId || 16607 == header.msgId ||
                16605 == header.msgId || 16611 == header.msgId ){
            if(mMessageFragment != null){
                mMessageFragment.handleMsgpackMsg(type, header);
            }
        }else {
            if(mHomeFragment != null){
                mHomeFragment.handleMsgpackMsg(type, header);
            }
        }
    }

    @Override
    public void connectServer() {
        // Only the device fragment hears about a connection, whichever tab is showing.
        if(mHomeFragment != null){
            mHomeFragment.connectServer();
        }
    }

    @Override
    public void disconnectServer() {
        // Unlike connectServer, this notifies only the fragment on screen. With the account tab
        // current, or nothing current, no fragment is told.
        if(current instanceof DeviceFragment){
            if(mHomeFragment != null){
                mHomeFragment.disconnectServer();
            }
        }else if(current instanceof AlarmFragment){
            if(mMessageFragment != null){
                mMessageFragment.disconnectServer();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching this instance refreshes the alarm list only when that tab is
        // visible.
        if(current instanceof AlarmFragment){
            mMessageFragment.considerReloadMessageList();
        }
    }

    /**
     * 底部菜单切换
     */
    private void initView() {
        // Each tab creates its fragment on first selection and passes a fixed tag. onStart looks
        // up restored fragments by the same tags, so the two places must stay in sync.
        tabGroup.setOnCheckedChangeListener((group,checkedId)->{
            switch (checkedId) {
                case R.id.tab_rb_1:
                    if(mHomeFragment == null){
                        mHomeFragment = new DeviceFragment();
                    }
                    changeFragment("home",mHomeFragment);
                    break;
                case R.id.tab_rb_2:
                    if(mMessageFragment == null){
                        mMessageFragment = new AlarmFragment();
                    }
                    changeFragment("message",mMessageFragment);
                    break;
                case R.id.tab_rb_3:
                    if(mAccountFragment == null){
                        mAccountFragment = new AccountFragment();
                    }
                    changeFragment("account",mAccountFragment);
                    break;
            }
        });
    }


    /**
     * Shows target under tag in main_frameLayout without destroying other tabs. An already
     * attached fragment with that tag wins over the passed instance, so a restored copy is reused
     * instead of adding a duplicate. With current known, only current is hidden; on the first call
     * every attached fragment except target is hidden. For example, after recreation with
     * "message" restored and current null, calling with "home" adds home and hides message.
     */
    public void changeFragment(String tag,Fragment target){
        Fragment fragment = supportFragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if(fragment == null){
            transaction.add(R.id.main_frameLayout, target, tag);
        }else{
            target = fragment;
        }
        if(current != null){
            transaction.hide(current);
        }else{
            for(Fragment f : supportFragmentManager.getFragments()){
                if(f != target){
                    transaction.hide(f);
                }
            }
        }
        transaction.show(target);
        // Commits even after state has been saved; the change may then be lost if the activity is
        // restored.
        transaction.commitAllowingStateLoss();
        // current points at the attached instance, which can differ from the argument when a
        // tagged fragment already existed.
        current = target;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * These three codes are compared against requestCode in onActivityResult.
     */
    public static final int RESULT_TO_SET_COVER = 0x01;
    public static final int RESULT_TO_ADD_SCENE = 0x02;
    public static final int RESULT_TO_ADD_IHOME_EXCEPTION = 0x03;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code ignores non-OK results, so showErrorDialog runs only for RESULT_OK
        // with null data.
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case RESULT_TO_SET_COVER:
            case RESULT_TO_ADD_SCENE:
                // Both codes share this case, but only RESULT_TO_SET_COVER shows a success toast.
                if(requestCode == RESULT_TO_SET_COVER){
                    ToastUtil.showSuccessToast(this,getString(R.string.PWD_OK_2));
                }
                break;
            case RESULT_TO_ADD_IHOME_EXCEPTION:
                if(data == null){
                    //相机权限没有打开
                    showErrorDialog();
                }else{
                    int result = data.getFlags();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the permission_auth format with the app name and the camera permission label.
     * Confirming dismisses the dialog and opens this app's page in system settings; cancelling
     * only dismisses it.
     */
    private void showErrorDialog(){
        final NotifyDialog mDialog = new NotifyDialog(this);
        mDialog.setButtonText(R.string.WELL_OK,R.string.CANCEL);
        mDialog.show(String.format(getString(R.string.permission_auth),getString(R.string.app_name),getString(R.string.camera_auth)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From API 9 the standard application-details action with a package URI is
                        // used; the other branch names the settings app's InstalledAppDetails
                        // class directly.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        startActivity(intent);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                }
        );
    }

    public void refreshReddot() {
    }


    @Override
    protected void onStart() {
        super.onStart();
        // After recreation the fields are null while the FragmentManager may still hold the old
        // fragments. Lookup by tag therefore comes first, and a new instance is made only if none
        // was restored, which keeps changeFragment from adding a second copy.
        if(mHomeFragment == null){
            mHomeFragment = (DeviceFragment) supportFragmentManager.findFragmentByTag("home");
        }
        if(mHomeFragment == null){
            mHomeFragment = new DeviceFragment();
        }
        if(mMessageFragment == null){
            mMessageFragment = (AlarmFragment) supportFragmentManager.findFragmentByTag("message");
        }
        if(mMessageFragment == null){
            mMessageFragment = new AlarmFragment();
        }
        if(mAccountFragment == null){
            mAccountFragment = (AccountFragment) supportFragmentManager.findFragmentByTag("account");
        }
        if(mAccountFragment == null){
            mAccountFragment = new AccountFragment();
        }

        // Repeated on every start because either instance may have just been looked up or
        // replaced.
        mHomeFragment.setRelateFragment(mAccountFragment);
        // Re-shows the last tab, or home on first start. On first start the current-null branch of
        // changeFragment also hides any other restored fragments.
        if(current != null){
            changeFragment(current.getTag(),current);
        }else{
            changeFragment("home",mHomeFragment);
        }

        JniPlayCallbackManager.ensureLoaded(); // 预初始化native

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes every activity tracked by ActivityCollectorUtils plus this one and
        // consumes the event, rather than returning to an earlier screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityCollectorUtils.finishAll();
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DPManager.get().removeDpCallback(this);

    }


    /**
     * Returns 0 while the device fragment does not exist, otherwise delegates to it.
     */
    public int getDeviceSize(){
        if(mHomeFragment != null){
            return mHomeFragment.getDeviceSize();
        }
        return 0;
    }

    /***
     * DP处理回调
     */
    @Override
    public void onDpCallback(DP.MHeader header) {
        // The raw source bytes are turned into a String with the platform default charset only for
        // logging.
        LogUtils.e("header.source::" + new String(header.source) +
                " header.mId: " + header.mId);
        LogUtils.e(header.toString());

        // Only ids 20225 and 20201 are acted on; any other id is just logged above.
        switch (header.mId) {
            case 20225:  // DP数据转发包，打印后继续按查询返回解包
                    LogUtils.e("msgForwardD::" + MsgPackUtils.unpackNoThrow(header.source,
                            MsgForwardDP.class).toString());
            case 20201:
                DP.QueryDPRsp qdrsp = null;
                // A failed unpack is printed and swallowed, so a bad payload never propagates out
                // of the callback.
                try {
                    qdrsp = MsgPackUtils.unpack(header.source,
                            DP.QueryDPRsp.class);
                    if(qdrsp != null)
                    LogUtils.e("respone::" + qdrsp.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Does nothing unless the availability check returns 0. In that case it first requests the
     * push token, then sets HMS auto-init to the given flag.
     */
    private void setAutoInitEnabled(boolean enable) {
        HuaweiApiAvailability availability =
                HuaweiApiAvailability.getInstance();
        // 0表示HMS Core已经安装，并且版本支持
       if (availability.isHuaweiMobileNoticeAvailable(this) == 0) {
            //手动在这调用获取token
            MyHmsMessageService.getToken_2(this);

            if (enable) {
                HmsMessaging.getInstance(this).setAutoInitEnabled(true);
            } else {
                HmsMessaging.getInstance(this).setAutoInitEnabled(false);
            }
        }
    }

}
