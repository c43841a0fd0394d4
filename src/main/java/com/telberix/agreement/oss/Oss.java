/*
 * Keeps the app's session state for the cloud storage service and the per-product AI services, and
 * builds the signed login bodies for both. Device lists from JFGDevices are copied into two maps
 * keyed by cid: ossDevs holds only devices that pass the cloud-storage capability and version
 * checks and feeds login and getLoginData, while cidDevs holds every listed device and feeds
 * loginAi and getAiLoginData, which filter per product. Both login paths run on a pool thread
 * under the Oss.class lock, wait for the device-list latch, set each device's region from a local
 * cache or from a universal-message reply, and hand the JSON body with the caller's callback to
 * CloudAPI. cloudToken and totalToken are set through initCloudToken and initTotalToken, checked
 * by isLogin and isAiLogin, and cleared by exit together with both device maps. Service status per
 * cid is cached in ossStatusMap by the status calls and read back by isOssNeedPayFromCache.
 */
package com.telberix.agreement.oss;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telberix.agreement.R;
import com.telberix.agreement.alexa.AlexaToken;
import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.device.DevicePropsManager;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.liteOrm.entity.CountryForOss;
import com.telberix.agreement.liteOrm.util.CountryForOssServiceImp;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.UniversalMsg;
import com.telberix.agreement.msgpack.bean.MessageMapper;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgSceneData;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.dp.RobotAddressV2;
import com.telberix.agreement.msgpack.response.VidInfoRsp;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.LanguageUtils;
import com.telberix.agreement.utils.NetUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.ys.module.log.LogUtils;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.msgpack.MessagePack;
import org.msgpack.annotation.NotNullable;
import org.msgpack.template.Templates;
import org.msgpack.unpacker.BufferUnpacker;

public class Oss {
    /**
     * Singleton slot, created on the first get or getInstance call and never replaced afterwards.
     */
    private static Oss instance;
    /**
     * Devices used for the cloud storage login, keyed by cid; only updateCidList fills it, and
     * entries stay until exit clears the map.
     */
    private HashMap<String, OssDev> ossDevs = new HashMap<>();
    /**
     * Devices used for the AI service logins, keyed by cid; filled by updateCidDevList with no
     * capability filter, because getLoginDataByProduct does the filtering per product.
     */
    private HashMap<String, OssDev> cidDevs = new HashMap<>();
    /**
     * Process-wide context taken once in the constructor; every preference read and write in this
     * class goes through it.
     */
    private Context ctx;
    public static final String TAG = "Oss";
    /**
     * Session for the cloud storage service; null means isLogin is false and a login is needed.
     */
    public CloudToken cloudToken;
    /**
     * Session for the AI services, managed separately from cloudToken so clearAiToken can drop it
     * alone.
     */
    public CloudToken totalToken;
    public AlexaToken alexaToken;
    public String sessionStr = "";
    /**
     * Zero means no timing has started; the first getInverterTime call sets it and later calls
     * measure from it.
     */
    private long startTime = 0;

    public CloudInfo cloudInfo;
    /**
     * Last known service status per cid, written only after a successful state query or activation
     * and read by getOssStatusBySN.
     */
    public HashMap<String, CloudStatus> ossStatusMap = new HashMap<>();

    /**
     * must be a static instance
     */
    private Oss() {
        this.ctx = ContextUtils.getContext();
    }

    /**
     * Has no validity rule of its own: it passes the current login account and the current time in
     * milliseconds to CloudToken.valid, which decides whether the stored token still counts.
     */
    public boolean isLogin() {
        if (cloudToken == null) {
            return false;
        }
        return cloudToken.valid(PreferenceUtil.getLoginAccount(ctx), System.currentTimeMillis());
    }

    /**
     * Same check as isLogin, applied to totalToken for the AI services.
     */
    public boolean isAiLogin() {
        if (totalToken == null) {
            return false;
        }
        return totalToken.valid(PreferenceUtil.getLoginAccount(ctx), System.currentTimeMillis());
    }

    public void getToken() {
        Log.i("RobotAddress", "loginAi");
        OssHelper.getVidInfo(ctx);
    }


    /**
     * Locks the instance, so it cannot interleave with updateCidList or updateCidDevList;
     * ossStatusMap, alexaToken and startTime are left as they are.
     */
    public synchronized void exit() {
        cloudToken = null;
        ossDevs.clear();

        totalToken = null;
        cidDevs.clear();

        cloudInfo = null;
    }

    /**
     * Only the AI token is dropped, so isAiLogin turns false while isLogin is unaffected.
     */
    public void clearAiToken() {
        totalToken = null;
    }

    public static Oss get() {
        return getInstance();
    }

    /**
     * Both get and getInstance return this single object, so all callers share the device maps and
     * tokens.
     */
    public static Oss getInstance() {
        if (instance == null) {
            instance = new Oss();
        }
        return instance;
    }

    /**
     * Stamps the token with the creation time in milliseconds and the account logged in at that
     * moment; these are the values CloudToken.valid later receives alongside the current ones.
     */
    public void initCloudToken(String token) {
        LogUtils.d("DHG initCloudToken: 登录成功" + getInverterTime());
        cloudToken = new CloudToken();
        cloudToken.token = token;
        cloudToken.time = System.currentTimeMillis();
        cloudToken.account = PreferenceUtil.getLoginAccount(ctx);

    }

