/*
 * Reads and writes app settings in one private SharedPreferences file named by NAME. Methods that
 * take a Context go through sp(ctx), and the others go through sp(), so both kinds share the same
 * file. Writes use apply(), which updates memory at once and writes to disk later. Keys ending in
 * "_" are prefixes joined with a cid or other id, while the oss and product-secret methods take
 * the whole key from the caller. Each getter supplies its own default when the key is absent.
 */
package com.telberix.agreement.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telberix.agreement.Config;

/**
 * App settings kept in one SharedPreferences file. Per-device values are keyed by cid; the oss
 * values are keyed by the caller's own key (server prefix + suffix).
 */
public class PreferenceUtil {
    /**
     * Changing NAME points every accessor at a new, empty file, so all values fall back to their
     * getter defaults.
     */
    private static final String NAME = "agreement_config";

    /**
     * These strings are the keys stored on disk, and some do not match their constant names (for
     * example KEY_OPEN_VOICE). Renaming any of them drops the value saved on existing installs.
     */
    private static final String KEY_IP = "key_ip";
    private static final String KEY_PORT = "key_port";
    private static final String KEY_BINDING_PHONE = "key_binding_phone";
    private static final String KEY_LOGIN_ACCOUNT = "key_login_account";
    private static final String KEY_PSW = "key_psw";
    private static final String KEY_UNENCODE_PSW = "key_unencode_psw";
    private static final String KEY_SESSION_ID = "key_session_id";
    private static final String KEY_IS_LOGOUT = "key_is_logout";
    private static final String KEY_IS_SAFE_LOGIN = "key_is_safe_login";
    private static final String KEY_IS_LOGIN_TYPE = "key_is_login_type";
    private static final String KEY_IS_OTHER_LOGIN_TYPE = "key_is_other_login_type";
    private static final String KEY_OTHER_LOGIN_TYPE = "key_other_login_type";
    private static final String KEY_OPEN_ID = "key_open_id";
    private static final String KEY_THIRD_LOGIN_PIC_URL = "key_third_login_pic_url";
    private static final String KEY_GOOGLE_FCM_TOKEN = "key_google_fcm_token";
    private static final String KEY_GETUI_TOKEN = "key_getui_token";
    private static final String KEY_AREA_CODE = "key_area_code";
    private static final String KEY_AREA_EXCHANGE_COUNT = "key_area_exchange_count";
    private static final String KEY_FORCE_UPGRADE = "key_force_upgrade";
    private static final String KEY_CHECK_VERSION_URL = "key_check_version_url";
    private static final String KEY_CHECK_VERSION = "key_check_version";
    private static final String KEY_DOWNLOAD_ADDRESS_URL = "key_download_address_url";
    private static final String KEY_MSG_COUNT = "key_msg_count";
    private static final String KEY_OPEN_VOICE = "key_set_is_open_voice";
    private static final String KEY_OPEN_VIBRATE = "key_set_is_open_vibrate";
    private static final String KEY_OSS_STATUS = "key_oss_status";
    private static final String KEY_OSS_LOGIN_RESULT = "key_oss_login_result";
    private static final String KEY_CLICK_IN_SET = "key_click_in_set";
    /**
     * Prefixes are joined with an id by plain concatenation. For example, KEY_ICCID with cid "abc"
     * gives "key_iccid_abc", and a null cid gives "key_iccid_null".
     */
    private static final String KEY_SHOW_POINT = "key_show_point_";
    private static final String KEY_ICCID = "key_iccid_";
    private static final String KEY_RESOLUTION = "key_resolution_";
    private static final String KEY_STREAM_MODE = "key_stream_mode_";
    private static final String KEY_PERSPECTIVE_MODE = "key_perspective_mode_";
    private static final String KEY_ROUND_CONFIG = "key_round_config_";
    private static final String KEY_NEW_REGISTER = "key_has_new_register_";
    private static final String KEY_WIPE_SDCARD = "key_wipe_sdcard_state_";
    private static final String KEY_CALL_REMINDER = "key_call_reminder_";
    private static final String KEY_NEED_SHOW_GUIDE = "key_need_show_guide";
    private static final String KEY_FIRST_IN_HOME = "key_first_in_home";
    private static final String KEY_FIRST_VERTICAL_SCREEN = "key_first_vertical_screen";
    private static final String KEY_LOCATION_CHANGE = "key_location_is_change";
    private static final String KEY_FIRST_AI = "key_first_ai";
    private static final String KEY_FIRST_AREA = "key_first_area";
    private static final String KEY_FIRST_INFRARED = "key_first_infrared";
    private static final String KEY_SHOW_PERSON_DETECT = "key_has_show_person_detect";
    private static final String KEY_TEMPERATURE_UNIT = "key_temperature_unit";
    private static final String KEY_PRIVACY_ACCEPTED = "key_privacy_accepted";
    private static final String KEY_RENEW_DIALOG = "key_renew_dialog_";
    private static final String KEY_CONFIG_BY_HAND_COUNT = "key_config_by_hand_total_count";

