/*
 * Builds the account page shown on the home screen. init pads a top spacer to the status bar
 * height and decides which rows are visible. On each resume, onResume re-reads the cached account
 * and loads the avatar, refreshes the red dots on the settings and feedback rows, and shows the
 * device count taken from HomeActivity, so changes made in other screens appear when the user
 * returns. Row clicks all go to onViewClick, which opens the account, settings or feedback screen,
 * shows a contact dialog with a copy button, or opens the cloud storage page after a network
 * check.
 */
package com.prinono.conring.activity.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telberix.agreement.Constants;
import com.telberix.agreement.msgpack.bean.AccountInfo;
import com.telberix.agreement.msgpack.util.FeatureReddotManger;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;
import com.prinono.conring.R;
import com.prinono.conring.activity.setting.FeedbackActivity;
import com.prinono.conring.activity.setting.SettingActivity;
import com.prinono.conring.activity.userInfo.MyAccountActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.oss.OssJumper;
import com.prinono.conring.widget.CircleImageView;
import com.ys.module.fragment.base.BaseFragment;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.titlebar.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountFragment extends BaseFragment  {

    @BindView(R.id.view_layout)
    View view_layout;
    @BindView(R.id.tv_device_number)
    TextView tv_device_number;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.pic)
    CircleImageView pic;
    @BindView(R.id.rl_feedback)
    YscocoItemRelativiLayout rl_feedback;

    @BindView(R.id.rl_setting)
    YscocoItemRelativiLayout rl_setting;
    @BindView(R.id.rl_contact)
    YscocoItemRelativiLayout rl_contact;
    @BindView(R.id.rl_cloud_storage_service)
    YscocoItemRelativiLayout rl_cloud_storage_service;

    @Override
    protected void init() {
        // The cast requires view_layout's parent to be a LinearLayout; any other parent makes this
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_layout.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(mActivity);
        view_layout.setLayoutParams(layoutParams);
        // The contact row's visibility is decided only here in init, so it does not change until
        // the fragment runs init again.
        rl_contact.setVisibility(isTestTime() ? View.VISIBLE : View.GONE );
        // The cloud storage row is hidden only for the conring OEM value; for any other OEM it
        // keeps the visibility set in the layout.
        if (Utils.g_current_oem == Utils.g_oem_conring){
            rl_cloud_storage_service.setVisibility(View.GONE);
        }
    }

    // True until the fixed cutoff date; controls whether the contact entry is shown.
    public boolean isTestTime(){
        // A parse failure or any other exception falls into the empty catch and yields false,
        // which hides the contact row.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = sdf.parse("2023-04-21 12:00:00");
            Date d2 = new Date(System.currentTimeMillis());
            // compareTo returns zero or more when the cutoff is at or after the current time, so
            // the exact cutoff instant still counts as true.
            if (d1.compareTo(d2) >=0){
                return true;
            }
        }catch (Exception ignored){ }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        initUser();
        refreshReddot();
        notifyDeviceChange();
    }

    private void initUser() {

        // The account comes from the local cache. When nothing is cached, the nickname and avatar
        // keep whatever they showed before.
        AccountInfo account = (AccountInfo) CacheUtil.readObject(CacheUtil.getMSG_ACCOUNT_KEY());
        if (account != null){
            final String alias = account.alias;
            // A null or empty alias shows the NO_SET text instead.
            tv_nickname.setText(TextUtils.isEmpty(alias) ? getResources().getString(R.string.NO_SET) : alias);
            String url = "http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT + "/index.php?mod=client&act=photo&sessid=" + PreferenceUtil.getSessionId(mActivity);
            // The URL depends only on the session id, so a cached copy could keep showing an old
            // photo after it changes; skipping both the memory and disk caches makes every resume
            // fetch the image again.
            Glide.with(this).load(url)
                    .placeholder(R.drawable.avatar_placeholder)
                    .error(R.drawable.avatar_placeholder)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(pic);
        }
    }

    /**
     * onResume calls this, and each row's dot follows the flag for its own event type in
     * FeatureReddotManger.
     */
    public void refreshReddot(){
        rl_setting.showRedDot(FeatureReddotManger.hasFeatureForType(FeatureReddotManger.FeatrueEvent.SETING_ITEM));
        rl_feedback.showRedDot(FeatureReddotManger.hasFeatureForType(FeatureReddotManger.FeatrueEvent.FEED_BACK));
    }


    @OnClick({R.id.rl_account, R.id.rl_feedback, R.id.rl_setting, R.id.rl_contact, R.id.rl_cloud_storage_service})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.rl_account:
                // The account and settings screens both receive ACCOUNT_VID set to 0.
                mActivity.startActivity(new Intent(mActivity, MyAccountActivity.class).putExtra("ACCOUNT_VID",0));
                break;
            case R.id.rl_feedback:
                mActivity.startActivity(new Intent(mActivity, FeedbackActivity.class));
                break;
            case R.id.rl_setting:
                mActivity.startActivity(new Intent(mActivity, SettingActivity.class).putExtra("ACCOUNT_VID",0));
                break;
            case R.id.rl_contact:
                // The dialog is final so the anonymous listener can dismiss it. The copy button
                // dismisses it, puts the number on the clipboard as plain text labelled "Mobile",
                // and shows a toast. The cancel listener is null.
                final NotifyDialog dialog = new NotifyDialog(mActivity);
                dialog.setButtonText(R.string.copy, R.string.CANCEL);
                dialog.show("如果您使用中遇到问题，欢迎致电咨询，我们的联系电话是 13000000000", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ClipboardManager cm = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData cd = ClipData.newPlainText("Mobile", "13000000000");
                        cm.setPrimaryClip(cd);
                        Toast.makeText(mActivity, getString(R.string.cope_success), Toast.LENGTH_SHORT).show();
                    }
                },null);
                break;
            case R.id.rl_cloud_storage_service:
                clickOssLayout();

                break;
        }
    }

    private void clickOssLayout(){
        // When Oss reports no network, the click does nothing and shows no message to the user.
        if (!Oss.getInstance().hasNetWord()){
            return;
        }
        MtaManager.trackCustomEvent(mActivity, "CloudStorage_Service", "CloudStorage_Service_Device List");
        // The analytics event is recorded before the jump, so it is logged only for clicks that
        // passed the network check.
        new OssJumper.OssJumperBuilder(mActivity).setPageType(1).build().jump();
    }

    public void notifyDeviceChange() {
        // mActivity is cast to HomeActivity, so this throws if the fragment is hosted by any other
        // activity. The count is turned into a string before it fills the result_page_device
        // format.
        tv_device_number.setText( String.format(getString(R.string.result_page_device), ""+((HomeActivity)mActivity).getDeviceSize()));
    }

    @Override
    protected int setLayoutId() {
        // This layout must contain every id that AccountFragment_ViewBinding looks up, because
        // each lookup there is a required one.
        return R.layout.fragment_my;
    }
}