    /**
     * Same construction as initCloudToken but stored in totalToken, which isAiLogin checks.
     */
    public void initTotalToken(String token) {
        LogUtils.d("DHG initTotalToken: 登录成功" + getInverterTime());
        totalToken = new CloudToken();
        totalToken.token = token;
        totalToken.time = System.currentTimeMillis();
        totalToken.account = PreferenceUtil.getLoginAccount(ctx);
    }

    /**
     * Reduces the stored server address to a short prefix used in preference keys such as prefix +
     * "_oss_vid", so each server keeps its own stored values. The tests run in order: an address
     * containing "yf" gives "yf" even if it also contains "test"; otherwise an address such as
     * "ab.c.d" gives "ab".
     */
    public static String getIP() {
        String ossIP = PreferenceUtil.getIP(ContextUtils.getContext());
        String ip;
        if (ossIP.contains("yf")) {
            ip = "yf";
        } else if (ossIP.contains("test")) {
            ip = "test";
        } else if(ossIP.contains("yun")){
            ip = "yun";
        }else {
            // An address with no dot makes indexOf return -1, and substring(0, -1) then throws
            // StringIndexOutOfBoundsException.
            int index = ossIP.indexOf(".");
            ip = ossIP.substring(0, index);
        }
        return ip;
    }

    /**
     * Treats a network type of 0 as offline; in that case it also shows the offline toast before
     * returning false.
     */
    public boolean hasNetWord() {
        int netState = NetUtils.getJfgNetType(ctx);
        if (netState == 0) {
            ToastUtil.showToast(ctx, ctx.getString(R.string.OFFLINE_ERR_1));
            return false;
        }
        return true;
    }

    /**
     * The sn must already be a key in ossDevs; otherwise get returns null and the call throws
     * NullPointerException.
     */
    public void setAlias(String alias, String sn) {
        ossDevs.get(sn).setAlias(alias);
    }

    /**
     * Returns at once when cloud storage is disabled. Otherwise it refreshes ossDevs from the
     * current device list, which login relies on before it builds the request body.
     */
    public synchronized void updateCidList() {
        if(!DeviceParamUtil.isEnableCloudStorage()){
            return;
        }

        // Starts fetching vid, key and secret when any of them is missing; the loop below does not
        // wait for that reply.
        getVidInfo();

        List<? extends MsgSceneData> msgSceneDataList = JFGDevices.getInstance().getDevs();
        for (int i = 0; i < msgSceneDataList.size(); i++) {
            MsgSceneData msgSceneData = msgSceneDataList.get(i);
            List<MsgCidData> msgCidDataList = msgSceneData.getCidDataCompat();
            for (int j = 0; j < msgCidDataList.size(); j++) {
                MsgCidData cidData = msgCidDataList.get(j);
                // Devices whose os lacks cloud storage, or whose firmware version is below the
                // minimum for that os, are logged and never enter ossDevs, so they are never sent
                // in the login body.
                if(!DeviceParamUtil.hasCloudStorage(cidData.os)|| !DeviceParamUtil.overMinCloudStorageVersion(cidData.os,cidData.version)){
                    LogUtils.e("DHG ossdevice unSupport"+cidData.toString());
                    continue;
                }
                // An existing entry is updated in place instead of replaced, so a region already
                // set on it by login survives the refresh.
                OssDev ossDev = ossDevs.get(cidData.cid);
                if (ossDev == null) {
                    ossDev = new OssDev(cidData.cid, cidData.alias, cidData.os);
                } else {
                    ossDev.cid = cidData.cid;
                    ossDev.alias = cidData.alias;
                    ossDev.os = cidData.os;
                }

                ossDevs.put(ossDev.cid, ossDev);
            }
        }
    }

    /**
     * Same refresh as updateCidList, but into cidDevs, without the capability filter and without
     * the getVidInfo call.
     */
    public synchronized void updateCidDevList(){
        if(!DeviceParamUtil.isEnableCloudStorage()){
            return;
        }
        List<? extends MsgSceneData> msgSceneDataList = JFGDevices.getInstance().getDevs();
        for (int i = 0; i < msgSceneDataList.size(); i++) {
            MsgSceneData msgSceneData = msgSceneDataList.get(i);
            List<MsgCidData> msgCidDataList = msgSceneData.getCidDataCompat();
            for (int j = 0; j < msgCidDataList.size(); j++) {
                MsgCidData cidData = msgCidDataList.get(j);
                OssDev ossDev = cidDevs.get(cidData.cid);
                if (ossDev == null) {
                    ossDev = new OssDev(cidData.cid, cidData.alias, cidData.os);
                } else {
                    ossDev.cid = cidData.cid;
                    ossDev.alias = cidData.alias;
                    ossDev.os = cidData.os;
                }

                cidDevs.put(ossDev.cid, ossDev);
            }
        }
    }