    /**
     * MODE_PRIVATE keeps the file to this app. Android caches the instance per name within the
     * process, so calling this on every access is cheap.
     */
    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Used by the methods that take no Context. They reach the same file as sp(ctx) because both
     * use NAME.
     */
    private static SharedPreferences sp() {
        return sp(ContextUtils.getContext());
    }

    /**
     * def is returned only when the key is absent.
     */
    private static String getString(Context ctx, String key, String def) {
        return sp(ctx).getString(key, def);
    }

    /**
     * Passing null removes the key, so the matching getter then returns its default.
     */
    private static void putString(Context ctx, String key, String value) {
        sp(ctx).edit().putString(key, value).apply();
    }

    /**
     * A key must always be written and read as the same type. Reading a key stored as another type
     * throws ClassCastException. For example, KEY_FORCE_UPGRADE is written and read only as an
     * int.
     */
    private static boolean getBoolean(Context ctx, String key, boolean def) {
        return sp(ctx).getBoolean(key, def);
    }

    private static void putBoolean(Context ctx, String key, boolean value) {
        sp(ctx).edit().putBoolean(key, value).apply();
    }

    private static int getInt(Context ctx, String key, int def) {
        return sp(ctx).getInt(key, def);
    }

    private static void putInt(Context ctx, String key, int value) {
        sp(ctx).edit().putInt(key, value).apply();
    }

    // address of the playback gate's lists (did_normal.txt, iccid_normal.txt); def is the OEM's own
    public static String getDidCheckAddress(Context ctx, String def) {
        // The key is an inline literal rather than a constant. The fallback comes from the caller,
        // so different callers can get different defaults.
        return getString(ctx, "did_check_address", def);
    }

    public static void setDidCheckAddress(Context ctx, String address) {
        putString(ctx, "did_check_address", address);
    }

    // server
    public static String getIP(Context ctx) {
        // Until setIP stores a value, the address from Config is returned. getPort falls back to
        // Config in the same way.
        return getString(ctx, KEY_IP, Config.ADDR);
    }

    public static void setIP(Context ctx, String ip) {
        putString(ctx, KEY_IP, ip);
    }

    public static int getPort(Context ctx) {
        return getInt(ctx, KEY_PORT, Config.CONFERENCE_PORT);
    }

    public static void setPort(Context ctx, int port) {
        putInt(ctx, KEY_PORT, port);
    }

    // account / session
    public static String getBindingPhone(Context ctx) {
        return getString(ctx, KEY_BINDING_PHONE, "");
    }

    public static void setBindingPhone(Context ctx, String phone) {
        putString(ctx, KEY_BINDING_PHONE, phone);
    }

    public static String getLoginAccount(Context ctx) {
        return getString(ctx, KEY_LOGIN_ACCOUNT, "");
    }

    public static void setLoginAccount(Context ctx, String account) {
        putString(ctx, KEY_LOGIN_ACCOUNT, account);
    }

    public static String getPSW(Context ctx) {
        return getString(ctx, KEY_PSW, "");
    }

    /**
     * The string is stored exactly as passed. No hashing happens here.
     */
    public static void setPSW(Context ctx, String md5) {
        putString(ctx, KEY_PSW, md5);
    }

    /**
     * Nothing in this class writes this key, and setUnencodePSW removes it. After that call this
     * returns "".
     */
    public static String getUnencodePWD(Context ctx) {
        return getString(ctx, KEY_UNENCODE_PSW, "");
    }

    /**
     * The plain password is not kept: logins send the MD5 that setPSW stores, so this only removes
     * a plain copy that an earlier version stored.
     */
    public static void setUnencodePSW(Context ctx, String pwd) {
        sp(ctx).edit().remove(KEY_UNENCODE_PSW).apply();
    }

    public static String getSessionId(Context ctx) {
        return getString(ctx, KEY_SESSION_ID, "");
    }

