/*
 * Answers capability questions about a device model, using an integer device code (named pid or
 * os) to look up DevKey entries in one shared PropertiesLoader. Most methods only test whether a
 * key is present. Others read the key's value and parse it, or add the share status from
 * isShareDev, the login type and system locale, or the Android API level. Some compare the device
 * firmware version held by JFGDevices with a per-model minimum. A nested DevType class lists the
 * numbers that binding-type results are compared with.
 */
package com.telberix.agreement.device.properties;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.ys.module.log.LogUtils;

import java.util.Locale;

/**
 * Function: 设备参数及特性
 */
public class DeviceParamUtil {

    /**
     * Public and not final, so every method here reads whatever loader is assigned to this field;
     * replacing it changes all answers at once.
     */
    public static PropertiesLoader loader = PropertiesLoader.getInstance();
    public static String CAMERA = "camera";

    /**
     * 是否有布防情况
     */
    public static boolean hasProtection(int pid, String cid) {
        // The three-argument lookup receives true when the cid is non-empty or the loader does not
        // support the pid; what that flag does to the result is decided by the loader.
        return loader.hasProperty(pid, DevKey.PROTECTION, isShareDev(cid, pid));
    }

    /**
     * @return 是否设备支持按键控制
     */
    public static boolean hasRemoteControl(int pid, String cid) {
        return loader.hasProperty(pid, DevKey.REMOTE_CONTROL);
    }

    /**
     * @return 是否支持亮度控制
     */
    public static boolean supportWhiteLight(int pid, String cid) {
        return loader.hasProperty(pid, DevKey.WHITE_LIGHT, isShareDev(cid, pid));
    }

    //是否有门禁按钮
    public static boolean hasAccessControl(int pid) {
        return loader.hasProperty(pid, DevKey.ACCESSCONTROL_MENU);
    }

    //是否有刷脸按钮
    public static boolean hasFaceControl(int pid) {
        return loader.hasProperty(pid, DevKey.FACE_MENU);
    }

    //是否有考勤按钮
    public static boolean hasKaoqinControl(int pid) {
        return loader.hasProperty(pid, DevKey.ATTENDANCE_MENU);
    }

    //是否有音量设置
    public static boolean hasVolumeControl(int pid) {
        return loader.hasProperty(pid, DevKey.GREENPASS_VOLUME_SET);
    }

    //是否有声控语言设置
    public static boolean hasDevLanguageControl(int pid) {
        return loader.hasProperty(pid, DevKey.GREENPASS_LANGUAGE);
    }

    /**
     * @return 是否设备支持固件升级
     */
    public static boolean showFirmwareUpgrade(int pid, String cid) {
        // Here the share status vetoes the result outright: a non-empty cid or an unsupported pid
        // hides the upgrade even when FU is present.
        return loader.hasProperty(pid, DevKey.FU) && !isShareDev(cid, pid);
    }

    /**
     * @return 是否设备支持有线时插入网线自动切换有线和无线模式的有线连接特性
     */
    public static boolean supportWireBind(int pid) {
        return loader.hasProperty(pid, DevKey.WIREDMODE);
    }

    /**
     * @return 是否支持24RECORD
     */
    public static boolean hasAllDayRecord(int pid) {
        return loader.hasProperty(pid, DevKey.ALLDAYRECORD);
    }

    /**
     * @return 是否支持布防时间段
     */
    public static boolean hasAlarmPeriod(int pid) {
        return loader.hasProperty(pid, DevKey.ALARM_PERIOD);
    }

    /**
     * @return 是否支持自动追焦
     */
    public static boolean hasCameraZoom(int pid, String cid) {
        return loader.hasProperty(pid, DevKey.AUTOMATIC_ZOOM);
    }

    /**
     * @param pid
     * @return 是否为门铃设备
     */
    public static boolean isDoorbell(int pid) {
        // Binding types 11 to 20 count as doorbells, for example DEFAULT_BELL (11) or CAM_AI_ME100
        // (20); CAM_GREEN (21), the camera types below 11 and the 0 returned on a parse failure do
        // not.
        int type = DeviceParamUtil.getBindingType(pid);
        return type > 10 && type <= 20;
    }

