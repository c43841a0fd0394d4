/*
 * Keeps per-region OSS state in static SparseArrays keyed by region type: pushed bucket configs,
 * one OSSClient per region, the latest STS credential response, and one credential provider per
 * region. A listener registered in the static initializer routes incoming msgpack notifications: a
 * bucket-config push stores the configs and, on a pool thread, builds each region's client and
 * sends a credential request through JniPlay. A credential response is stored and handed to that
 * region's provider and client, and a vid response is saved to preferences before
 * Oss.get().loginAi runs. A client exists only after a config for its region is stored, so until
 * then signer and applySinger return a fixed fallback URL and putFileToCloud fails at once. The
 * synchronized static methods share the OssHelper.class lock.
 */
package com.telberix.agreement.oss;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.load.model.GlideUrl;
import com.cylan.publicApi.JniPlay;
import com.google.gson.Gson;
import com.telberix.agreement.BaseApp;
import com.telberix.agreement.entity.ClientPushOSSConfig;
import com.telberix.agreement.manage.AppMsgManager;
import com.telberix.agreement.manage.MsgpackNotificationHelper;
import com.telberix.agreement.msgpack.base.UniversalMsg;
import com.telberix.agreement.msgpack.bean.ClientGetAWSCredentialsReq;
import com.telberix.agreement.msgpack.bean.ClientGetAWSCredentialsRsp;
import com.telberix.agreement.msgpack.bean.ClientPushOSSConfigRsp;
import com.telberix.agreement.msgpack.bean.MessageMapper;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.ys.module.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.type.Value;

/**
 * Static-only holder: the private constructor blocks instances, and loading the class registers
 * the notification listener.
 */
public class OssHelper {
    private static final String TAG = OssHelper.class.getName();

    private OssHelper() {
    }

    /**
     * Seconds added to the current epoch second in signer, so a presigned URL expires 10800
     * seconds (3 × 60 × 60) after it is made.
     */
    private static final long OSS_EXPIRED_TIME = 3 * 60 * 60; // 3 hour
    /**
     * Set only by setOssType. It decides which pushed config updates currentBucket, and which type
     * the bucket-only initBucketAndGetSts uses. Both fields stay 0 until set.
     */
    private static int currentRegionType;
    /**
     * The type of the first config in the latest push, or the current type after
     * initBucketAndGetSts(String). The three-argument putFileToCloud and OssState read it.
     */
    private static int primaryRegionType;