    public static void setSessionId(Context ctx, String sessionId) {
        putString(ctx, KEY_SESSION_ID, sessionId);
    }

    /**
     * True until a login succeeds, so a fresh install does not log in by itself.
     */
    public static boolean getIsLogout(Context ctx) {
        return getBoolean(ctx, KEY_IS_LOGOUT, true);
    }

    public static void setIsLogout(Context ctx, boolean logout) {
        putBoolean(ctx, KEY_IS_LOGOUT, logout);
    }

    public static boolean getIsSafeLogin(Context ctx) {
        return getBoolean(ctx, KEY_IS_SAFE_LOGIN, false);
    }

    public static void setIsSafeLogin(Context ctx, boolean safe) {
        putBoolean(ctx, KEY_IS_SAFE_LOGIN, safe);
    }

    public static boolean getIsLoginType(Context ctx) {
        return getBoolean(ctx, KEY_IS_LOGIN_TYPE, false);
    }

    public static void setIsLoginType(Context ctx, boolean value) {
        putBoolean(ctx, KEY_IS_LOGIN_TYPE, value);
    }

    public static boolean getIsOtherLoginType(Context ctx) {
        return getBoolean(ctx, KEY_IS_OTHER_LOGIN_TYPE, false);
    }

    public static void setIsOtherLoginType(Context ctx, boolean value) {
        putBoolean(ctx, KEY_IS_OTHER_LOGIN_TYPE, value);
    }

    /**
     * -1 none, 0 QQ, 1 Sina.
     */
    public static int getOtherLoginType(Context ctx) {
        return getInt(ctx, KEY_OTHER_LOGIN_TYPE, -1);
    }

    public static void setOtherLoginType(Context ctx, int type) {
        putInt(ctx, KEY_OTHER_LOGIN_TYPE, type);
    }

    public static String getOpenId(Context ctx) {
        return getString(ctx, KEY_OPEN_ID, "");
    }

    public static void setOpenId(Context ctx, String openId) {
        putString(ctx, KEY_OPEN_ID, openId);
    }

    public static void setThirDswLoginPicUrl(Context ctx, String url) {
        putString(ctx, KEY_THIRD_LOGIN_PIC_URL, url);
    }

    public static String getGoogleFcmToken(Context ctx) {
        return getString(ctx, KEY_GOOGLE_FCM_TOKEN, "");
    }

    public static String getGetuiToken(Context ctx) {
        return getString(ctx, KEY_GETUI_TOKEN, "");
    }

    // area
    public static String getAreaCode() {
        // The area methods use sp() and need no Context.
        return sp().getString(KEY_AREA_CODE, "");
    }

    public static void setAreaCode(String code) {
        sp().edit().putString(KEY_AREA_CODE, code).apply();
    }

    public static int getAreaExchangeCount() {
        // -1 means no count was ever stored, which keeps it apart from a stored 0.
        return sp().getInt(KEY_AREA_EXCHANGE_COUNT, -1);
    }

    public static void setAreaExchangeCount(int count) {
        sp().edit().putInt(KEY_AREA_EXCHANGE_COUNT, count).apply();
    }

    // upgrade / url
    public static void setForceUpgrade(Context ctx, int is_upgrade) {
        // An int is stored, and getIsNeedUpgrade treats any nonzero value as true. For example, 1
        // or -1 gives true, while 0 or an absent key gives false.
        putInt(ctx, KEY_FORCE_UPGRADE, is_upgrade);
    }

    public static boolean getIsNeedUpgrade(Context ctx) {
        return getInt(ctx, KEY_FORCE_UPGRADE, 0) != 0;
    }

    public static void setCheckVersionUrl(Context ctx, String url) {
        putString(ctx, KEY_CHECK_VERSION_URL, url);
    }

    public static void setCheckVersion(Context ctx, String url) {
        // Stored under KEY_CHECK_VERSION, separate from the entry setCheckVersionUrl writes, even
        // though the parameter is named url.
        putString(ctx, KEY_CHECK_VERSION, url);
    }

    public static void setDownloadAddressUrl(Context ctx, String url) {
        putString(ctx, KEY_DOWNLOAD_ADDRESS_URL, url);
    }

    public static String getDownloadAddressUrl(Context ctx) {
        return getString(ctx, KEY_DOWNLOAD_ADDRESS_URL, "");
    }