    /**
     * @param context
     * @param pid
     * @return 是否显示接收微信消息功能
     */
    public static boolean showWechatRecv(Context context, int pid) {
        // Checked before the locale, so accounts of the other login type never see the option.
        if (PreferenceUtil.getIsOtherLoginType(context)) {
            return false;
        }
        String country;
        Locale locale;
        // From API 24 the first entry of the user's locale list is used; on older systems the
        // single default locale is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Builds language-dash-country, for example zh-CN; zh-TW, en-US or a locale without a
        // country, which yields zh- with nothing after the dash, all fail the equality test below.
        country = locale.getLanguage() + "-" + locale.getCountry();
        if (!TextUtils.equals("zh-CN", country)) {
            LogUtils.i("country : " + country);
            return false;
        }
        return loader.hasProperty(pid, DevKey.WECHAT_RECV);
    }

    public static boolean hasAlarmInterval(int pid) {
        return loader.hasProperty(pid, DevKey.INTERVAL_ALARM);
    }

    public static boolean hasChangeStream(int pid) {
        return loader.hasProperty(pid, DevKey.SD_HD);
    }

    public static boolean hasAI(int pid) {
        return loader.hasProperty(pid, DevKey.AI);
    }

    public static boolean hasSensitivity(int pid) {
        return loader.hasProperty(pid, DevKey.SENSITIVITY);
    }

    /**
     * @param pid
     * @return 是否支持云存储
     */
    public static boolean hasCloudStorage(int pid) {
        // The API-level gate runs first, so below API 19 the CLOUD_STORAGE key is not consulted.
        if (!isEnableCloudStorage()) {
            return false;
        }
        return loader.hasProperty(pid, DevKey.CLOUD_STORAGE);
    }

    /**
     * 云图显示的数量
     */
    public static int numberOfCloudsPicture(int pid) {
        return loader.hasProperty(pid, DevKey.NUMBER_OF_CLOUDS_PICTURE_DISPLAYED) ? 3 : 1;
    }


    /**
     * @return 人脸识别开关
     */
    public static boolean hasFaceRecognitionSwitch(int pid) {
        return loader.hasProperty(pid, DevKey.FACERECOGNITION_SWITCH);
    }

    /**
     * @return 车辆识别
     */
    public static boolean hasVehicleRecognition(int pid) {
        return loader.hasProperty(pid, DevKey.VEHICLE_DETECTION);
    }

    public static boolean hasMotionRecongnitionSwitch(int pid) {
        return loader.hasProperty(pid, DevKey.MOTIONDETECTION_SWITCH);
    }

    public static boolean hasMac(int pid) {
        return loader.hasProperty(pid, DevKey.MAC);
    }
    /**
     * 设备是否支持alexa哭声功能
     */
    public static boolean hasAlexa(int pid, String cid) {
        // Firmware version that JFGDevices has recorded for this cid.
        String version = JFGDevices.getInstance().getDeviceInfoByCid(cid).version;
        String alexaVersion = loader.property(pid, DevKey.ALEXA_CRYING_SUPPORT_VESRION);
        Log.i("robotAddress",  "devVersion:"+version+"os:"+pid+"alexaVersion:"+alexaVersion+"os:"+pid);

        // When either the device version or the configured minimum is null or empty, the version
        // rule is dropped and only the ALEXA_SERVICE key decides.
        if (version==null || alexaVersion==null || "".equals(alexaVersion) || "".equals(version)){
            return loader.hasProperty(pid, DevKey.ALEXA_SERVICE);
        }
        int result = StringUtils.compareVersion(version,alexaVersion);

        // Requires both the service key and a compareVersion result of 0 or 1; any other result,
        // such as -1, rejects.
        return loader.hasProperty(pid, DevKey.ALEXA_SERVICE) && (result==1 || result ==0);
    }

