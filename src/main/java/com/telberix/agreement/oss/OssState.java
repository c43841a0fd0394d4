/*
 * Lazily created singleton holding per-session token data: account, server URL, region type, cid
 * and a token with an absolute expiry. Its constructor registers a session listener that clears
 * everything when the status turns false. Each getInstance refills the account, server and type
 * after a clear. A token counts as valid until 300 seconds before its expiry.
 */
package com.telberix.agreement.oss;

import android.text.TextUtils;
import android.util.Log;

import com.telberix.agreement.AppConnector;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;

public class OssState {
    private static final String TAG = OssState.class.getSimpleName();
    public String account;
    public  String server;
    public int ossType;
    private String osstoken;
    private long expireTime;
    public String cid;

    /**
     * Starts true, so the first reloadIfNeeded fills the fields.
     */
    private boolean isCleaned = true;

    @Override
    public String toString() {
        return "OssState{" +
                "account='" + account + '\'' +
                ", server='" + server + '\'' +
                ", ossType=" + ossType +
                ", osstoken='" + osstoken + '\'' +
                ", expireTime=" + expireTime +
                ", cid='" + cid + '\'' +
                ", isCleaned=" + isCleaned +
                '}';
    }

    /**
     * Sets isCleaned, so the next getInstance reloads the server, account and ossType. cid is
     * cleared and not reloaded.
     */
    public void clearOssState(){
        Log.e(TAG, "clearOssState: ");
        osstoken = "";
        expireTime = 0;
        ossType = -1;
        server = "";
        account = "";
        cid = "";
        isCleaned = true;
    }

    private  void onSessionStatusChanged(String sessionId, boolean Status, int errNo, String errStr) {
        if(!Status){
            clearOssState();
        }
    }

    private OssState() {
        AppConnector.getInstance().addSessionListener(this::onSessionStatusChanged);
        reloadIfNeeded();
    }


    public static OssState getInstance() {
        OssState instance = OssState.OssStateHolder.instandce;
        instance.reloadIfNeeded();
        return instance;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Checked once outside and once inside the class lock, so only one thread reloads after a
     * clear.
     */
    private void reloadIfNeeded() {
        if(isCleaned){
            synchronized (OssState.class){
                if(isCleaned) {
                    ossType = OssHelper.getPrimaryRegionType();
                    server =  "http://" + OssHelper.getServerAddress() + ":8082";
                    account = PreferenceUtil.getBindingPhone(ContextUtils.getContext());
                    isCleaned = false;
                }
            }
        }
    }

    private boolean isOssTokenExpired() {
        long currentTime = System.currentTimeMillis() / 1000;
        long toleranceTime = 5 * 60;
        // Expired once now + 300 > expireTime: with expireTime 10,000, now 9,700 is valid and
        // 9,701 is expired. After a clear, expireTime is 0, so it is always expired.
        return currentTime + toleranceTime > expireTime;
    }

    public void saveOssToken(String token, int expireTime) {
        this.osstoken = token;
        this.expireTime = expireTime;
    }

    public String getOssToken() {
        // A null, empty or expired token yields "" rather than null.
        if (TextUtils.isEmpty(osstoken) || isOssTokenExpired()) {
            return "";
        }
        return osstoken;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class.
     */
    private static class OssStateHolder {
        public static OssState instandce = new OssState();
    }
}
