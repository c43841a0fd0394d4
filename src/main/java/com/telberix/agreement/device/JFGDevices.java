/*
 * Lazily created singleton facade that forwards device and scene lookups to the DevicePropsManager
 * singleton and derives small answers from the results: whether a device's scene is in a given
 * mode, a scene's name, whether a device is bound, and whether it is online. It keeps no state
 * beyond its single instance.
 */
package com.telberix.agreement.device;

import android.text.TextUtils;

import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgSceneData;

import java.util.List;

import org.msgpack.annotation.Ignore;

public class JFGDevices {
    private static JFGDevices instance;

    private JFGDevices() {
    }

    public static JFGDevices getInstance() {
        if (instance == null) {
            instance = new JFGDevices();
        }
        return instance;
    }

    @Ignore
    public List<? extends MsgSceneData> getDevs() {
        return DevicePropsManager.getInstance().getSceneDataList();
    }

    @Ignore
    public MsgSceneData getEnableMsgSceneData(){
        return DevicePropsManager.getInstance().getEnableSceneData();
    }

    @Ignore
    public int getEnableSceneIndex(){
        return DevicePropsManager.getInstance().getEnableSceneIndex();
    }


    @Ignore
    public boolean isSomeoneMode(String cid, int mode) {
        MsgSceneData data = DevicePropsManager.getInstance().getSceneByCid(cid);
        // A missing scene counts as not being in the mode.
        if (data == null) {
            return false;
        } else {
            return (data.mode == mode);
        }
    }

    @Ignore
    public String getSceneName(int scene_id) {
        MsgSceneData data = DevicePropsManager.getInstance().getSceneById(scene_id);
        // Never returns null: a missing scene and an empty name both give an empty string.
        if (data == null) return "";
        return TextUtils.isEmpty(data.scene_name) ? "" : data.scene_name;
    }

    @Ignore
    public MsgCidData getDeviceInfoByCid(String cid) {
        return DevicePropsManager.getInstance().getCidDataByCid(cid);
    }

    @Ignore
    public boolean isHasBindDeviceByCid(String cid) {
        // Passes true as the second argument, unlike getDeviceInfoByCid.
        return DevicePropsManager.getInstance().getCidDataByCid(cid, true) != null;
    }

    public static boolean isDeviceOnline(String cid) {
        MsgCidData bindDeviceInfo = JFGDevices.getInstance().getDeviceInfoByCid(cid); //拿到设备信息
        // Unknown devices count as offline.
        if (bindDeviceInfo == null) {
            return false;
        }
        // net 为 -3 或 0 时视为离线
        return bindDeviceInfo.net != -3 && bindDeviceInfo.net != 0;
    }
}