    /**
     * 设备固件是否支持云存储
     */
    public static boolean hasOss(int pid, String cid) {
        String version = JFGDevices.getInstance().getDeviceInfoByCid(cid).version;
        String ossVersion = loader.property(pid, DevKey.CLOUD_MIN_VERSION);

        // Same fallback as hasAlexa: a missing or empty version on either side leaves only the
        // CLOUD_STORAGE key to decide. Unlike hasCloudStorage, no API-level gate is applied.
        if (ossVersion==null || version==null || "".equals(ossVersion) || "".equals(version) ){
            return loader.hasProperty(pid, DevKey.CLOUD_STORAGE);
        }
        int result = StringUtils.compareVersion(version,ossVersion);

        return loader.hasProperty(pid, DevKey.CLOUD_STORAGE) && (result==1 || result ==0);
    }

    /**
     * True only when the text after the last dot parses above 625 and os is 165 or 130. For
     * example "1.2.626" passes and "1.2.625" fails. A non-numeric tail fails.
     */
    public static boolean multiTimeAndAudio(MsgCidData cidData) {
        return cidData != null &&
                cidData.version != null &&
                cidData.version.contains(".") &&
                (StringUtils.parseIntNoThrow(cidData.version.substring(cidData.version.lastIndexOf(".") + 1)) > 625)&&
                (cidData.os==165 || cidData.os==130);
    }


    public static boolean overMinCloudStorageVersion(int os, String version) {
        String minVersion = loader.property(os, DevKey.CLOUD_MIN_VERSION);
        // With no configured minimum, every device version qualifies, including an empty one.
        if (TextUtils.isEmpty(minVersion)) {
            return true;
        }
        // A minimum exists but the device reports no version, so the method treats the minimum as
        // not met.
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        // Identical strings pass here before any parsing, so a matching non-numeric version also
        // succeeds.
        if (TextUtils.equals(version, minVersion)) {
            return true;
        }
        Log.e("yun", "os:" + os + "  deversion:" + version + "  minversion:" + minVersion);
        // The dot is escaped because split takes a regular expression; an unescaped dot would
        // match every character.
        String[] minSplit = minVersion.split("\\.");
        String[] openSplit = version.split("\\.");

        // Missing trailing segments count as 0, so "1.2" against minimum "1.2.3" returns
        // false.
        int minLen = Math.max(minSplit.length, openSplit.length);

        for (int i = 0; i < minLen; i++) {
            String openSubstring = i < openSplit.length ? openSplit[i] : "";
            // Only the device's segments are checked here. TextUtils.isDigitsOnly returns true for
            // an empty string, so padded or empty segments fall through to the 0 below, while a
            // segment such as 3a ends the comparison with false.
            if (!TextUtils.isDigitsOnly(openSubstring)) {
                LogUtils.d("版本号不是纯数字，无法匹配");
                return false;
            }
            int openVersion;
            if (TextUtils.isEmpty(openSubstring)) {
                openVersion = 0;
            } else {
                openVersion = Integer.valueOf(openSubstring);
            }

            String minSubString = i < minSplit.length ? minSplit[i] : "";
            int minSubVersion;
            if (TextUtils.isEmpty(minSubString)) {
                minSubVersion = 0;
            } else {
                minSubVersion = Integer.valueOf(minSubString);
            }
            // The first differing segment decides: 1.10.0 against 1.9.5 returns true at the second
            // segment, since 10 > 9, and later segments are not read.
            if (openVersion < minSubVersion) {
                return false;
            } else if (openVersion > minSubVersion) {
                return true;
            }
        }
        // Reached only when every segment is equal, for example 1.2.0 against 1.2, where the
        // missing third segment of the minimum counts as 0.
        return true;
    }

    /**
     * @return 是否支持云存储
     */
    public static boolean isEnableCloudStorage() {
        // Depends only on the phone running Android API level 19 or higher, not on any device
        // model.
        return Build.VERSION.SDK_INT >= 19;
    }


    /**
     * @return 设备是否为厂家配置的低功耗设备
     */
    public static boolean isLowVoltage(int pid) {
        return loader.hasProperty(pid, DevKey.NTSC);
    }

