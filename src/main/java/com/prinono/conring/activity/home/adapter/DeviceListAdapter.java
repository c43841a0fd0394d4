/*
 * Shows the user's devices as a recycler list of MsgCidData rows and routes taps on each row to
 * live play, history, settings or data-recharge screens. setShowHolder fills one ViewHolder from
 * one item: its name, shared badge, cached battery reading, network status and cached preview
 * image. It also installs click listeners that capture that item. The history button first asks
 * Oss for the device's cloud-storage status, and playHistory then chooses between SD-card history,
 * a cloud web player, or dialogs offering SD formatting or opening cloud storage. delete removes
 * one item by cid and refreshes the whole list.
 */
package com.prinono.conring.activity.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.device.properties.PropertiesLoader;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgCidSdcardFormat;
import com.telberix.agreement.oss.CloudStatus;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.WebViewKarlActivity;
import com.prinono.conring.activity.base.WebViewActivity;
import com.prinono.conring.activity.device.DeviceSettingActivity;
import com.prinono.conring.activity.device.HistoryVideoActivity;
import com.prinono.conring.activity.device.PlayerVideoActivity;
import com.prinono.conring.activity.device.WebPlayerActivity;
import com.prinono.conring.activity.home.DeviceFragment;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.dp.bean.LuBatteryEnter;
import com.prinono.conring.oss.OssJumper;
import com.prinono.conring.util.IccidUtil;
import com.prinono.conring.util.LruCacheUtils;
import com.prinono.conring.wechat.WechatUtil;
import com.ys.module.adapter.base.BaseRecylerAdapter;
import com.ys.module.log.LogUtils;

/**
 * Each row is one MsgCidData. The item list and mContext come from BaseRecylerAdapter, and the
 * history flow casts mContext to Activity.
 */
