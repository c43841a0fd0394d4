/*
 * Shows two toggles for a device and keeps them in step with DP data on the device. init looks up
 * the device from the "CIDINFO" extra, registers for DP callbacks and asks for DP 1009; setGunball
 * applies the reply to both toggles. Each tap flips one toggle and writes the state of both as one
 * GunballEnter JSON to DP 1010. The callback registered in init is removed in onDestroy.
 */
package com.prinono.conring.activity.device.setting;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.dp.bean.GunballEnter;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.io.UnsupportedEncodingException;

/**
 *   枪球联动设置
 */
public class GunballSettingActivity extends BaseSessionActivity implements DPManager.DPCallback {

    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.iv_gunball_linkage)
    ImageView iv_gunball_linkage;
    @BindView(R.id.iv_gunball_track)
    ImageView iv_gunball_track;
    private MsgCidData dev;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_gunball_setting;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.gunball_setting_text);
        String cid = getIntent().getStringExtra("CIDINFO");
        dev = JFGDevices.getInstance().getDeviceInfoByCid(cid);
        // A missing device is replaced by an empty MsgCidData so the dev.cid reads below don't
        // dereference null while the screen finishes; the callback registration and the 1009
        // request still go out.
        if (dev == null) {
            dev = new MsgCidData();
            finish();
        }
        DPManager.get().addDpCallback(this);
        get20224DP(1009);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DPManager.get().removeDpCallback(this);
    }

    /**
     * 获取透传监听
     *
     * @param pdId
     */
    public void get20224DP(int pdId) {
        DPManager.get().forwordDPByGet(dev.cid, new int[]{pdId});
    }

    /**
     * 设置透传数据
     *
     * @param DPid
     * @param json
     */
    public void set20224DP(int DPid, String json) {
        DP.DPMsg obj = new DP.DPMsg(DPid, System.currentTimeMillis(), json.getBytes());
        byte action = MsgForwardDP.getAction(0, 1, 2);
        DPManager.get().forwordDP(dev.cid, action, obj);
    }

    /**
     * Both flags are sent together each time: iv_gunball_linkage selected and iv_gunball_track not
     * selected gives boltenable 1 and domeenable 0.
     */
    private void setStatus() {
        GunballEnter entity = new GunballEnter();
        entity.setBoltenable(iv_gunball_linkage.isSelected() ? 1 : 0);
        entity.setDomeenable(iv_gunball_track.isSelected() ? 1 : 0);
        set20224DP(1010, new Gson().toJson(entity));
    }

    /**
     * Only the value 1 counts as on, and any other number clears the toggle. setSelected does not
     * fire the click handler, so applying a reply sends nothing back.
     */
    private void setGunball(GunballEnter entity) {
        iv_gunball_linkage.setSelected(entity.getBoltenable() == 1);
        iv_gunball_track.setSelected(entity.getDomeenable() == 1);
    }

    @OnClick({R.id.iv_gunball_track, R.id.iv_gunball_linkage})
    void click(View view) {
        switch (view.getId()) {
            case R.id.iv_gunball_track:
                // The toggle flips before setStatus runs, so the write carries the new state.
                iv_gunball_track.setSelected(!iv_gunball_track.isSelected());
                setStatus();
                break;
            case R.id.iv_gunball_linkage:
                iv_gunball_linkage.setSelected(!iv_gunball_linkage.isSelected());
                setStatus();
                break;
        }
    }

    @Override
    public void onDpCallback(DP.MHeader header) {
        LogUtils.e("header.source::" + new String(header.source));
        LogUtils.e(header.toString());
        // Only mId 20225 messages carry the DP list handled here.
        if (header.mId == 20225) {
            Log.e("msg.ge", "onDpCallback:" + header.toString() + ",str:" + MsgPackUtils.unpackToStrNoThrow(header.source));
            MsgForwardDP msg = MsgPackUtils.unpackNoThrow(header.source, MsgForwardDP.class);

            if (msg.list != null) {
                for (DP.DPMsg m : msg.list) {
                    try {

                        // Entries other than 1009, or without a '{', are only logged; the brace
                        // check keeps indexOf from returning -1.
                        if (m.id == 1009 && new String(m.value, "UTF-8").contains("{")) {
                            String data = new String(m.value, "UTF-8");
                            data = data.substring(data.indexOf("{"));//截取JSON部分
                            LogUtils.e("msg.get::data:" + data);
                            GunballEnter entity = new Gson().fromJson(data, GunballEnter.class);
                            setGunball(entity);
                        }

                        LogUtils.e("msg.get::msg.id:" + m.id + ":msg.version:" + m.version + ":" + new String(m.value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