    /**
     * @return 设备是否为全景设备
     */
    public static boolean isPanoram(int pid) {
        String property = loader.property(pid, DevKey.VIEW);
        // Exact match against one of two fixed strings; any other value, or no value, means not
        // panoramic.
        return property != null && ((TextUtils.equals(property, "鱼缸")) || (TextUtils.equals(property, "圆形")));
    }


    /**
     * @param pid
     * @return 是否有视角选择的功能
     */
    public static boolean isHasPerspective(int pid) {
        return loader.hasProperty(pid, DevKey.VIEWANGLE);
    }

    public static boolean hasAreaDetection(int pid) {
        return loader.hasProperty(pid, DevKey.DETECTION_ZONE);
    }

    /**
     * @param pid
     * @return 是否有SD卡
     */
    public static boolean hasSDCard(int pid) {
        return loader.hasProperty(pid, DevKey.SD);
    }

    public static boolean canLanDownload(int pid) {
        return loader.hasProperty(pid, DevKey.LAN_DOWNLOAD);
    }

    /**
     * @param pid
     * @return 是否需要显示电池电量
     */
    public static boolean hasBattery(int pid) {
        return loader.hasProperty(pid, DevKey.BATTERY);
    }

    public static boolean hasHD_SD(int pid) {
        return loader.hasProperty(pid, DevKey.SD_HD);
    }

    /**
     * 恢复出厂设备的热点SSID
     * @param pid
     */
    public static String getSSIDByOS(int pid) {
        return loader.property(pid, DevKey.SSID);
    }

    public static boolean hasVoice(int pid) {
        return loader.hasProperty(pid, DevKey.WARMSOUND);
    }

    /**
     * This overload treats any non-empty cid as shared and does not consult the loader.
     */
    public static boolean isShareDev(String cid) {
        return !TextUtils.isEmpty(cid);

    }

    public static boolean isShareDev(String cid, int pid) {
        // Also counts a pid the loader does not support as shared, so unknown models get the same
        // answers as shared devices in the callers above.
        return !TextUtils.isEmpty(cid) || !loader.isSupportedDevice(pid);
    }

    public static String getPropertiesVersion() {
        return loader.getVersion();
    }

    public static int getBindingType(int pid) {
        int type = 0;
        try {
            // Integer.valueOf throws on a null, empty or non-numeric value; the catch logs the
            // error and the method returns 0, which equals DevType.DEFAULT_CAM.
            type = Integer.valueOf(loader.property(pid, DevKey.BINDING_TYPE));
        } catch (Exception e) {
            LogUtils.e("getBindingType error:" + e.getMessage());
            e.printStackTrace();
        }
        return type;
    }

    public static boolean isDevOnLine(int net) {
        // Network states 1 to 5 and 10 count as online; 0, 6 to 9, negative values and values
        // above 10 do not.
        return net == 1 || net == 2 || net == 3 ||
                net == 4 || net == 5 || net == 10;
    }

    /**
     * 是否为待完整的设备
     */
    public static boolean isMultiBlockDevice(int pid) {
        return false;
    }

    /**
     * 是否显示使用场景
     *
     * @param pid
     */
    public static boolean showLandUseCase(int pid) {
        // A fixed list of pids rather than a loader key, so supporting another model needs a code
        // change here.
        return pid == 4 ||
                pid == 5 ||
                pid == 7 ||
                pid == 37 ||
                pid == 82;
    }

    public static boolean isFastP2P(int pid) {
        return true;
    }

    public static String getOSByPid(int pid) {
        return loader.property(pid, DevKey.OS);
    }

    public static boolean isSupportScanQR(int pid, String cid) {

        // Both the LENS_SCAN_QR key and the minimum-cid rule must hold.
        if (loader.hasProperty(pid, DevKey.LENS_SCAN_QR)) {
            return checkScanQRMINCid(pid, cid);
        }
        return false;
    }

