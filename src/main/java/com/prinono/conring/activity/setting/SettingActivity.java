/*
 * A settings screen whose toggles are ImageViews that use their selected state as on/off. Push and
 * doorbell call notice live only in the app_setting preferences and are both on by default. Sound
 * and vibration are kept through PreferenceUtil and also sent to the server by sendSetting, whose
 * reply (msgId 1027) is handled in handleMsgpackMsg. Clearing the cache empties Glide's caches and
 * the app cache directory, then shows the new size.
 */
package com.prinono.conring.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.AccountInfo;
import com.telberix.agreement.msgpack.request.MsgSetAccountinfoReq;
import com.telberix.agreement.msgpack.response.MsgCidSetToken;
import com.telberix.agreement.msgpack.util.FeatureReddotManger;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.titlebar.TitleBar;

import java.io.File;

/**
 * 设置: push, alarm sound and vibration, doorbell call notice, cache and About.
 */
public class SettingActivity extends BaseSessionActivity {

    /**
     * The preference file and keys are read in init and written in click; a missing key reads as
     * true.
     */
    private static final String PREF = "app_setting";
    private static final String KEY_PUSH = "recv_push";
    private static final String KEY_DOORBELL = "doorbell_incall_notification";

    TitleBar tb_title;
    ImageView recvPush;
    ImageView enableVoice;
    ImageView enableVibrate;
    ImageView doorbellIncallNotication;
    YscocoItemRelativiLayout set_vioce;
    YscocoItemRelativiLayout set_vibrate;
    YscocoItemRelativiLayout clearCache;
    YscocoItemRelativiLayout share;
    YscocoItemRelativiLayout about;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.SETTINGS);
        // Opening the screen clears the settings red-dot feature mark.
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.SETING_ITEM);
        share.setVisibility(View.GONE);
        recvPush.setSelected(getSharedPreferences(PREF, MODE_PRIVATE).getBoolean(KEY_PUSH, true));
        doorbellIncallNotication.setSelected(getSharedPreferences(PREF, MODE_PRIVATE).getBoolean(KEY_DOORBELL, true));
        enableVoice.setSelected(PreferenceUtil.getKeySetIsOpenVoice(this));
        enableVibrate.setSelected(PreferenceUtil.getKeySetIsOpenVibrate(this));
        // The size shown covers the whole app cache directory, counted recursively by sizeOf.
        clearCache.setRightText(Utils.size2String(sizeOf(getCacheDir())));
    }

    /**
     * Each branch flips the view's selected state first and then stores that new state, so the
     * saved value matches what is shown.
     */
    void click(View view) {
        switch (view.getId()) {
            case R.id.iv_recv_push_msg:
                recvPush.setSelected(!recvPush.isSelected());
                getSharedPreferences(PREF, MODE_PRIVATE).edit().putBoolean(KEY_PUSH, recvPush.isSelected()).apply();
                // Only turning push off sends anything to the server here; turning it on just
                // stores the preference.
                if (!recvPush.isSelected()) {
                    // An empty token stops the cloud pushing to this phone; the next login sends it again.
                    ContextUtils.getContext().wsRequest(new MsgCidSetToken().toBytes());
                }
                break;
            case R.id.iv_vioce:
                enableVoice.setSelected(!enableVoice.isSelected());
                PreferenceUtil.setKeySetIsOpenVoice(this, enableVoice.isSelected());
                // Sound and vibration go out together, so changing one also sends the current
                // value of the other.
                sendSetting();
                break;
            case R.id.iv_vibrate:
                enableVibrate.setSelected(!enableVibrate.isSelected());
                PreferenceUtil.setKeySetIsOpenVibrate(this, enableVibrate.isSelected());
                sendSetting();
                break;
            case R.id.iv_doorbell_incall_notification:
                doorbellIncallNotication.setSelected(!doorbellIncallNotication.isSelected());
                getSharedPreferences(PREF, MODE_PRIVATE).edit().putBoolean(KEY_DOORBELL, doorbellIncallNotication.isSelected()).apply();
                break;
            case R.id.clear_cache:
                clearCacheFiles();
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    private void sendSetting() {
        // Alias, e-mail and phone are copied from the cached account, with null turned into an
        // empty string. With nothing cached they keep the request's defaults. sound and vibrate
        // come from the toggles as 1 or 0.
        MsgSetAccountinfoReq req = new MsgSetAccountinfoReq();
        AccountInfo info = (AccountInfo) CacheUtil.readObject(CacheUtil.getMSG_ACCOUNT_KEY());
        if (info != null) {
            req.alias = info.alias == null ? "" : info.alias;
            req.email = info.email == null ? "" : info.email;
            req.sms_phone = info.sms_phone == null ? "" : info.sms_phone;
        }
        req.sound = enableVoice.isSelected() ? 1 : 0;
        req.vibrate = enableVibrate.isSelected() ? 1 : 0;
        ContextUtils.getContext().wsRequest(req.toBytes());
    }

    private void clearCacheFiles() {
        // Glide's memory cache is cleared here on the main thread and its disk cache on a pool
        // thread, as Glide requires for each of these calls.
        Glide.get(this).clearMemory();
        ThreadPoolUtils.execute(() -> {
            Glide.get(this).clearDiskCache();
            // Only the entries inside the cache directory are deleted, so the directory itself
            // remains. listFiles gives null when the directory can't be read, and then nothing is
            // deleted.
            File[] files = getCacheDir().listFiles();
            if (files != null) {
                for (File f : files) {
                    delete(f);
                }
            }
            // The size is counted again after deleting, so anything that could not be removed
            // still shows.
            runOnUiThread(() -> {
                clearCache.setRightText(Utils.size2String(sizeOf(getCacheDir())));
                ToastUtil.showSuccessToast(this, getString(R.string.CLEAR_CACHE_OK));
            });
        });
    }

    /**
     * Deletes depth first because File.delete does not remove a directory that still has entries.
     * A plain file has no children (listFiles is null) and is deleted directly.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /**
     * listFiles is null for a plain file, whose length is its size. For a directory the children's
     * sizes are summed: for example, files of 10 and 20 bytes plus a subfolder holding 5 bytes
     * give 35, and an empty directory gives 0.
     */
    private static long sizeOf(File f) {
        File[] children = f.listFiles();
        if (children == null) {
            return f.length();
        }
        long size = 0;
        for (File c : children) {
            size += sizeOf(c);
        }
        return size;
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgHeader msg) {
        super.handleMsgpackMsg(msgType, msg);
        // Only the 1027 reply is handled here. With ret 0 the reply object is cached under the
        // account key; any other ret shows the settings-failed toast.
        if (msg.msgId == 1027) {
            RspMsgHeader rsp = (RspMsgHeader) msg;
            if (rsp.ret == 0) {
                CacheUtil.saveObject(rsp, CacheUtil.getMSG_ACCOUNT_KEY());
            } else {
                ToastUtil.showFailToast(this, getString(R.string.SETTINGS_FAILED));
            }
        }
    }
}