    /**
     * Builds the signed request body for the OSS login.
     */
    private String getLoginData() {
        // The secret is stored per server prefix, e.g. "yun_oss_secret" when getIP returns "yun".
        String encryptKey = PreferenceUtil.getOssSecret(ctx, Oss.getIP() + "_oss_secret");
        LogUtils.e("DHG yun encryptKey empty =>" + TextUtils.isEmpty(encryptKey));

        String moduleName = "/oss/v2/login_with_sign";
        // Whole seconds since the epoch; the same string is signed and also sent as the timestamp
        // field.
        long timeStamp = System.currentTimeMillis() / 1000;
        String ts = String.valueOf(timeStamp);
        String st = "";
        try {
            // The text signed with HMAC-SHA1 is the request path, a newline, then the timestamp in
            // seconds.
            String encryptText = moduleName + "\n" + ts;
            byte[] keyBytes = encryptKey.getBytes("utf-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(encryptText.getBytes("utf-8"));
            char[] hexChars = new char[rawHmac.length * 2];
            String hexArray = "0123456789abcdef";
            int v;
            for (int j = 0; j < rawHmac.length; j++) {
                // Masking turns the signed byte into 0..255, e.g. byte -81 becomes 175.
                v = rawHmac[j] & 0xFF;
                // Each byte becomes two lowercase hex digits: 175 / 16 = 10 gives 'a' and 175 % 16
                // = 15 gives 'f', so 175 becomes "af".
                hexChars[j * 2] = hexArray.charAt(v / 16);
                hexChars[j * 2 + 1] = hexArray.charAt(v % 16);
            }
            StringBuffer sb = new StringBuffer(rawHmac.length * 2);
            sb.append(hexChars);
            byte[] by = sb.toString().getBytes();
            // The hex text, not the raw digest, is Base64-encoded; Base64.DEFAULT appends a
            // trailing newline to the output.
            st = Base64.encodeToString(by, Base64.DEFAULT);
            st = URLEncoder.encode(st, "UTF-8");
            // HMAC-SHA1 gives 20 bytes, so 40 hex chars, so 56 Base64 chars ending in "==" plus
            // the newline; URL encoding turns the newline into "%0A", and dropping the last three
            // characters removes exactly that.
            st = st.substring(0, st.length() - 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject canObj = new JSONObject();
        try {
            JSONArray canJArr = new JSONArray();
            // Every device left in ossDevs goes into sn_country with its cid, alias and the area
            // code derived from its region, which login sets just before calling this.
            Iterator<String> iterator = ossDevs.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                OssDev dev = ossDevs.get(key);
                JSONObject canJObj = new JSONObject();
                canJObj.put("sn", dev.cid);
                canJObj.put("alias", dev.alias);
                canJObj.put("country", dev.getAreaCode());
                canJArr.put(canJObj);
            }
            canObj.put("sn_country", canJArr);
            canObj.put("vid", PreferenceUtil.getOssVid(ctx, Oss.getIP() + "_oss_vid"));
            canObj.put("access_token", PreferenceUtil.getSessionId(ctx));
            canObj.put("service_key", PreferenceUtil.getOssKey(ctx, Oss.getIP() + "_oss_key"));
            // Accounts from another login type are identified by their open id instead of the
            // login account.
            if (PreferenceUtil.getIsOtherLoginType(ctx)) {
                canObj.put("account", PreferenceUtil.getOpenId(ctx));
            } else {
                canObj.put("account", PreferenceUtil.getLoginAccount(ctx));
            }
            canObj.put("timestamp", ts);
            canObj.put("signature", st);
            canObj.put("lang", LanguageUtils.getLanguageForOss());
            canObj.put("show_nav", false);
            canObj.put("phone_type", Build.BRAND);
            canObj.put("pay_country", Locale.getDefault().getCountry());
            canObj.put("app_version", Utils.getVersion(ctx));
            canObj.put("productpage", "oss");
            // The oem field is added only for that OEM configuration and is absent otherwise.
            if (OEMConf.isGecurity()) {
                canObj.put("oem", 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return canObj.toString();
    }

    /**
     * The stored product secret is a JSON list of TokenInfo entries; each entry gives one product
     * page with its own service key and signing secret. Returns "" when the value is missing,
     * parses to null, or holds an empty list.
     */
    private String getAiLoginData() {
        String secrect = PreferenceUtil.getProductSecrect(ctx, Oss.getIP() + "_product_secrect");
        List<MessageMapper.TokenInfo> productList = new Gson().fromJson(secrect, new TypeToken<List<MessageMapper.TokenInfo>>() {
        }.getType());
        if (productList == null || productList.size() == 0) return "";
        JSONObject aiLoginJsonObject = new JSONObject();

        try {
            JSONArray aiJsonArray = new JSONArray();
            for (int i = 0; i < productList.size(); i++) {
                MessageMapper.TokenInfo tokenInfo = productList.get(i);
                // Each product gets its own signed object, so one request carries a separate
                // signature for every product.
                JSONObject jsonObject = getLoginDataByProduct(tokenInfo.getProduct_page(), tokenInfo.getService_key(), tokenInfo.getService_key_seceret());
                aiJsonArray.put(jsonObject);
            }
            aiLoginJsonObject.put("ai_login", aiJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs only the length of the built body.
        LogUtils.e("DHG getLoginData => built, length " + aiLoginJsonObject.toString().length());
        return aiLoginJsonObject.toString();
    }

    /**
     * Builds one signed login object for a product page, signing with that product's own secret
     * and listing only the devices in cidDevs that the product supports.
     */
    private JSONObject getLoginDataByProduct(String product_page, String key, String secrect) {
        String encryptKey = secrect;

        String moduleName = "/oss/v2/ai_service_login";
        long timeStamp = System.currentTimeMillis() / 1000;
        String ts = String.valueOf(timeStamp);
        String st = "";
        try {
            String encryptText = moduleName + "\n" + ts;
            // The logged text is the path and the timestamp only, not the key.
            Log.i("Oss", "encryptText is:" + encryptText);
            byte[] keyBytes = encryptKey.getBytes("utf-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(encryptText.getBytes("utf-8"));
            char[] hexChars = new char[rawHmac.length * 2];
            String hexArray = "0123456789abcdef";
            int v;
            for (int j = 0; j < rawHmac.length; j++) {
                v = rawHmac[j] & 0xFF;
                hexChars[j * 2] = hexArray.charAt(v / 16);
                hexChars[j * 2 + 1] = hexArray.charAt(v % 16);
            }
            StringBuffer sb = new StringBuffer(rawHmac.length * 2);
            sb.append(hexChars);
            byte[] by = sb.toString().getBytes();
            st = Base64.encodeToString(by, Base64.DEFAULT);
            st = URLEncoder.encode(st, "UTF-8");
            st = st.substring(0, st.length() - 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject canObj = new JSONObject();
        try {
            JSONArray canJArr = new JSONArray();
            Iterator<String> iterator = cidDevs.keySet().iterator();
            while (iterator.hasNext()) {
                String cid = iterator.next();
                OssDev dev = cidDevs.get(cid);
                // The product page picks the filter; a page name not matched by any branch leaves
                // sn_country empty but still returns a full object.
                if ("alexa".equals(product_page)) {
                    if (DeviceParamUtil.hasAlexa(dev.os,dev.cid)) {
                        JSONObject canJObj = new JSONObject();
                        canJObj.put("sn", dev.cid);
                        canJObj.put("alias", dev.alias);
                        canJObj.put("country", dev.getAreaCode());
                        canJArr.put(canJObj);
                    }
                } else if ("oss".equals(product_page)) {
                    if (DeviceParamUtil.hasOss(dev.os,dev.cid)) {
                        JSONObject canJObj = new JSONObject();
                        canJObj.put("sn", dev.cid);
                        canJObj.put("alias", dev.alias);
                        canJObj.put("country", dev.getAreaCode());
                        canJArr.put(canJObj);
                    }
                } else if ("vd".equals(product_page)) {
                    String messageType = DeviceParamUtil.getMessageType(dev.os);
                    // The message-type checks are substring tests, so one value can match several
                    // products: "110" contains both "10" and "11" and is listed for both helmet
                    // and use_phone.
                    if (messageType != null && (messageType.contains("3") || messageType.contains("4"))) {
                        JSONObject canJObj = new JSONObject();
                        canJObj.put("sn", dev.cid);
                        canJObj.put("alias", dev.alias);
                        canJObj.put("country", dev.getAreaCode());
                        canJArr.put(canJObj);
                    }

                } else if ("hsd".equals(product_page)) {
                    String messageType = DeviceParamUtil.getMessageType(dev.os);

                    if (messageType != null && messageType.contains("2")) {
                        JSONObject canJObj = new JSONObject();
                        canJObj.put("sn", dev.cid);
                        canJObj.put("alias", dev.alias);
                        canJObj.put("country", dev.getAreaCode());
                        canJArr.put(canJObj);
                    }

                } else if ("helmet".equals(product_page)) {
                    String messageType = DeviceParamUtil.getMessageType(dev.os);

                    if (messageType != null && messageType.contains("10")) {
                        JSONObject canJObj = new JSONObject();
                        canJObj.put("sn", dev.cid);
                        canJObj.put("alias", dev.alias);
                        canJObj.put("country", dev.getAreaCode());
                        canJArr.put(canJObj);
                    }

                } else if ("animal".equals(product_page)) {
                    String messageType = DeviceParamUtil.getMessageType(dev.os);

                    if (messageType != null && messageType.contains("9")) {
                        JSONObject canJObj = new JSONObject();
                        canJObj.put("sn", dev.cid);
                        canJObj.put("alias", dev.alias);
                        canJObj.put("country", dev.getAreaCode());
                        canJArr.put(canJObj);
                    }

                }else if("use_phone".equals(product_page)){
                    String messageType = DeviceParamUtil.getMessageType(dev.os);
                    if(messageType != null && messageType.contains("11")){
                        JSONObject canJObj = new JSONObject();
                        canJObj.put("sn", dev.cid);
                        canJObj.put("alias", dev.alias);
                        canJObj.put("country", dev.getAreaCode());
                        canJArr.put(canJObj);
                    }
                }
            }
            canObj.put("sn_country", canJArr);
            // Unlike getLoginData, vid comes from the "_vid_info" preference, and service_key and
            // productpage come from the arguments.
            canObj.put("vid", PreferenceUtil.getVidInfo(ctx, Oss.getIP() + "_vid_info"));
            canObj.put("access_token", PreferenceUtil.getSessionId(ctx));
            canObj.put("service_key", key);
            if (PreferenceUtil.getIsOtherLoginType(ctx)) {
                canObj.put("account", PreferenceUtil.getOpenId(ctx));
            } else {
                canObj.put("account", PreferenceUtil.getLoginAccount(ctx));
            }
            canObj.put("timestamp", ts);
            canObj.put("signature", st);
            canObj.put("lang", LanguageUtils.getLanguageForOss());
            canObj.put("show_nav", false);
            canObj.put("phone_type", Build.BRAND);
            canObj.put("pay_country", Locale.getDefault().getCountry());
            canObj.put("app_version", Utils.getVersion(ctx));
            canObj.put("productpage", product_page);

            if (OEMConf.isGecurity()) {
                canObj.put("oem", 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("DHG getLoginDataByProduct => " + product_page + ", devices " + canObj.optJSONArray("sn_country"));
        return canObj;
    }

    /**
     * Callback carrying a success flag, a typed result and an error message.
     */
    public interface ResultCallback2<T> {
        void onResult(boolean isSuccess, T result, String errMsg);
    }

    /**
     * Callback that carries only a raw string result.
     */
    public interface ResultCallback {
        void onResult(String result);
    }

    public static final String action = "ossLogin.broadcast.action";

    /**
     * Status query that needs no login token; it sends the stored vid and the account instead.
     */
    public void getOssStatus(String cid, ResultCallback callback) {
        String vid = PreferenceUtil.getOssVid(ctx, Oss.getIP() + "_oss_vid");
        String account = PreferenceUtil.getLoginAccount(ctx);
        String finalAddress = RobotAddressV2.get().getFinalAddress();
        Log.i("RobotAddress", "Oss get ossStatuss old 505 ");
        // When no server address is known yet, the address is requested first and the query runs
        // inside that callback.
        if (TextUtils.isEmpty(finalAddress)) {
            RobotAddressV2.get().requestAddress(finalAddressStr -> {
                CloudAPI.getInstance().getState(vid, account, cid, callback);
            });
        } else {
            CloudAPI.getInstance().getState(vid, account, cid, callback);
        }
    }

    /**
     * Token-based status query; on success it also caches the result in ossStatusMap for
     * isOssNeedPayFromCache.
     */
    public void getOssStatus(String cid, ResultCallback2<CloudStatus> callback) {
        if (!isLogin()) {
            // If not logged in, it logs in and calls itself again; when login reports null, the
            // caller's callback is never invoked.
            login(new LoginCallback<CloudToken>() {
                @Override
                public void onLogin(CloudToken data) {
                    if (data != null) {
                        getOssStatus(cid, callback);
                    }
                }
            });
        } else {
            String account = PreferenceUtil.getLoginAccount(ctx);
            String finalAddress = RobotAddressV2.get().getFinalAddress();
            Log.i("RobotAddress", "oss getosstatus new");
            if (TextUtils.isEmpty(finalAddress)) {
                RobotAddressV2.get().requestAddress(finalAddressStr -> {
                    CloudAPI.getInstance().getState(account, cid, cloudToken.token, new ResultCallback2<CloudStatus>() {
                        @Override
                        public void onResult(boolean isSuccess, CloudStatus result, String errMsg) {
                            // Only successful results are cached; the caller's callback runs in
                            // both cases with the original arguments.
                            if(isSuccess){
                                ossStatusMap.put(cid,result);
                            }
                            callback.onResult(isSuccess, result, errMsg);
                        }
                    });
                });
            } else {
                CloudAPI.getInstance().getState(account, cid, cloudToken.token, new ResultCallback2<CloudStatus>() {
                    @Override
                    public void onResult(boolean isSuccess, CloudStatus result, String errMsg) {
                        if(isSuccess){
                            ossStatusMap.put(cid,result);
                        }
                        callback.onResult(isSuccess, result, errMsg);
                    }
                });
            }
        }
    }

    /**
     * Sets the service status for the cid to 2, the value isOssNeedPayFromCache looks for. It
     * reads cloudToken.token without a check, so cloudToken must already be set.
     */
    public void activityOssStatus(String cid,ResultCallback2<String> callback){
        String account = PreferenceUtil.getLoginAccount(ctx);
        CloudAPI.getInstance().setOssStatus(account, cid,2, cloudToken.token, new ResultCallback2<String>() {
            @Override
            public void onResult(boolean isSuccess, String result, String errMsg) {
                if(isSuccess){
                    // The cache is updated locally so a later isOssNeedPayFromCache sees status 2
                    // without another query.
                    ossStatusMap.put(cid,new CloudStatus(2));
                }
                callback.onResult(isSuccess,result,errMsg);
            }
        });
    }

    /**
     * Returns null when the cid has no cached status.
     */
    private CloudStatus getOssStatusBySN(@NotNullable String sn) {
        Set<String> keySet = ossStatusMap.keySet();
        if (!keySet.contains(sn)) {
            return null;
        }
        return ossStatusMap.get(sn);
    }

    /**
     * Inner holder of one string per product (alexa, hsd, oss, vd) with plain getters and setters.
     */
    public class Tokens {
        String alexa;
        String hsd;
        String oss;
        String vd;

        public Tokens() {

        }

        public String getAlexa() {
            return alexa;
        }

        public void setAlexa(String alexa) {
            this.alexa = alexa;
        }

        public String getHsd() {
            return hsd;
        }

        public void setHsd(String hsd) {
            this.hsd = hsd;
        }

        public String getOss() {
            return oss;
        }

        public void setOss(String oss) {
            this.oss = oss;
        }

        public String getVd() {
            return vd;
        }

        public void setVd(String vd) {
            this.vd = vd;
        }
    }


    /**
     * A day slot with a numeric index and whether that day exists.
     */
    public static class VideoDay implements Comparable<VideoDay> {
        public int index;
        public boolean exist;

        public VideoDay() {
        }

        @Override
        public int compareTo(VideoDay o) {
            // Orders by index, largest first. Equal indexes give 0.
            return this.index < o.index ? 1 : (this.index == o.index ? 0 : -1);
        }

        @Override
        public String toString() {
            return "VideoDay{" +
                    "index=" + index +
                    ", exist=" + exist +
                    '}';
        }
    }


    /**
     * 判断状态是否需要pay
     *
     * @param cid
     * @return 需要pay  true
     */
    public boolean isOssNeedPayFromCache(String cid) {
        // A cid with no cached status counts as needing payment.
        CloudStatus ossStatus = getOssStatusBySN(cid);
        if(ossStatus == null ){
            return true;
        }

        // Any status other than 2 needs payment, whatever the expiry time.
        if (ossStatus.service_status != 2) {
            return true;
        }

        // expire_time is compared in seconds: with expire_time 1000, a current time of 999 gives
        // false and 1000 gives true.
        long nowTime = System.currentTimeMillis() / 1000;
        return nowTime >= ossStatus.expire_time;
    }


    //调用接口 获取活动列表
    public void getActivityList(ResultCallback2<OssActivityInfo> callback){
        // Uses the current token when logged in; otherwise it logs in first, and on a null login
        // result the callback is never called.
        if(isLogin()){
            CloudAPI.getInstance().getActivityList(cloudToken.token,callback);
        }else {
            login(new LoginCallback<CloudToken>() {
                @Override
                public void onLogin(CloudToken data) {
                    if(data!=null){
                        CloudAPI.getInstance().getActivityList(data.token,callback);
                    }
                }
            });
        }
    }

    /**
     * Login result callback; in this class a null value means the login or the region lookup
     * failed.
     */
    public interface LoginCallback<T> {
        void onLogin(T data);
    }

    /**
     * Runs on a pool thread. If already logged in, it returns the cached token; otherwise it
     * refreshes ossDevs, settles each device's region from the cache or from a request, and passes
     * the signed body to CloudAPI.login with cb.
     */
    public void login(LoginCallback<CloudToken> cb) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The class lock keeps login and loginAi runs from overlapping; it is a different
                // monitor from the instance lock that synchronized methods use.
                synchronized (Oss.class) {
                    //判断是否已经登录
                    if (isLogin()) {
                        // cb may be null; every call site in this method checks before calling it.
                        if (cb != null) {
                            cb.onLogin(cloudToken);
                        }
                        return;
                    }

                    try {
                        // The await on the next line waits up to 20 seconds for the device list
                        // latch; after the timeout it carries on with whatever device list is
                        // there.
                        LogUtils.d("DHG run: 等首页列表的数据－－－－－"+getInverterTime());
                        //等首页返回数据，从首页拿到数据再去登陆云存储
                        DevicePropsManager.getInstance().countDownLatch.await(20, TimeUnit.SECONDS);
                        // Must run before devCids is built, so the key set reflects the current
                        // device list.
                        updateCidList();


                        ArrayList<String> devCids = new ArrayList<>();

                        Iterator<String> iterator = ossDevs.keySet().iterator();
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            devCids.add(next);
                        }

                        //判断是否需要请求country， 数据库和设备列表cid个数相同则不需要请求
                        boolean requestCountry = false;
                        List<CountryForOss> countryForOssList = CountryForOssServiceImp.getInstance().findAll();

                        if (countryForOssList == null) {
                            countryForOssList = new ArrayList<>();
                        }
                        // A region request is needed unless every cid has a cached row: devices A,
                        // B, C with rows for A, B, D gives 2 matches out of 3, so it requests;
                        // rows for A, B, C, D give 3 of 3, so it does not.
                        if (devCids.size() > countryForOssList.size()) {
                            requestCountry = true;
                        } else {
                            int countryNum = 0;
                            for (CountryForOss countryForOss : countryForOssList) {
                                if (devCids.contains(countryForOss.cid)) {
                                    countryNum++;
                                }
                            }
                            if (countryNum != devCids.size()) {
                                requestCountry = true;
                            }
                        }
                        LogUtils.d("DHG run: 是否需要请求country　：" + requestCountry + " "+getInverterTime());

                        if (requestCountry) {
                            // Sends a universal message of type 3 carrying the packed cid list;
                            // the reply is unpacked into a map from cid to region number.
                            DPManager.get().getTargetObservable(DPManager.get().sendUniversalMsg("", 3, MsgPackUtils.pack(devCids))).map(mHeader -> {
                                LogUtils.d("DHG run: 拿到country : "+getInverterTime());
                                UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                                MessagePack messagePack = new MessagePack();
                                BufferUnpacker unpacker = messagePack.createBufferUnpacker(respone.rsp);
                                //解析
                                Map<String, Integer> map = unpacker.read(Templates.tMap(Templates.TString, Templates.TInteger));
                                // The instance lock keeps updateCidList and exit from changing
                                // ossDevs while regions are applied and the body is built.
                                synchronized (Oss.this) {
                                    // With no map in the reply, the body is built without setting
                                    // any regions.
                                    if (map == null) {
                                        return getLoginData();
                                    }
                                    Iterator<String> it = ossDevs.keySet().iterator();
                                    while (it.hasNext()) {
                                        String rcid = it.next();
                                        if (map.containsKey(rcid)) {
                                            ossDevs.get(rcid).setRegion(map.get(rcid));
                                            LogUtils.d("Oss login Region:" + map.get(rcid));
                                            int ossType = map.get(rcid).intValue();
                                            // OssHelper keeps a single type, so with several
                                            // devices the last one handled in iteration order
                                            // decides it.
                                            OssHelper.setOssType(ossType);

                                            List<CountryForOss> list = CountryForOssServiceImp.getInstance().findForEntity("cid", new String[]{rcid});
                                            // A cid is saved to the cache only when no row exists
                                            // for it yet, so an existing row keeps its old region.
                                            if (list.isEmpty()) {
                                                CountryForOssServiceImp.getInstance().save(new CountryForOss(rcid, map.get(rcid)));
                                            }
                                        }
                                    }
                                    return getLoginData();
                                }
                            }).subscribe(loginData -> {
                                LogUtils.d("DHG run: 开始登录" + getInverterTime());
                                CloudAPI.getInstance().login(loginData, cb);
                            }, throwable -> {
                                LogUtils.d("get country error:" + throwable.toString());
                                if (cb != null) {
                                    cb.onLogin(null);
                                }
                            });
                        } else {
                            //没有请求，根据缓存传参数
                            for (CountryForOss country : countryForOssList) {
                                OssDev ossDevice = ossDevs.get(country.cid);
                                if (ossDevice != null) {
                                    ossDevice.setRegion(country.region);
                                    int ossType = country.region.intValue();
                                    LogUtils.d("Oss login Region" + ossType);
                                    OssHelper.setOssType(ossType);
                                }
                            }
                            // Cached regions are applied to devices still in ossDevs; cache rows
                            // for other cids are skipped.
                            CloudAPI.getInstance().login(getLoginData(), cb);

                        }
                    } catch (Exception e) {
                        LogUtils.d("oss Login error :" + e.toString());
                    }


                }
            }
        });

    }

    /**
     * Same flow as login but over cidDevs, building the multi-product body with getAiLoginData and
     * sending it through loginAiService. There is no early return when isAiLogin is true, so every
     * call logs in again.
     */
    public void loginAi(LoginCallback<CloudToken> cb) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (Oss.class) {
                    try {
                        LogUtils.d("login Ai begin---------"+getInverterTime());
                        DevicePropsManager.getInstance().countDownLatch.await(20, TimeUnit.SECONDS);
                        // Refreshes cidDevs before it is read, after the same device-list wait as
                        // login.
                        updateCidDevList();
                        ArrayList<String> devCids = new ArrayList<>();
                        // devCids is built from cidDevs, the same map that regions are applied to.
                        Iterator<String> iterator = cidDevs.keySet().iterator();
                        // devCids is built from cidDevs, the same map the regions are later
                        // applied to.
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            devCids.add(next);
                        }

                        //判断是否需要请求country， 数据库和设备列表cid个数相同则不需要请求
                        boolean requestCountry = false;
                        List<CountryForOss> countryForOssList = CountryForOssServiceImp.getInstance().findAll();

                        if (countryForOssList == null) {
                            countryForOssList = new ArrayList<>();
                        }
                        // Same cache-coverage rule as login: a request is made unless every cid in
                        // cidDevs has a cached row.
                        if (devCids.size() > countryForOssList.size()) {
                            requestCountry = true;
                        } else {
                            int countryNum = 0;
                            for (CountryForOss countryForOss : countryForOssList) {
                                if (devCids.contains(countryForOss.cid)) {
                                    countryNum++;
                                }
                            }
                            if (countryNum != devCids.size()) {
                                requestCountry = true;
                            }
                        }
                        LogUtils.d("DHG run: ailogin是否需要请求country　：" + requestCountry+ " "+getInverterTime());

                        if (requestCountry) {
                            DPManager.get().getTargetObservable(DPManager.get().sendUniversalMsg("", 3, MsgPackUtils.pack(devCids))).map(mHeader -> {
                                LogUtils.d("DHG ailogin run: 拿到country : "+getInverterTime());
                                UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                                MessagePack messagePack = new MessagePack();
                                BufferUnpacker unpacker = messagePack.createBufferUnpacker(respone.rsp);
                                //解析
                                Map<String, Integer> map = unpacker.read(Templates.tMap(Templates.TString, Templates.TInteger));
                                // Holds the instance lock while cidDevs is read and updated,
                                // matching the lock updateCidDevList takes.
                                synchronized (Oss.this) {
                                    if (map == null) {
                                        // Without a map, the body is built with whatever regions
                                        // the devices already have.
                                        return getAiLoginData();
                                    }
                                    Iterator<String> it = cidDevs.keySet().iterator();
                                    while (it.hasNext()) {
                                        String rcid = it.next();
                                        if (map.containsKey(rcid)) {
                                            cidDevs.get(rcid).setRegion(map.get(rcid));
                                            LogUtils.d("Oss ailogin Region:" + map.get(rcid));
                                            int ossType = map.get(rcid).intValue();
                                            OssHelper.setOssType(ossType);

                                            List<CountryForOss> list = CountryForOssServiceImp.getInstance().findForEntity("cid", new String[]{rcid});
                                            if (list.isEmpty()) {
                                                CountryForOssServiceImp.getInstance().save(new CountryForOss(rcid, map.get(rcid)));
                                            }
                                        }
                                    }

                                    // Returns "" when no product secret list is stored, and that
                                    // empty body is still passed to loginAiService.
                                    return getAiLoginData();
                                }
                            }).subscribe(loginData -> {
                                LogUtils.d("DHG run: ailogin开始登录" + getInverterTime());
                                CloudAPI.getInstance().loginAiService(loginData, cb);
                            }, throwable -> {
                                LogUtils.d("get country ailogin error:" + throwable.toString());
                                if (cb != null) {
                                    cb.onLogin(null);
                                }
                            });
                        } else {
                            //没有请求，根据缓存传参数
                            for (CountryForOss country : countryForOssList) {
                                OssDev ossDevice = cidDevs.get(country.cid);
                                if (ossDevice != null) {
                                    ossDevice.setRegion(country.region);
                                    int ossType = country.region.intValue();
                                    LogUtils.d(" ai login  Region" + ossType);
                                    OssHelper.setOssType(ossType);
                                }
                            }
                            // Cached-region path: regions come from the local rows and no request
                            // is sent.
                            CloudAPI.getInstance().loginAiService(getAiLoginData(), cb);
                        }
                    } catch (Exception e) {
                        LogUtils.d("ai Login error :" + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Only when the stored vid, key or secret for the current server prefix is "" does it send a
     * universal message of type 2 with a fixed packed argument; the reply's three values are
     * stored under the same prefixed keys.
     */
    private void getVidInfo() {
        try {
            String ossIP = Oss.getIP();
            String oss_vid = PreferenceUtil.getOssVid(ctx, ossIP + "_oss_vid");
            String oss_key = PreferenceUtil.getOssKey(ctx, ossIP + "_oss_key");
            String oss_secret = PreferenceUtil.getOssSecret(ctx, ossIP + "_oss_secret");
            // Checks only for "", so a stored value that is non-empty but stale is never refetched
            // here.
            if ("".equals(oss_vid) || "".equals(oss_key) || "".equals(oss_secret)) {
                DPManager.get().getTargetObservable(DPManager.get().sendUniversalMsg("", 2, MsgPackUtils.pack("0001"))).subscribe(new Consumer<DP.MHeader>() {
                    @Override
                    public void accept(DP.MHeader mHeader) throws Exception {
                        UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                        VidInfoRsp vidInfoRsp = MsgPackUtils.unpack(respone.rsp, VidInfoRsp.class);
                        // The prefix is computed again when the reply arrives, so the values land
                        // under whatever server address is stored at that moment.
                        PreferenceUtil.setOssVid(ctx, Oss.getIP() + "_oss_vid", vidInfoRsp.vid);
                        PreferenceUtil.setOssKey(ctx, Oss.getIP() + "_oss_key", vidInfoRsp.key);
                        PreferenceUtil.setOssSecret(ctx, Oss.getIP() + "_oss_secret", vidInfoRsp.seceret);
                        LogUtils.i(vidInfoRsp.vid);
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a JSON array of strings in preferences and adds str once, skipping it if it is already
     * present. Only the flag "set" writes the result back; any other flag leaves the stored value
     * unchanged.
     */
    public void setClick(String str, String flag) {
        String clickInSet = PreferenceUtil.getClickInSet(ctx);
        // A missing value is treated as an empty array.
        if ("".equals(clickInSet)) {
            clickInSet = "[]";
        }
        boolean isCover = false;
        JSONArray jsonArray = new JSONArray();
        try {
            // If the stored text is not a valid JSON array, the error is logged, jsonArray stays
            // empty and str is not added, so "set" then stores "[]".
            jsonArray = new JSONArray(clickInSet);
            for (int a = 0; a < jsonArray.length(); a++) {
                Object o = jsonArray.get(a);
                // Elements are compared with equals, so a number stored in the array never matches
                // a string argument.
                if (o.equals(str)) {
                    isCover = true;
                }
            }
            if (!isCover) {
                jsonArray.put(str);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        if ("set".equals(flag)) {
            PreferenceUtil.setClickInSet(ctx, jsonArray.toString());
        }
    }




    /**
     * Timing helper for the log messages: the first call records the current time in milliseconds
     * and returns that absolute value; later calls return the milliseconds since then, e.g. 250
     * for a call made 250 ms after the first. startTime is never reset, exit included.
     */
    public long getInverterTime(){
        if(startTime == 0){
            startTime = System.currentTimeMillis();
        } else {
            return System.currentTimeMillis() - startTime;
        }
        return startTime;
    }
}