    /**
     * 设备cid不小于配置的最小cid（DevKey.MIN_LENS_SCAN_QR_CID）时才支持
     */
    public static boolean checkScanQRMINCid(int pid, String cid) {
        String minCid = loader.property(pid, DevKey.MIN_LENS_SCAN_QR_CID);

        try {
            // Both strings are parsed as longs and compared numerically, so leading zeros do not
            // matter: cid 0000123 against minimum 123 passes.
            Long minIntCid = Long.valueOf(minCid);
            Long devIntCid = Long.valueOf(cid);

            return (devIntCid >= minIntCid);

        } catch (Exception e) {
            // A null, empty or non-numeric minimum or cid, or a value beyond the long range, lands
            // here, and the method then returns false.
            LogUtils.e(e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isSupportStatistic(int os) {
        return loader.hasProperty(os, DevKey.PASSENGERS_FLOW_STATISTICS);
    }

    public static boolean isSupportVoice(int os) {
        return loader.hasProperty(os, DevKey.VOICE);
    }



    public static boolean isSupportTalkBack(int os){
        return loader.hasProperty(os, DevKey.TALKBACK);
    }

    /**
     * @param os
     * @return 人体识别
     */
    public static boolean hasHumanoidDetection(int os) {
        return loader.hasProperty(os, DevKey.HUMANOID_DETECTION);
    }

    /**
     * @param os
     * @return 门禁功能
     */
    public static boolean hasDoorAccessFunction(int os) {
        return loader.hasProperty(os, DevKey.DOOR_ACCESS_DETECTION);
    }

    /**
     * @param os
     * @return 考勤功能
     */
    public static boolean hasKaoqinFunction(int os) {
        return loader.hasProperty(os, DevKey.KAOQIN_DETECTION);
    }

    public static boolean hasTemperatureDetection(int os) {
        return loader.hasProperty(os, DevKey.TEMPERATURE_DETECTION);
    }

    public static boolean hasMotionTrackDetection(int os) {
        return loader.hasProperty(os, DevKey.MOTION_TRACK_DETECTION);
    }

    public static boolean hasDecielDetection(int os) {
        return loader.hasProperty(os, DevKey.DECIEL_DETECT);
    }

    public static boolean hasCryDetection(int os) {
        return loader.hasProperty(os, DevKey.CRYING_DETECT);
    }

    public static boolean hasFaceCapture(int os) {
        return loader.hasProperty(os, DevKey.FACE_CAPTURE);
    }

    public static int getMessagePicNumber(int os) {
        String number = loader.property(os, DevKey.NUMBER_OF_PICTURES_DISPLAYED);
        // A missing, empty or non-digit value, such as -2, gives 1; the value 4 gives 4.
        if(TextUtils.isEmpty(number) || !TextUtils.isDigitsOnly(number))    return 1;
        return Integer.valueOf(number);
    }

    public static String getMessageType(int os) {
        return loader.property(os, DevKey.FUNCTION_TYPE);
    }

    public static String getGreenLanguageType(int os) {
        return loader.property(os, DevKey.GREENPASS_LANGUAGE);
    }


    /**
     * Numbers that getBindingType results are compared with; 11 to 20 form the doorbell range
     * isDoorbell accepts, while 0 to 6 and 21 fall outside it.
     */
    public static class DevType {
        public static final int DEFAULT_CAM = 0;
        public static final int OUTSIDE_CAM = 1;
        public static final int PTZ_CAM     = 2;
        public static final int MINI_CAM    = 3;
        public static final int CLOUD_CAM   = 4;
        public static final int TOSEE_CAMERA= 5;
        public static final int XIAOHUI_CAMERA = 6;
        public static final int DEFAULT_BELL = 11;
        public static final int POWER_BELL = 12;
        public static final int FACE_BELL = 13;
        public static final int TOSEE_DOORBELL = 14;
        public static final int CAMEAR = 15;
        public static final int DOORBELL = 16;
        public static final int BOAT_BELL = 17;
        public static final int FIRE_LIGHT_CAM = 18;
        public static final int DEFAULT_CAM_WITH_QR = 19;
        public static final int CAM_AI_ME100 = 20;
        public static final int CAM_GREEN = 21;
    }
}