public class DeviceListAdapter extends BaseRecylerAdapter<MsgCidData, DeviceListAdapter.ViewHolder> {
    public DeviceListAdapter(Activity context) {
        super(context);
    }
    @Override
    public int layout() {
        // Every row inflates this layout, so it must contain all ids bound in ViewHolder.
        return R.layout.item_device_list;
    }
    @Override
    public ViewHolder initViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Removes only the first item whose cid equals the argument and returns true. It returns false
     * when the list is null, empty or has no match. Each item's own cid receives the equals call,
     * so an item with a null cid throws when it is reached. notifyDataSetChanged redraws every
     * row, not just the removed one.
     */
    public boolean delete(String cid){
        if (getList()!=null&&getList().size()>0){
            for (int i = 0; i < getList().size(); i++) {
                if (getList().get(i).cid.equals(cid)){
                    getList().remove(i);
                    notifyDataSetChanged();
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * The fields are package-private so the matching binding class can assign them from the
     * annotated ids.
     */
    class ViewHolder extends BaseRecylerAdapter.BaseViewHolder {
        @BindView(R.id.iv_status)
        ImageView isOnline;
        @BindView(R.id.item_video_name)
        TextView name;
        @BindView(R.id.view_item)
        View view_item;
        @BindView(R.id.iv_cache_pic)
        ImageView iv_cache_pic;
        @BindView(R.id.ll_flow_recharge)
        View ll_flow_recharge;
        @BindView(R.id.view_shared)
        View view_shared;
        @BindView(R.id.ll_realtime)
        View ll_realtime;
        @BindView(R.id.ll_sd_info)
        View ll_sd_video;
        @BindView(R.id.ll_setting)
        View ll_setting;
        @BindView(R.id.tv_online)
        TextView tv_online;
        @BindView(R.id.iv_battery)
        ImageView iv_battery;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    @Override
    public void setShowHolder(ViewHolder holder, MsgCidData info, int position) {
        holder.view_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card and the live button both check online state through JFGDevices at click
                // time, not through the net value drawn on the row. They pass the cid string as
                // CIDINFO.
                if (!JFGDevices.getInstance().isDeviceOnline(info.cid)){
                    ToastUtil.showFailToast(mContext,mContext.getString(R.string.RET_EUNONLINE_CID));
                    return;
                }
                mContext.startActivity(new Intent(mContext, PlayerVideoActivity.class)
                        .putExtra("CIDINFO", info.cid));
            }
        });
        holder.ll_realtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!JFGDevices.getInstance().isDeviceOnline(info.cid)){
                    ToastUtil.showFailToast(mContext,mContext.getString(R.string.RET_EUNONLINE_CID));
                    return;
                }
                mContext.startActivity(new Intent(mContext, PlayerVideoActivity.class)
                        .putExtra("CIDINFO", info.cid));
            }
        });
        holder.ll_sd_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCloudStatus((Activity) mContext,info);
            }
        });
        holder.ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, DeviceSettingActivity.class)
                        .putExtra("CIDINFO", info.cid));

            }
        });
        holder.ll_flow_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a stored ICCID, the dialog's OK button calls DeviceFragment.get20224DP
                // for this cid with 1013. Nothing else opens on this tap.
                String iccidS = PreferenceUtil.getICCID(mContext,info.cid);
                if(TextUtils.isEmpty(iccidS)){
                    NotifyDialog dialog
                            = new NotifyDialog(mContext);
                    dialog.setButtonText(R.string.OK, R.string.CANCEL);
                    dialog.hideNegButton();
                    dialog.show(mContext.getString(R.string.flow_recharge_non_existent_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DeviceFragment.get20224DP(info.cid, 1013);
                            dialog.dismiss();
                        }
                    },null);
                }else {
                    // With an ICCID, os 13 or the conring OEM build opens the web page with the
                    // raw ICCID. Any other case launches a WeChat mini program with the value
                    // returned by IccidUtil.getIccid, or shows a toast when WeChat is not
                    // installed.
                    if(info.os == 13 || Utils.g_current_oem == Utils.g_oem_conring){
                        WebViewKarlActivity.startWebView(mContext,iccidS);
                    }else{
                        if(WebViewActivity.isWxInstall(mContext)){
                            String revertIccid = IccidUtil.getIccid(iccidS);

                            WechatUtil.weLaunchMiniProgram(mContext,revertIccid);
                        }else{
                            ToastUtil.showToast(mContext, mContext.getString(R.string.INSTALL_WeChat));
                        }
                    }
                }
            }
        });
        holder.name.setText(info.getFinalAlias());

        /**
         * share device*/
        holder.view_shared.setVisibility(TextUtils.isEmpty(info.share_account) ? View.GONE : View.VISIBLE);

        // The recharge button is shown only for an os that has the FLOW_RECHARGE property.
        boolean flow = PropertiesLoader.getInstance().hasProperty(info.os, "FLOW_RECHARGE");
        holder.ll_flow_recharge.setVisibility(flow ? View.VISIBLE : View.GONE);
        // For shared devices, a cid of 14 or more characters keeps the alias set above. An empty
        // or shorter cid, for example "12345", is shown as the name itself.
        if(!TextUtils.isEmpty(info.share_account) ){
            if (!TextUtils.isEmpty(info.cid)&&info.cid.length()>=14){
                holder.name.setText(info.getFinalAlias());
            }else {
                holder.name.setText(info.cid);
            }
        }
        // The battery reading comes only from the object cache under the key cid + "DP20224_1027".
        // With no entry, electricity is -1 and the icon is hidden.
        LuBatteryEnter bean = (LuBatteryEnter) CacheUtil.readObject(info.cid + "DP20224_1027");

        int electricity = bean == null ? -1 : bean.getBatInfo();
        if(electricity >= 0){

            // The charging variant is used when either the USB or the solar flag equals 1.
            int chg = (bean != null && (bean.getUsbChg() == 1 || bean.getSolorChg() == 1)) ? 1 : 0;
            holder.iv_battery.setVisibility(View.VISIBLE);
            // Each bucket is an upper bound: 0–5, 6–20, 21–40, 41–60, 61–80, and above 80. For
            // example, 35 fails the checks for 5 and 20, matches 40, and gets the 40 icon.
            if(electricity <= 5){
                holder.iv_battery.setImageResource(chg != 0 ? R.drawable.icon_card_battary_5_charge : R.drawable.icon_card_battary_5);
            }else if(electricity <= 20){
                holder.iv_battery.setImageResource(chg != 0 ? R.drawable.icon_card_battary_20_charge : R.drawable.icon_card_battary_20);
            }else if(electricity <= 40){
                holder.iv_battery.setImageResource(chg != 0 ? R.drawable.icon_card_battary_40_charge : R.drawable.icon_card_battary_40);
            }else if(electricity <= 60) {

                holder.iv_battery.setImageResource(chg != 0 ? R.drawable.icon_card_battary_60_charge : R.drawable.icon_card_battary_60);
            }else if(electricity <= 80){
                holder.iv_battery.setImageResource(chg != 0 ? R.drawable.icon_card_battary_80_charge : R.drawable.icon_card_battary_80);
            }else{
                holder.iv_battery.setImageResource(chg != 0 ? R.drawable.icon_card_battary_100_charge : R.drawable.icon_card_battary_100);
            }
        }else{
            holder.iv_battery.setVisibility(View.GONE);
        }

        // The online color is set first so the two offline cases can override it. Without this
        // line, a recycled row that last showed an offline device would keep red text.
        holder.tv_online.setTextColor(mContext.getResources().getColor(R.color.device_online_color));
        // net -3 and 0 give an unselected indicator and red text, with NET_CONNECT or OFF_LINE
        // respectively. Values 10 and 1 through 5 select the indicator and show online. Any other
        // value leaves the indicator and text as they were.
        switch (info.net) {
            case -3:
                holder.isOnline.setSelected(false);
                holder.tv_online.setTextColor(mContext.getResources().getColor(R.color.red_color));
                holder.tv_online.setText(R.string.NET_CONNECT);
                break;
            case 0:
                holder.isOnline.setSelected(false);
                holder.tv_online.setTextColor(mContext.getResources().getColor(R.color.red_color));
                holder.tv_online.setText(R.string.OFF_LINE);
                break;
            case 10:
                holder.isOnline.setSelected(true);
                holder.tv_online.setText(R.string.online);
                break;
            case 1:
            case 5:
            case 3:
            case 4:
            case 2:
                holder.isOnline.setSelected(true);
                holder.tv_online.setText(R.string.online);
                break;
            default:
                break;
        }

        ViewGroup.LayoutParams params = holder.iv_cache_pic.getLayoutParams();
        // A preview is used only when LruCacheUtils.isExit returns a non-empty string for the cid.
        // The bitmap is then read from memory, with the loading drawable as a fallback when it is
        // null.
        if(!TextUtils.isEmpty(LruCacheUtils.isExit(info.cid))){
            // 取出内存缓存
                Bitmap bitmap = LruCacheUtils.getPicFromMemory(info.cid);
                 if(bitmap==null){
                        holder.iv_cache_pic.setImageResource(R.drawable.bg_loading);
                 }else{
                     holder.iv_cache_pic.setImageBitmap(bitmap);
                 }

            // The 400px dimension applies only to GUNBALL models that actually have a bitmap.
            // Every other path, including no cache entry, sets 200px, so a recycled tall row
            // shrinks back.
            if (PropertiesLoader.getInstance().hasProperty(info.os,"GUNBALL")&&bitmap!=null){
                params.height = (int) mContext.getResources().getDimension(R.dimen.DIMEN_400PX);
                holder.iv_cache_pic.setLayoutParams(params);
            }else{
                params.height = (int) mContext.getResources().getDimension(R.dimen.DIMEN_200PX);
                holder.iv_cache_pic.setLayoutParams(params);
            }

        }else{
            params.height = (int) mContext.getResources().getDimension(R.dimen.DIMEN_200PX);
            holder.iv_cache_pic.setLayoutParams(params);
        }

    }
    /**
     * Looks up the cid's cloud status and forwards to playHistory. Only a successful query with
     * service_status 2 counts as purchased. A failed query is handled as not purchased, and its
     * error is logged.
     */
    private void getCloudStatus(final Activity mActivity, final MsgCidData item) {
        LogUtils.i("webplay getcloudstatus");
        Oss.getInstance().getOssStatus(item.cid, new Oss.ResultCallback2<CloudStatus>() {
            @Override
            public void onResult(boolean isSuccess, CloudStatus cloudStatus, String error) {
                if (isSuccess && cloudStatus.service_status == 2) {
                    //已购买云存储
                    playHistory(mActivity, item, true);
                } else {
                    //未购买云存储
                    playHistory(mActivity, item, false);
                    if (!isSuccess) {
                        LogUtils.d("获取云存储状态失败 ，信息："+error);
                    }
                }
            }
        });
    }
    /**
     * The checks run in order. First, with no SD card (sdcard != 1) and either no cloud storage
     * for the os or a version below the cloud minimum, the NO_SDCARD notice is shown. Second, an
     * SD card leads to SD history. Otherwise cloud storage is usable, and isPurchase picks between
     * the web player and the offer to open cloud storage.
     */
    public void playHistory(Activity activity, MsgCidData info, boolean isPurchase) {
        if (info.sdcard != 1 && (!DeviceParamUtil.hasCloudStorage(info.os) || !DeviceParamUtil.overMinCloudStorageVersion(info.os,info.version))) {
            NotifyDialog dialog
                    = new NotifyDialog(activity);
            dialog.setButtonText(R.string.OK, R.string.CANCEL);
            dialog.hideNegButton();
            dialog.show(activity.getString(R.string.NO_SDCARD), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }, null);

            dialog.show();
        } else if (info.sdcard == 1) {
            jumptoHistoryActivity(activity, info);
        } else if (isPurchase) {
            Intent intent = new Intent(activity, WebPlayerActivity.class);
            intent.putExtra("from", 1);
            // The web player receives the whole MsgCidData as dev, with from set to 1.
            intent.putExtra("dev", info);
            activity.startActivity(intent);
            MtaManager.trackCustomEvent(activity, "cloudStrogeClicked", "直播界面");

        } else {
            showopenCloudNotify(activity,info);
        }

    }

    private void jumptoHistoryActivity(Activity mActivity, MsgCidData item) {
        // A nonzero err stops the history screen from opening and offers SD initialisation
        // instead. Formatting proceeds only if DeviceParamUtil still judges item.net as online
        // when the button is tapped.
        if (item.err != 0) {
            final NotifyDialog dialog = new NotifyDialog(mActivity);
            dialog.setButtonText(R.string.SD_INIT, R.string.CANCEL);
            dialog.show(R.string.SD_INFO_1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (DeviceParamUtil.isDevOnLine(item.net)) {
                        formatSdCard(mActivity, item);
                    } else {
                        ToastUtil.showFailToast(mActivity, mActivity.getString(R.string.RET_EUNONLINE_CID));
                    }
                }
            }, null);
            return;
        }
        String resolution = PreferenceUtil.getResolution(mActivity, item.cid);
        // With no stored resolution for this cid, the method returns without opening anything or
        // showing a message.
        if (TextUtils.isEmpty(resolution)) return;
        int w, h;
        // The stored value is either WxH or text,WxH. For example, "a,1280x720" keeps "1280x720"
        // and gives w=1280 and h=720, while "1920x1080" gives w=1920 and h=1080.
        if (resolution.contains(",")) {
            String resolutionTemp = resolution.split(",")[1];
            String[] resolutionAarry = resolutionTemp.split("x");
            w = StringUtils.toInt(resolutionAarry[0]);
            h = StringUtils.toInt(resolutionAarry[1]);
        } else {
            String[] resolutionAarry = resolution.split("x");
            w = StringUtils.toInt(resolutionAarry[0]);
            h = StringUtils.toInt(resolutionAarry[1]);
        }

        // Unlike the player and settings screens, CIDINFO here carries the whole MsgCidData rather
        // than the cid string.
        mActivity.startActivity(new Intent(mActivity, HistoryVideoActivity.class)
                .putExtra("CIDINFO", item).putExtra("device_width", w).putExtra("device_height", h));
    }
    private void formatSdCard(Activity activity, MsgCidData info) {
        // When not logged in, only a toast with the message id is shown and no request is sent.
        // Otherwise a format message for the cid is sent as bytes through wsRequest and logged,
        // with no result handled here.
        if(!MyApp.getIsLogin()){
            ToastUtil.showFailToast(activity,"(-"+ MyApp.getMsgID() +")"+ activity.getString(R.string.GLOBAL_NO_NETWORK));
            return;
        }
        MsgCidSdcardFormat formatSdcard = new MsgCidSdcardFormat(info.cid);
        ContextUtils.getContext().wsRequest(formatSdcard.toBytes());
        LogUtils.i("format sdcard: " + formatSdcard.toString());


    }

    /**
     * Dialog with caller-supplied text. Its open button goes to the cloud-storage page through
     * goOpenCLoud, and its cancel button only closes the dialog.
     */
    void showNotify(final Activity mActivity, final MsgCidData cidData,String comment) {
        NotifyDialog d = new NotifyDialog(mActivity);
        d.setButtonText(R.string.OPEN_BUTTON,R.string.CANCEL);
        d.show(comment, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goOpenCLoud(mActivity,cidData);
                d.dismiss();
            }
        },new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    /**
     * Builds an OssJumper for page type 3 with the device's cid and jumps to it.
     */
    private void goOpenCLoud(Activity activity,MsgCidData cidData) {
        new OssJumper
                .OssJumperBuilder(activity)
                .setPageType(3)
                .setCid(cidData.cid)
                .build().jump();
    }

    /**
     * Makes the same jump as goOpenCLoud on open. Both buttons also record the user's choice
     * through MtaManager before or after closing the dialog.
     */
    private void showopenCloudNotify(Activity mActivity, MsgCidData cidData) {
        NotifyDialog dialog = new NotifyDialog(mActivity);
        dialog.setButtonText(R.string.OPEN_BUTTON, R.string.OPEN_LATER_BTN);
        dialog.show(mActivity.getString(R.string.HISTORY_VIDEO_NO_FOUND_TF_CARD_TIPS_CLOUDSTROE_3_4_1), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MtaManager.trackCustomEvent(mActivity, "CloudStorage_Pop-ups", "Pop-ups_Not_Purchased_Opened");

                new OssJumper
                        .OssJumperBuilder(mActivity)
                        .setPageType(3)
                        .setCid(cidData.cid)
                        .build().jump();

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MtaManager.trackCustomEvent(mActivity, "CloudStorage_Pop-ups", "Pop-ups_Not_Purchased_Cancel");

            }
        });
        dialog.show();
    }

}