    /**
     * Expects an array whose first element is a raw string. That vid is saved before the token
     * list is checked, so an empty list still leaves the vid stored. A null payload, a non-array
     * or an empty array returns silently. Any exception, such as a cast failure on element 0, is
     * printed and swallowed, and the later steps are skipped.
     */
    private static void handleVidMsg(UniversalMsg.Respone respone) {

        try {
            BaseApp app = ContextUtils.getContext();
            if (respone.rsp == null) {
                return;
            }
            Value value = MsgPackUtils.unpackValue(respone.rsp);
            if (value == null) {
                return;
            }
            if (value.isArrayValue()) {
                if (value.asArrayValue().size() <= 0)
                    return;
                Value y = value.asArrayValue().get(0);
                if (y == null) {
                    return;
                }
                String vid = y.asRawValue().getString();

                // The key includes Oss.getIP(), so each server address gets its own stored entry.
                PreferenceUtil.setVidInfo(app, Oss.getIP() + "_vid_info", vid);
                MessageMapper.TokenInfo t = new MessageMapper.TokenInfo();
                List<MessageMapper.TokenInfo> tokens = new ArrayList<>();
                t.unpack(value, tokens);
                // With no tokens, the product secret is not stored and loginAi is not called.
                if (tokens.size() <= 0)
                    return;
                String product = new Gson().toJson(tokens);
                PreferenceUtil.setProductSecrect(app, Oss.getIP() + "_product_secrect", product);
                Oss.get().loginAi(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget: nothing here waits for a reply. A response with typeID 26 that arrives as
     * message 20261 is handed to handleVidMsg by the listener below. If packing returns null, only
     * an error is logged.
     */
    public static void getVidInfo(Context context) {
        String ssid = "0001";
        UniversalMsg.Request request = new UniversalMsg.Request(26, MsgPackUtils.packNoThrow(ssid));
        byte[] bytes = MsgPackUtils.packNoThrow(request);
        if (bytes != null) {
            Log.e("dhg", "getVidInfo started");
            ContextUtils.getContext().wsRequest(bytes);
        } else {
            Log.e("dhg", "getVidInfo error,pack bytes is null!");
        }

    }

    /**
     * Region type to pushed config. A later push or the bucket overload overwrites the entry for
     * the same type, and entries are never removed.
     */
    private static SparseArray<ClientPushOSSConfig> pushOSSConfigs = new SparseArray();
    /**
     * Holds OSSClient instances despite its name. Only initOssClient puts into it, and only when
     * the slot is empty, so a region's client is never replaced.
     */
    private static SparseArray<OSSClient> ossCredentialProviderMap = new SparseArray<>();
    /**
     * Latest credential response per region, overwritten by each initSts.
     */
    private static SparseArray<ClientGetAWSCredentialsRsp> stsMap = new SparseArray();
    /**
     * One provider per region, created lazily by providerFor and passed to that region's OSSClient
     * constructor.
     */
    private static SparseArray<OssCredentialProvider> regionProviders = new SparseArray<>();

    /**
     * 根据协议设置bucket，获取sts，配置ossClient
     *
     * @param configs
     */
    public static synchronized void initBucketAndGetSts(ClientPushOSSConfigRsp configs) {
        LogUtils.e("configs size:" + configs);
        // Null or empty input changes nothing, and the previous primary type is kept.
        if (configs == null || configs.ossConfigs == null || configs.ossConfigs.size() == 0) {
            return;
        }
        // List order matters: for configs of types [2, 1], primaryRegionType becomes 2, and the
        // region-less putFileToCloud uploads to type 2's bucket.
        primaryRegionType = configs.ossConfigs.get(0).type;
        for (ClientPushOSSConfig ossConfig : configs.ossConfigs) {
            // If no config matches the current type, currentBucket keeps its old value.
            if (getOssType() == ossConfig.type) {
                currentBucket = ossConfig.bucket;
            }
            pushOSSConfigs.put(ossConfig.type, ossConfig);

            // Runs after this method releases the lock. The client is built before the credential
            // request is sent, so a reply handled by initSts finds a client to update.
            ThreadPoolUtils.execute(() -> {
                initOssClient(ossConfig.type);
                ClientGetAWSCredentialsReq ossReq = new ClientGetAWSCredentialsReq(ossConfig.type);
                LogUtils.i("server ossConfig.type" + ossConfig.type + "seq is:" + ossReq.seq);
                JniPlay.SendBytes(ossReq.toByte());
            });
        }
    }

    /**
     * 使用指定的bucket配置当前类型的ossClient并获取sts
     * @param bucket
     */
    public static synchronized void initBucketAndGetSts(String  bucket) {
        LogUtils.e("current bucket:" + bucket);
        if (bucket == null || bucket.isEmpty()) {
            return;
        }
        // The current type becomes primary, and any pushed config for it is replaced.
        // currentBucket is not changed.
        primaryRegionType =  getOssType();

            ClientPushOSSConfig config = new ClientPushOSSConfig();
            config.bucket = bucket;
            config.type = getOssType();
            pushOSSConfigs.put(config.type, config);

            ThreadPoolUtils.execute(() -> {
                // A client that already exists for this type is kept with its original hostname,
                // but signer and putFileToCloud read the new bucket from pushOSSConfigs.
                initOssClient(config.type);
                ClientGetAWSCredentialsReq ossReq = new ClientGetAWSCredentialsReq(config.type);
                LogUtils.i("bind success server ossConfig.type" + config.type + "seq is:" + ossReq.seq);
                JniPlay.SendBytes(ossReq.toByte());
            });

    }

    /**
     * 初始化sts，并且配置CredentialProvider
     *
     * @param stsRsp
     */
    public static synchronized void initSts(ClientGetAWSCredentialsRsp stsRsp) {
        // The STS entry is stored first because the provider reads stsMap lazily. If no client
        // exists yet, the provider update is skipped and the client created next uses its
        // region's provider.
        stsMap.put(stsRsp.regionType, stsRsp);
        // The OSS SDK on the classpath presigns with the provider a client was built with
        // (its region's provider), so the token reaches it now rather than on the first request.
        providerFor(stsRsp.regionType).setFederationToken(new OSSFederationToken(stsRsp.accessKeyId,
                stsRsp.secretAccessKey, stsRsp.sessionToken, stsRsp.expiration));
        // Each call installs a fresh wrapper whose cached token starts null, so its first
        // getFederationToken builds the token from the stsMap entry stored above.
        updateOssCredentialProvider(stsRsp.regionType);
        // If no config for this region has arrived yet, no client is built, and the credential
        // waits in stsMap and the provider.
        initOssClient(stsRsp.regionType);
        LogUtils.i("initSts sts.regionType" + stsRsp.regionType + "sts seq is:" + stsRsp.seq);
    }

    private static synchronized void updateOssCredentialProvider(int regionType) {

        synchronized (ossCredentialProviderMap) {
            OSSClient ossClient = ossCredentialProviderMap.get(regionType);
            LogUtils.i("federationToken ossClient is" + ossClient);
            // Without a client there is nothing to rewire. initOssClient, called next by initSts,
            // builds any new client directly with providerFor's instance.
            if (ossClient == null) return;
            final OssCredentialProvider regionProvider = providerFor(regionType);
            // Trace of the wrapper: the first call builds a token from stsMap, the second sends
            // one credential request and returns the same token, and later calls just return it,
            // since isUpdating is never reset. While stsMap has no entry for the region it returns
            // null and retries stsMap on each call.
            ossClient.updateCredentialProvider(new OSSFederationCredentialProvider() {
                private OSSFederationToken federationToken = null;
                boolean isUpdating = false;

                @Override
                public OSSFederationToken getFederationToken() throws ClientException {

                    if (federationToken == null) {
                        ClientGetAWSCredentialsRsp stsRsp = stsMap.get(regionType);
                        if (stsRsp != null) {
                            federationToken = new OSSFederationToken(stsRsp.accessKeyId,
                                    stsRsp.secretAccessKey, stsRsp.sessionToken, stsRsp.expiration);
                            LogUtils.i(" new federationToken + 获取的seq is:" + stsRsp.seq);
                        }
                    } else {
                        if (!isUpdating) {
                            isUpdating = true;
                            // The request is sent from a pool thread, not from the thread asking
                            // for the token. The reply comes back through initSts, which installs
                            // a new wrapper.
                            ThreadPoolUtils.execute(() -> {
                                ClientGetAWSCredentialsReq ossReq = new ClientGetAWSCredentialsReq(regionType);
                                JniPlay.SendBytes(ossReq.toByte());
                            });
                            LogUtils.i(" request new token federationToken");
                        }
                    }

                    // The token is copied into the region's provider, which the client built
                    // by initOssClient for this region holds.
                    if (null != federationToken) {
                        regionProvider.setFederationToken(federationToken);
                        LogUtils.i(" regionProvider set  federationToken");
                    }
                    return federationToken;
                }
            });
        }
    }

    /**
     * Returns the same instance for a region on every call, so a token set on it reaches the
     * client built with it.
     */
    private static synchronized OssCredentialProvider providerFor(int regionType) {
        OssCredentialProvider provider = regionProviders.get(regionType);
        if (provider == null) {
            provider = new OssCredentialProvider();
            regionProviders.put(regionType, provider);
        }
        return provider;
    }

    /**
     * Dispatches by msgId and ignores unknown ids. Each cast assumes the id always carries that
     * class.
     */
    private static AppMsgManager.MsgpackNotificationListener sMsgpackNotificationListener =
            new AppMsgManager.MsgpackNotificationListener() {
                @Override
                public void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
                    if (!MsgpackNotificationHelper.isSafe(notification)) {
                        return;
                    }
                    int msgId = notification.msgId();
                    if (msgId == 16307) {
                        initSts((ClientGetAWSCredentialsRsp) notification.getNotification());
                    } else if (msgId == 129) {
                        initBucketAndGetSts((ClientPushOSSConfigRsp) notification.getNotification());
                    } else if (msgId == 20261) {
                        UniversalMsg.Respone respone = (UniversalMsg.Respone) notification.getNotification();
                        // typeID 26 carries the vid info
                        if (respone.typeID == 26) {
                            handleVidMsg(respone);
                        }
                    }
                }
            };

    static {
        AppMsgManager.getInstance().addListener(sMsgpackNotificationListener);
    }

    /**
     * Builds a client only when none exists and a config is stored for the region, using the
     * region's shared provider.
     */
    private static synchronized void initOssClient(int regionType) {
        OSSClient ossClient = ossCredentialProviderMap.get(regionType);
        ClientPushOSSConfig ossConfig = pushOSSConfigs.get(regionType);

        if (ossClient == null && ossConfig != null) {
            ossClient = new OSSClient(ContextUtils.getContext(), ossConfig.hostname, providerFor(regionType));
            ossCredentialProviderMap.put(regionType, ossClient);
        }
    }

    /**
     * Bucket of the config whose type matched getOssType at the last push.
     */
    public static String currentBucket;

    /**
     * Snapshots the client and config under the class lock, then signs outside it. A stored client
     * implies a stored config, because configs are never removed, so ossConfig is non-null when
     * the bucket is read.
     */
    public static String signer(int regionType, String objectKey) {
        OSSClient ossClient;
        ClientPushOSSConfig ossConfig;
        synchronized (OssHelper.class) {
            ossClient = ossCredentialProviderMap.get(regionType);
            ossConfig = pushOSSConfigs.get(regionType);
        }
        // Returned unchanged on each failure path: no client, empty bucket, empty key, a key that
        // empties after the slash is stripped, or an exception while signing.
        String signerUrl = "http://www.vendor.example";
        if (ossClient == null || TextUtils.isEmpty(ossConfig.bucket) || TextUtils.isEmpty(objectKey)) {
            LogUtils.d("无法签名,regionType is:" + regionType + ",objectKey is:" + objectKey);
            return signerUrl;
        }
        try {
            // Only one leading slash is removed: "/a/b.jpg" becomes "a/b.jpg", but "//x" becomes
            // "/x".
            if (objectKey.startsWith("/")) {
                objectKey = objectKey.substring(1);
            }
            if (TextUtils.isEmpty(objectKey)) {
                LogUtils.e("无法签名,regionType is:" + regionType + ",objectKey is:" + objectKey);
                return "http://www.vendor.example";
            }
            // Absolute epoch-second expiry: at 1,000,000,000 ms it is 1,000,000 + 10,800 =
            // 1,010,800.
            signerUrl = ossClient.presignConstrainedObjectURL(ossConfig.bucket,
                    objectKey, (System.currentTimeMillis() / 1000) + OSS_EXPIRED_TIME);
        } catch (Exception e) {
            LogUtils.e("face ｏｓｓ签名失败，objectKey:" + objectKey);
            LogUtils.e("face ｏｓｓ签名失败，exception:" + e.getCause());
            e.printStackTrace();
        }
        return signerUrl;
    }

    public static boolean isAbsoluteUri(String url) {
        Uri uri = Uri.parse(url);
        return uri.isAbsolute();
    }

    /**
     * Only type -1 with an absolute URL is used as-is. Any other type, even with an absolute URL,
     * is signed as an object key. Type -1 with a relative key gets the fallback URL unless a
     * client was built for type -1.
     */
    public static GlideUrl applySinger(int regionType, String objectKey){
        if (regionType == -1 && isAbsoluteUri(objectKey)) {
            return new StringKeyGlideUrl(objectKey);
        }else{
            return new ObjectKeyGlideUrl(regionType, objectKey);
        }
    }

    /**
     * Signs once in the constructor, but the cache key leaves out the signature. Region 2 with key
     * "a.jpg" caches as "2a.jpg" however often the URL is re-signed.
     */
    private static class ObjectKeyGlideUrl extends GlideUrl {
        private int regionType = -1;
        private String objectKey;

        ObjectKeyGlideUrl(int regionType, String objectKey) {
            super(OssHelper.signer(regionType, objectKey));
            this.regionType = regionType;
            this.objectKey = objectKey;
        }

        @Override
        public String getCacheKey() {
            return regionType + objectKey;
        }
    }

    private static class StringKeyGlideUrl extends GlideUrl {
        private String objectKey;

        public StringKeyGlideUrl(String url) {
            super(url);
            Uri uri = Uri.parse(url);
            String key = uri.getPath();
            objectKey = TextUtils.isEmpty(key) ? url : key;
        }

        @Override
        public String getCacheKey() {
            return "STRING-KEY-" + objectKey;
        }
    }


    // 删除签名参数;
    public static String modifyUrl(String url) {
        // Returned as-is when the URL has no ".jpg?".
        String modifiedUrl = "";
        int end = url.indexOf(".jpg?");
        if (end != -1) {
            // end + 4 keeps the ".jpg" itself and drops everything from the "?": "h/a.jpg?E=1"
            // becomes "h/a.jpg". Only the first match is used.
            modifiedUrl = url.substring(0, end + 4);
        }
        Log.i(TAG, "after deleteAppend:" + modifiedUrl);
        return modifiedUrl;
    }


    /**
     * Uploads to the primary region. Without a client or config, onFailure runs at once on the
     * caller's thread with a null request, so callback must be non-null.
     */
    public static void putFileToCloud(String url, String fileKey,
                                      OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        OSSClient ossClient = ossCredentialProviderMap.get(primaryRegionType);
        ClientPushOSSConfig ossConfig = pushOSSConfigs.get(primaryRegionType);
        if (ossClient == null || ossConfig == null) {
            callback.onFailure(null, new ClientException(), null);
        } else {
            // In the SDK's (bucket, objectKey, uploadFilePath) order, url becomes the object key
            // and fileKey the local file path.
            PutObjectRequest put = new PutObjectRequest(ossConfig.bucket, url, fileKey);
            ossClient.asyncPutObject(put, callback);
        }

    }

    /**
     * Same as the overload above, but for an explicit region type.
     */
    public static void putFileToCloud(int type, String url, String fileKey,
                                      OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        OSSClient ossClient = ossCredentialProviderMap.get(type);
        ClientPushOSSConfig ossConfig = pushOSSConfigs.get(type);
        if (ossClient == null || ossConfig == null) {
            callback.onFailure(null, new ClientException(), null);
        } else {
            PutObjectRequest put = new PutObjectRequest(ossConfig.bucket, url, fileKey);
            ossClient.asyncPutObject(put, callback);
        }

    }

    public static int getPrimaryRegionType() {
        return primaryRegionType;
    }

    /**
     * OssState wraps this stored IP into an http URL on port 8082.
     */
    public static String getServerAddress() {
        return PreferenceUtil.getIP(ContextUtils.getContext());
    }

    public static int getOssType() {
        return currentRegionType;
    }

    /**
     * Rebuilds nothing by itself; it only affects later config pushes and the bucket overload.
     */
    public static void setOssType(int ossType) {
        OssHelper.currentRegionType = ossType;
    }

    /**
     * Empty body: on first use a call only triggers the static initializer that registers the
     * listener.
     */
    public static void ensureLoaded() {
    }

    public static void loadFileFromCloud(String ossConfigJson) {

    }
}