    // message / push
    public static void setKeyMsgCount(Context ctx, int count) {
        putInt(ctx, KEY_MSG_COUNT, count);
    }

    public static boolean getKeySetIsOpenVoice(Context ctx) {
        // Voice and vibrate both default to true, so a fresh install has both switched on until
        // the user turns them off.
        return getBoolean(ctx, KEY_OPEN_VOICE, true);
    }

    public static void setKeySetIsOpenVoice(Context ctx, boolean open) {
        putBoolean(ctx, KEY_OPEN_VOICE, open);
    }

    public static boolean getKeySetIsOpenVibrate(Context ctx) {
        return getBoolean(ctx, KEY_OPEN_VIBRATE, true);
    }

    public static void setKeySetIsOpenVibrate(Context ctx, boolean open) {
        putBoolean(ctx, KEY_OPEN_VIBRATE, open);
    }

    // oss
    public static void setOssStatus(Context ctx, String status) {
        putString(ctx, KEY_OSS_STATUS, status);
    }

    public static void setOssLoginResult(Context ctx, String result) {
        putString(ctx, KEY_OSS_LOGIN_RESULT, result);
    }

    /**
     * The caller's key is used as is with no prefix, so every oss, vid and product-secret accessor
     * called with the same key shares one entry. A caller key equal to one of the KEY_ strings
     * would overwrite that setting.
     */
    public static String getOssKey(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public static void setOssKey(Context ctx, String key, String value) {
        putString(ctx, key, value);
    }

    public static String getOssSecret(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public static void setOssSecret(Context ctx, String key, String value) {
        putString(ctx, key, value);
    }

    public static String getOssVid(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public static void setOssVid(Context ctx, String key, String value) {
        putString(ctx, key, value);
    }

    public static String getVidInfo(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public static void setVidInfo(Context ctx, String key, String vid) {
        putString(ctx, key, vid);
    }

    public static String getProductSecrect(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public static void setProductSecrect(Context ctx, String key, String json) {
        // The JSON text is stored unparsed, and getProductSecrect returns it unchanged.
        putString(ctx, key, json);
    }

    public static String getClickInSet(Context ctx) {
        return getString(ctx, KEY_CLICK_IN_SET, "");
    }

    public static void setClickInSet(Context ctx, String json) {
        // Stored as raw JSON text. The default "" is not valid JSON, so callers must handle the
        // empty case.
        putString(ctx, KEY_CLICK_IN_SET, json);
    }

    public static boolean isShowPointById(String id) {
        // false until showPointForId runs for that id. No method here resets it, so once set it
        // stays true.
        return sp().getBoolean(KEY_SHOW_POINT + id, false);
    }

    public static void showPointForId(String id) {
        sp().edit().putBoolean(KEY_SHOW_POINT + id, true).apply();
    }

    // per device
    public static String getICCID(Context ctx, String cid) {
        // "" when no ICCID has been saved for this cid.
        return getString(ctx, KEY_ICCID + cid, "");
    }

    public static void setICCID(Context ctx, String cid, String iccid) {
        putString(ctx, KEY_ICCID + cid, iccid);
    }

    public static String getResolution(Context ctx, String cid) {
        return getString(ctx, KEY_RESOLUTION + cid, "");
    }

    public static void setResolution(Context ctx, String cid, String resolution) {
        putString(ctx, KEY_RESOLUTION + cid, resolution);
    }

    /**
     * -1 when nothing is stored.
     */
    public static int getStreamMode(Context ctx, String cid) {
        return getInt(ctx, KEY_STREAM_MODE + cid, -1);
    }

    public static void setStreamMode(Context ctx, String cid, int mode) {
        putInt(ctx, KEY_STREAM_MODE + cid, mode);
    }

    public static int getPerspectiveMode(Context ctx, String cid) {
        // 0 when nothing is stored for this cid, unlike getStreamMode, which uses -1.
        return getInt(ctx, KEY_PERSPECTIVE_MODE + cid, 0);
    }

    public static void setPerspectiveMode(Context ctx, String cid, int mode) {
        putInt(ctx, KEY_PERSPECTIVE_MODE + cid, mode);
    }

    public static String getRoundConfig(Context ctx, String cid) {
        // Stored as opaque text per cid, and "" when absent.
        return getString(ctx, KEY_ROUND_CONFIG + cid, "");
    }

    public static void setRoundConfig(Context ctx, String cid, String config) {
        putString(ctx, KEY_ROUND_CONFIG + cid, config);
    }

    public static void setHasNewRegister(Context ctx, String cid, boolean value) {
        // Both per-device flags are write-only here. They are stored as booleans under a prefix
        // plus cid.
        putBoolean(ctx, KEY_NEW_REGISTER + cid, value);
    }

    public static void setWipeSdcardState(Context ctx, String cid, boolean value) {
        putBoolean(ctx, KEY_WIPE_SDCARD + cid, value);
    }

    /**
     * -1 is the default (every kind of visitor reminds).
     */
    public static int getCallReminder(String cid) {
        // Takes no Context and reads through sp().
        return sp().getInt(KEY_CALL_REMINDER + cid, -1);
    }

    public static void setCallReminder(String cid, int value) {
        sp().edit().putInt(KEY_CALL_REMINDER + cid, value).apply();
    }

    // UI flags
    public static boolean needShowGuide(Context ctx) {
        // true until setNeedShowGuide runs. That setter always writes false, and no method here
        // writes true, so the guide flag cannot be turned back on.
        return getBoolean(ctx, KEY_NEED_SHOW_GUIDE, true);
    }

    public static void setNeedShowGuide(Context ctx) {
        putBoolean(ctx, KEY_NEED_SHOW_GUIDE, false);
    }

    public static boolean getIsFirstInHome(Context ctx) {
        return getBoolean(ctx, KEY_FIRST_IN_HOME, true);
    }

    public static void setIsFirstInHome(Context ctx) {
        // Always writes false, so getIsFirstInHome returns true only until this first call.
        putBoolean(ctx, KEY_FIRST_IN_HOME, false);
    }

    public static boolean getIsFirstVerticalScreen(Context ctx) {
        return getBoolean(ctx, KEY_FIRST_VERTICAL_SCREEN, true);
    }

    public static void setIsFirstVerticalScreen(Context ctx, boolean value) {
        // Unlike setIsFirstInHome, this takes a value, so callers can set the flag back to true.
        putBoolean(ctx, KEY_FIRST_VERTICAL_SCREEN, value);
    }

    public static boolean getLocationisChange(Context ctx) {
        return getBoolean(ctx, KEY_LOCATION_CHANGE, false);
    }

    public static void setLocationisChange(Context ctx, boolean value) {
        putBoolean(ctx, KEY_LOCATION_CHANGE, value);
    }

    public static boolean getKeyFirstAI(Context ctx) {
        // Both return true until their key is stored as false.
        return getBoolean(ctx, KEY_FIRST_AI, true);
    }

    public static boolean getKeyFirstArea(Context ctx) {
        return getBoolean(ctx, KEY_FIRST_AREA, true);
    }

    public static void setFirstInfrared(Context ctx, boolean value) {
        putBoolean(ctx, KEY_FIRST_INFRARED, value);
    }

    public static void setHasShowPersonDetect(boolean value) {
        // Takes no Context and writes through sp().
        sp().edit().putBoolean(KEY_SHOW_PERSON_DETECT, value).apply();
    }

    /**
     * True selects Fahrenheit.
     */
    public static boolean getTempeartureUnit() {
        return sp().getBoolean(KEY_TEMPERATURE_UNIT, false);
    }

    public static boolean checkPrivacyAccepted() {
        // false until updatePrivacyAccepted(true) is stored, so a fresh install always reports
        // that privacy has not been accepted.
        return sp().getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    public static void updatePrivacyAccepted(boolean accepted) {
        sp().edit().putBoolean(KEY_PRIVACY_ACCEPTED, accepted).apply();
    }

    public static boolean isTodayShowRenewDialog(Context ctx, String key) {
        // This class keeps no date. The flag stays true until the caller writes false or passes a
        // different key, so for example key "x" reads "key_renew_dialog_x".
        return getBoolean(ctx, KEY_RENEW_DIALOG + key, false);
    }

    public static void setTodayShowRenewDialog(Context ctx, String key, boolean shown) {
        putBoolean(ctx, KEY_RENEW_DIALOG + key, shown);
    }

    public static int getConfigByHandTotalCount(Context ctx) {
        // Starts at 0. Callers raise it by reading this value and writing back the new total
        // through setConfigByHandTotalCount.
        return getInt(ctx, KEY_CONFIG_BY_HAND_COUNT, 0);
    }

    public static void setConfigByHandTotalCount(Context ctx, int count) {
        putInt(ctx, KEY_CONFIG_BY_HAND_COUNT, count);
    }
}
