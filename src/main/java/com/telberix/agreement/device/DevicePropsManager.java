/*
 * Keeps the app's in-memory view of scenes and cameras in step with server messages and passes
 * changes on to observers. The constructor subscribes to AppMsgManager, and
 * handleMsgpackNotification dispatches by message id. On list replies it rebuilds the scene map,
 * the scene list and the cid lookup maps, then requests data points for every camera through
 * syncDeviceProp and writes the list to cache through save. Data-point replies are decoded in
 * applyProps and routed to per-id adapter methods, which update a per-camera value map, the
 * MsgCidData record and an AppDevicePropsTable. Each notify method defers its callback while the
 * app is in the background by setting a pending flag, which onAppBackgroundStateChanged replays on
 * return to the foreground; callbacks that are delivered are posted to the main thread handler.
 */
package com.telberix.agreement.device;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.cylan.publicApi.JniPlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.BaseApp;
import com.telberix.agreement.Constants;
import com.telberix.agreement.manage.AppMsgManager;
import com.telberix.agreement.manage.MsgpackNotificationHelper;
import com.telberix.agreement.manage.PropsTableHelper;
import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgLoginServers;
import com.telberix.agreement.msgpack.bean.MsgRelayServer;
import com.telberix.agreement.msgpack.bean.MsgSceneData;
import com.telberix.agreement.msgpack.bean.MsgSceneDataNew;
import com.telberix.agreement.msgpack.bean.MsgSceneDataOld;
import com.telberix.agreement.msgpack.bean.MsgServer;
import com.telberix.agreement.msgpack.bean.MsgServerConfig;
import com.telberix.agreement.msgpack.bean.MsgStatusSdcardToClient;
import com.telberix.agreement.msgpack.bean.MsgSyncCidOnline;
import com.telberix.agreement.msgpack.bean.MsgSyncSdcard;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.request.ClientSceneCidListReq;
import com.telberix.agreement.msgpack.request.MIDRobotGetMultiDataReq;
import com.telberix.agreement.msgpack.response.ClientSceneCidListRsp;
import com.telberix.agreement.msgpack.response.MIDRobotGetMultiDataRsp;
import com.telberix.agreement.msgpack.response.MsgCidlistRsp;
import com.telberix.agreement.msgpack.response.MsgEnableSceneRsp;
import com.telberix.agreement.msgpack.response.MsgSeqCidlistRsp;
import com.telberix.agreement.msgpack.response.MsgSeqEnableSceneRsp;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.AppBackgroundChecker;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.HandlerThreadUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.ys.module.log.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 设备属性管理<br>
 * 1.从缓存文件恢复场景列表，并保存最新的场景列表<br>
 * 2.获取摄像机的属性后进行保存<br>
 * 3.对外发出场景列表、使能场景、场景删除及场景错误的通知<br>
 * 4.保存摄像机的最新属性，并对外发出更新通知<br>
 */
public class DevicePropsManager {
    private final static String TAG = "DevicePropsManager";
    /**
     * Written only inside the synchronized block of getInstance; volatile so that the
     * unsynchronized first check of the double-checked lookup sees a fully constructed instance.
     */
    private static volatile DevicePropsManager sInstance;
    /**
     * The five pending flags are set when a notify method runs while the app is in the background,
     * and are cleared inside the posted main-thread runnable; onAppBackgroundStateChanged reads
     * them to replay missed callbacks.
     */
    private volatile boolean mHasPendingSceneDeletedNotifyAction;
    private volatile boolean mHasPendingDevicePropsNotifyAction;
    private volatile boolean mHasPendingEnabledSceneNotifyAction;
    private volatile boolean mHasPendingSceneListNotifyAction;
    private volatile boolean mHasPendingSceneErrorNotifyAction;
    /**
     * Per camera cid, a map from data-point id to its last decoded value; adapter methods read it
     * back when called with no new value, so cached values survive a scene-list rebuild.
     */
    private Map<String, Map<Integer, Object>> mDeviceProps = new ConcurrentHashMap<>();
    /**
     * Scene id to scene, rebuilt together with mSceneDataList on every scene-list reply or cache
     * restore; SparseArray.get returns null for ids not present, such as SCENE_ID_INVALIDED.
     */
    private SparseArray<MsgSceneData> mSceneDataMap = new SparseArray<>();
    /**
     * Same scenes in reply order; this is the list handed to observers and serialized by
     * saveToFileAsync.
     */
    private List<MsgSceneData> mSceneDataList = new CopyOnWriteArrayList<>();

    /**
     * Exact cid to camera record, filled by putCidData from camera-list replies and from each
     * camera inside the scenes.
     */
    private Map<String, MsgCidData> mCidDataMap = new ConcurrentHashMap<>();
    /**
     * 与{@link #mCidDataMap}，不同的key值。<br>
     * key值是{@link MsgCidData#cid}字符串的末尾部分(6个字符)
     */
    private Map<String, MsgCidData> mCidSuffixDataMap = new ConcurrentHashMap<>();
    //cid---->scene_id的映射关系
    private Map<String, Integer> mCidSceneMap = new ConcurrentHashMap<>();

    /**
     * CopyOnWriteArrayList lets observers be added or removed while a notification loop iterates
     * over a snapshot.
     */
    private CopyOnWriteArrayList<DevicePropObserver> mObservers = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<SceneObserver> mSceneObservers = new CopyOnWriteArrayList<>();
    /**
     * Per-cid AppDevicePropsTable, created lazily by getPropTable; the adapter methods copy
     * decoded values into it.
     */
    private Map<String, AppDevicePropsTable> mPropsTableMap = new ConcurrentHashMap<>();
    /**
     * Cache of data-point id lists keyed by os value, filled by getDpIdsByOsOrPid.
     */
    private SparseArray<DP.MapVersionArray> mDevicePropsDpIds = new SparseArray<>();
    /**
     * Modify time from the last scene-list reply, passed to onSceneListChanged; observers receive
     * -1 after clear.
     */
    private volatile long mSceneModifyTime;
    /**
     * SCENE_ID_INVALIDED (-1) means no enabled scene.
     */
    private volatile int mEnabledSceneId = SCENE_ID_INVALIDED;
    /**
     * The last scene error id and message are kept so that a deferred error can be replayed once
     * the app returns to the foreground.
     */
    private volatile int mLastSceneErrorId;
    private volatile String mLastSceneErrorMessage;
    /**
     * Relay server info from message 19; getRelayServer substitutes an empty instance while this
     * is null.
     */
    private MsgRelayServer mMsgRelayServer;
    private Gson mGson = new Gson();


    /**
     * Registers for msgpack notifications and for foreground/background changes; getInstance
     * builds only one instance, so this happens once.
     */
    private DevicePropsManager() {
        AppMsgManager.getInstance().addListener(this::handleMsgpackNotification);
        AppBackgroundChecker.getInstance().addAppBackgroundListener(this::onAppBackgroundStateChanged);
    }

    public static DevicePropsManager getInstance() {
        if (sInstance == null) {
            synchronized (DevicePropsManager.class) {
                if (sInstance == null) {
                    sInstance = new DevicePropsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * One-shot listener: adapterSceneCompat calls onFound when a scene list contains the
     * listener's cid, then sets the field back to null.
     */
    public void setDeviceListener(DeviceAddListener listener) {
        deviceAddListener = listener;
    }

    public DeviceAddListener getDeviceListener() {
        return deviceAddListener;
    }

    private DeviceAddListener deviceAddListener;

    /**
     * Filled only by saveServer.
     */
    private List<MsgServer> mServerList = new CopyOnWriteArrayList<>();

    /**
     * Asks the server for the scene/camera list; the reply is handled in
     * handleMsgpackNotification, which rebuilds the scene data and resyncs properties.
     */
    public void refreshList() {
        Log.e("listener", "刷新首页列表");
        ContextUtils.getContext().wsRequest(new ClientSceneCidListReq().toBytes());
    }

    /**
     * 获取某一类型设备的所有dp id
     */
    private DP.MapVersionArray getDpIdsByOsOrPid(int os) {
        // Lookup order is the cached array for this os first, otherwise one built from the props
        // table. A null or empty id list is not cached and yields null, so the table is consulted
        // again on the next call. Example: os 5 with table ids [201, 206] caches an array of two
        // DPVersion entries, and later calls reuse it.
        DP.MapVersionArray dpIds = mDevicePropsDpIds.get(os);
        if (dpIds == null) {
            List<Integer> dpIdsList = PropsTableHelper.extractDpIdsFromPropTable(os, false);
            if (dpIdsList != null && dpIdsList.size() > 0) {
                dpIds = new DP.MapVersionArray();
                mDevicePropsDpIds.put(os, dpIds);
                for (Integer item : dpIdsList) {
                    dpIds.add(new DP.DPVersion(item));
                }
            }
        }
        return dpIds;
    }

    public void syncDeviceProp(String cid) {
        // Only cameras already in mCidDataMap are queried; for an unknown or empty cid nothing is
        // sent.
        MsgCidData mMsgCidData = getCidDataByCid(cid);
        if (mMsgCidData != null) {
            try {
                MIDRobotGetMultiDataReq request = new MIDRobotGetMultiDataReq();
                DP.MapVersionArray dpIds = getDpIdsByOsOrPid(mMsgCidData.os);
                // null means the props table lists no data points for this os, so no request is
                // sent for this camera.
                if (dpIds == null) {
                    LogUtils.i(TAG + ",device:" + mMsgCidData.cid + "has no dp props!");
                    return;
                }
                request.cidReqListMap.put(mMsgCidData.cid, dpIds);
                ContextUtils.getContext().wsRequest(MsgPackUtils.pack(request));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从主控处获取最新属性值
     */
    public void syncDeviceProp() {
        // Builds one request that covers every camera in every scene, keyed by cid. A cid that
        // appears in two scenes is written twice, and the entry from the later scene remains.
        // limit and asc are set once per scene but always to the same values, and
        // onRobotPropChanged applies only the first value of each returned array.
        try {
            MIDRobotGetMultiDataReq request = new MIDRobotGetMultiDataReq();
            for (int i = 0; i < mSceneDataMap.size(); i++) {
                MsgSceneData sceneData = mSceneDataMap.valueAt(i);
                if (sceneData == null || sceneData.getCidDataCompat() == null) {
                    continue;
                }
                request.limit = 1;
                request.asc = false;

                for (MsgCidData mMsgCidData : sceneData.getCidDataCompat()) {
                    DP.MapVersionArray dpIds = getDpIdsByOsOrPid(mMsgCidData.os);
                    if (dpIds == null) {
                        LogUtils.i(TAG + ",device:" + mMsgCidData.cid + "has no dp props!");
                        continue;
                    }

                    request.cidReqListMap.put(mMsgCidData.cid, dpIds);
                }
            }

            ContextUtils.getContext().wsRequest(MsgPackUtils.pack(request));
            Log.d(TAG, "handleMsgpackNotification: starttime ++>" + System.currentTimeMillis());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes mSceneDataList on the thread pool; the caller returns before the write finishes.
     */
    public void save() {
        ThreadPoolUtils.execute(this::saveToFileAsync);
    }

    /**
     * Reads the cached scene list on the thread pool; the result reaches observers through the
     * notify methods rather than through a return value.
     */
    public void restore() {
        ThreadPoolUtils.execute(this::restoreFromFileAsync);
    }

    /**
     * Empties every scene and camera structure and notifies all three kinds of observer so they
     * drop their data; these notifications still pass through the background deferral.
     */
    public void clear() {
        mEnabledSceneId = SCENE_ID_INVALIDED;
        mSceneDataList.clear();
        mCidDataMap.clear();
        mCidSuffixDataMap.clear();
        mSceneDataMap.clear();
        mCidSceneMap.clear();
        mDeviceProps.clear();
        mPropsTableMap.clear();
        mDevicePropsDpIds.clear();
        mSceneModifyTime = -1;
        notifySceneListChanged();
        notifyEnabledSceneChanged(mEnabledSceneId);
        notifyPropChanged();
    }

    /**
     * Reads the list that saveToFileAsync wrote under the same key. It first parses the
     * MsgSceneDataNew shape and falls back to MsgSceneDataOld only when that parse throws or
     * yields null; if both fail, in-memory state is left unchanged. Unlike a server reply, restore
     * fills only the scene map and list, and leaves the cid maps and mCidSceneMap as they were.
     */
    private void restoreFromFileAsync() {
        final String scenes = CacheUtil.readJson(CacheUtil.getCID_LIST_KEY() + "_SCENE_LIST");
        if (scenes != null) {
            List<MsgSceneData> temp = null;
            try {
                Type listType = new TypeToken<List<MsgSceneDataNew>>() {
                }.getType();
                temp = mGson.fromJson(scenes, listType);
            } catch (Exception e) {
            }
            if (temp == null) {
                try {
                    Type listType = new TypeToken<List<MsgSceneDataOld>>() {
                    }.getType();
                    temp = mGson.fromJson(scenes, listType);
                } catch (Exception e) {
                }
            }
            if (temp == null) {
                return;
            }

            mSceneDataMap.clear();
            mSceneDataList.clear();
            mSceneDataList.addAll(temp);
            for (MsgSceneData mMsgSceneData : temp) {
                Log.e(TAG, "restoreFromFileAsync: " + mMsgSceneData);
                mSceneDataMap.put(mMsgSceneData.scene_id, mMsgSceneData);
                mMsgSceneData.getCidDataCompat();
                // Each restored scene with enable == 1 becomes the enabled scene in turn, so the
                // last such scene in the list ends up enabled.
                if (mMsgSceneData.enable == 1) {
                    notifyEnabledSceneChanged(mMsgSceneData.scene_id);
                }
            }
            notifySceneListChanged();
        }
    }

    /**
     * Empty or null cids are skipped. The suffix key is the last six characters, or the whole cid
     * when it is shorter: "200000123456" is stored under "123456" and "abc" under "abc". Two cids
     * that share their last six characters share a suffix key, and the later one replaces the
     * earlier.
     */
    private void putCidData(MsgCidData mMsgCidData) {
        if (TextUtils.isEmpty(mMsgCidData.cid)) {
            return;
        }

        mCidDataMap.put(mMsgCidData.cid, mMsgCidData);
        String key = mMsgCidData.cid.substring(Math.max(0, mMsgCidData.cid.length() - 6));
        mCidSuffixDataMap.put(key, mMsgCidData);
    }

    /**
     * CopyOnWriteArrayList iteration works on a snapshot, so Gson sees a consistent list even
     * while a reply rebuilds it; any exception is swallowed.
     */
    private void saveToFileAsync() {
        try {
            CacheUtil.saveObject(mGson.toJson(mSceneDataList), CacheUtil.getCID_LIST_KEY() + "_SCENE_LIST");

        } catch (Exception e) {
        }
    }

    /**
     * Appends the map's Map.Entry objects, not its values, to the given list, creating a new
     * ArrayList when list is null, and returns that same list.
     */
    public static List mapToList(Map map,List list){
        if(list ==null){
            list =  new ArrayList();
        }
        Iterator iterator=map.entrySet().iterator();
        while(iterator.hasNext()){
            list.add(iterator.next());
        }
        return list;
    }

    /**
     * Applies the first value of each data-point array for one camera and skips empty arrays. When
     * notify is true, observers are called directly on the current thread, bypassing the
     * background deferral and main-thread post of notifyPropChanged; callers that pass false send
     * one notification themselves. Returns true when any id handled in applyProps was applied.
     */
    private boolean onRobotPropChanged(String cid, Map<Integer, DP.MapArray> msg, boolean notify) {
        if (msg == null || msg.size() == 0) {
            return false;
        }

        boolean hasChanged = false;
        Iterator<Map.Entry<Integer, DP.MapArray>> iter = msg.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, DP.MapArray> entry = iter.next();
            Integer dpId = entry.getKey();
            DP.MapArray mapArray = entry.getValue();
            if (mapArray.size() == 0) {
                continue;
            }
            DP.DPValue dpValue = mapArray.get(0);
            // Example: entries {206: [80], 999: [x]} give true for 206 and false for 999 through
            // the default case, so hasChanged ends up true.
            hasChanged |= applyProps(cid, dpId, dpValue.version, dpValue.value);
        }

        if (hasChanged && notify) {
            for (DevicePropObserver observer : mObservers) {
                observer.onDevicePropChanged();
            }

        }

        return hasChanged;
    }

    /**
     * Decodes value according to the data-point id and hands it to the matching adapter. Each
     * adapter returns true whenever propMap is non-null, and getPropMap never returns null, so any
     * id listed in the switch reports a change even when the value is unchanged; unknown ids
     * return false. getPropMap also creates an empty entry for a cid seen here for the first time.
     */
    private boolean applyProps(String cid, int dpId, long version, byte[] value) {
        boolean hasChanged = false;
        Map<Integer, Object> propMap = getPropMap(cid);
        MsgCidData msgCidData = getCidDataByCid(cid);
        switch (dpId) {
            case ID_201_NET:
                // If decoding yields null, adapterNet201 treats it as no new value and re-applies
                // the cached one.
                DP.DPNet dpNet = MsgPackUtils.unpackNoThrow(value, DP.DPNet.class);
                hasChanged = adapterNet201(cid, propMap, msgCidData, dpNet);
                break;
            case ID_204_SD_STATUS:
                DP.DPSdStatus sdStatus = MsgPackUtils.unpackNoThrow(value, DP.DPSdStatus.class);
                hasChanged = adapterSdCardStatus204(cid, propMap, msgCidData, sdStatus);
                break;
            case ID_222_SD_INFO:
                DP.DPSdcardSummary sdcardSummary = MsgPackUtils.unpackNoThrow(value, DP.DPSdcardSummary.class);
                hasChanged = adapterSdCardInfo222(cid, propMap, msgCidData, sdcardSummary);
                break;
            case ID_501_CAMERA_ALARM_FLAG:
                Boolean enable = MsgPackUtils.unpackNoThrow(value, Boolean.class);
                hasChanged = adapterCameraWarnEnable501(cid, propMap, msgCidData, enable);
                break;
            case ID_206_BATTERY:
                Integer battery = MsgPackUtils.unpackNoThrow(value, Integer.class);
                hasChanged = adapterBattery206(cid, propMap, msgCidData, battery);
                break;
            case ID_207_DEVICE_VERSION:
                String devVersion = MsgPackUtils.unpackNoThrow(value, String.class);
                hasChanged = adapterDeviceVersion207(cid, propMap, msgCidData, devVersion);
                break;
            case ID_543_BODY_DETECT:
                Boolean bodyDetectEnable = MsgPackUtils.unpackNoThrow(value, Boolean.class);
                hasChanged = adapterBodyDetect543(cid, propMap, msgCidData, bodyDetectEnable);
                break;
            case ID_553_SIGNAL_DETECT:
                MsgPackUtils.unpackValue(value);
                // adapterSignal553 treats 0 as no new value, so a reading of 0 is never stored in
                // propMap.
                int signal = MsgPackUtils.unpackNoThrow(value, Integer.class);
                hasChanged = adapterSignal553(cid, propMap, msgCidData, signal);
                break;
            default:
                break;
        }
        return hasChanged;
    }

    /**
     * A null or empty version means the cached version from propMap is reused; otherwise the new
     * one is cached. msgCidData.version and the table are updated only when a camera record exists
     * and a non-empty version is known. Past the null-map check it returns true, including when an
     * exception was caught.
     */
    private boolean adapterDeviceVersion207(String cid, Map<Integer, Object> propMap, MsgCidData msgCidData,
                                            String devVersion) {
        if (propMap == null) {
            return false;
        }

        try {
            if (TextUtils.isEmpty(devVersion)) {
                devVersion = (String) propMap.get(ID_207_DEVICE_VERSION);
            } else {
                propMap.put(ID_207_DEVICE_VERSION, devVersion);
            }

            // getPropTable creates the table on first use, so it exists even when the camera
            // record is missing.
            AppDevicePropsTable table = getPropTable(cid);
            if (msgCidData != null && !TextUtils.isEmpty(devVersion)) {
                msgCidData.version = devVersion;
                table.devVersion = devVersion;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return true;
    }

    /**
     * While the app is in the background only the pending flag is set; otherwise the observers run
     * on the main thread, and the flag is cleared when the posted runnable runs.
     */
    public void notifyPropChanged() {
        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingDevicePropsNotifyAction = true;
            Log.i(TAG, "notifyPropChanged: app is in background,notify action will resumed once app is resumed!!!");
            return;
        }

        HandlerThreadUtils.mMainThreadHandler.post(() -> {
            mHasPendingDevicePropsNotifyAction = false;
            for (DevicePropObserver observer : mObservers) {
                observer.onDevicePropChanged();
            }
        });
    }

    /**
     * Moves the enable flag before any deferral check. It clears enable on the previously enabled
     * scene, stores sceneId, and sets enable on the new scene if mSceneDataMap holds it, so the
     * scene objects are current even while callbacks wait. The posted runnable reads
     * mEnabledSceneId when it runs, not sceneId, and notifies observers and clears the pending
     * flag only when that scene exists in the map.
     */
    private void notifyEnabledSceneChanged(int sceneId) {
        // Example: with scene 3 enabled, a call with 7 gives scene 3 enable 0 and scene 7 enable
        // 1; a call with -1 only clears scene 3.
        MsgSceneData sceneData = getSceneById(mEnabledSceneId);
        if (sceneData != null) {
            sceneData.enable = 0;
        }

        mEnabledSceneId = sceneId;
        sceneData = getEnableSceneData();
        if (sceneData != null) {
            sceneData.enable = 1;
        }

        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingEnabledSceneNotifyAction = true;
            Log.i(TAG, "notifyEnabledSceneChanged: app is in background,notify action will resumed once app is resumed!!!");
            return;
        }

        Log.i(TAG, "notifyEnabledSceneChanged,enabled scene id:" + mEnabledSceneId + ",data:" + sceneData + ",observer size:" + mSceneObservers.size());
        HandlerThreadUtils.mMainThreadHandler.post(() -> {
            MsgSceneData tempSceneData = mSceneDataMap.get(mEnabledSceneId);
            if (tempSceneData != null) {
                mHasPendingEnabledSceneNotifyAction = false;
                for (SceneObserver observer : mSceneObservers) {
                    try {
                        observer.onEnabledSceneChanged(mEnabledSceneId, getEnableSceneData());
                    } catch (Exception e1) {
                    }
                }
            }
        });

    }

    /**
     * Observers receive the sceneId that is passed in; every caller in this class passes 0.
     */
    private void notifySceneDeleted(int sceneId) {
        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingSceneDeletedNotifyAction = true;
            Log.i(TAG, "notifySceneDeleted: app is in background,notify action will resumed once app is resumed!!!");
            return;
        }

        Log.e(TAG, "notifySceneDeleted,scene id:" + sceneId);
        HandlerThreadUtils.mMainThreadHandler.post(() -> {
            mHasPendingSceneDeletedNotifyAction = false;
            for (SceneObserver observer : mSceneObservers) {
                try {
                    observer.onSceneDeleted(sceneId);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Observers receive the live list, not a copy, together with mSceneModifyTime as read when the
     * runnable runs.
     */
    private void notifySceneListChanged() {
        Log.d("Oss", "handleMsgpackNotification:　首页列表数据刷新－－－");
        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingSceneListNotifyAction = true;
            Log.i(TAG, "notifyEnabledSceneChanged: app is in background,notify action will resumed once app is resumed!!!");
            return;
        }

        Log.i(TAG, "notifySceneListChanged: scene list:" + mSceneDataList);
        HandlerThreadUtils.mMainThreadHandler.post(() -> {
            mHasPendingSceneListNotifyAction = false;
            Log.e(TAG, "scene observer size:" + mSceneObservers.size());
            for (SceneObserver observer : mSceneObservers) {
                try {
                    observer.onSceneListChanged(mSceneDataList, mSceneModifyTime);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The id and message are stored before the background check so the replay in
     * onAppBackgroundStateChanged can resend them; a newer error overwrites an older pending one.
     */
    private void notifySceneError(int errorId, String message) {
        mLastSceneErrorId = errorId;
        mLastSceneErrorMessage = message;
        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingSceneErrorNotifyAction = true;
            Log.i(TAG, "notifySceneError: app is in background,notify action will resumed once app is resumed!!!");
            return;
        }

        Log.i(TAG, "notifySceneError: msgId:" + mLastSceneErrorId + ",message:" + mLastSceneErrorMessage);
        HandlerThreadUtils.mMainThreadHandler.post(() -> {
            mHasPendingSceneErrorNotifyAction = false;
            for (SceneObserver observer : mSceneObservers) {
                try {
                    observer.onSceneError(mLastSceneErrorId, mLastSceneErrorMessage);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Applies every camera in the batch without per-camera notification, then makes a single
     * notifyPropChanged call if any camera reported a change.
     */
    private void onGetMultiDataRsp(Map<String, Map<Integer, DP.MapArray>> cidDataMapList) {
        boolean dataChanged = false;
        for (Map.Entry<String, Map<Integer, DP.MapArray>> entry : cidDataMapList.entrySet()) {
            dataChanged |= onRobotPropChanged(entry.getKey(), entry.getValue(), false);
        }
        if (dataChanged) {
            notifyPropChanged();
        }
    }

    /**
     * Single-camera reply: with notify set, onRobotPropChanged calls the observers directly.
     */
    private void onGetDataRsp(String cid, Map<Integer, DP.MapArray> msg) {
        onRobotPropChanged(cid, msg, true);
    }

    /**
     * Each DPMsg carries one id, version and value; the long id is narrowed to int before
     * dispatch. A null list changes nothing and sends no notification.
     */
    private void onSyncDataRsp(boolean isSubscribe, String cid, List<DP.DPMsg> msgList) {
        boolean hasChanged = false;
        if (msgList != null) {
            for (DP.DPMsg msg : msgList) {
                hasChanged |= applyProps(cid, (int) msg.id, msg.version, msg.value);
            }
        }

        if (hasChanged) {
            notifyPropChanged();
        }
    }

    /**
     * addIfAbsent keeps at most one registration per observer by equals, so repeated add calls do
     * not multiply callbacks.
     */
    public void addObserver(DevicePropObserver observer) {
        mObservers.addIfAbsent(observer);
    }

    public void removeObserver(DevicePropObserver observer) {
        mObservers.remove(observer);
    }

    public void addSceneObserver(SceneObserver observer) {
        mSceneObservers.addIfAbsent(observer);
    }

    public void removeSceneObserver(SceneObserver observer) {
        mSceneObservers.remove(observer);
    }

    /**
     * Creates and stores an empty map on first access, so the result is never null. cid must be
     * non-null, because ConcurrentHashMap throws NullPointerException for null keys.
     */
    public Map<Integer, Object> getPropMap(String cid) {
        Map<Integer, Object> propMap = mDeviceProps.get(cid);
        if (propMap == null) {
            propMap = new ConcurrentHashMap<>(16);
            mDeviceProps.put(cid, propMap);
        }

        return propMap;
    }

    /**
     * Indexes one scene from a list reply. It stores the scene by scene_id, registers each camera
     * through adapterPropsCompat, and fires the one-shot DeviceAddListener when one of the cameras
     * has the awaited cid. A scene with enable == 1 becomes the enabled scene; when several scenes
     * have it, the last one processed wins.
     */
    private void adapterSceneCompat(MsgSceneData mMsgSceneData) {
        mSceneDataMap.put(mMsgSceneData.scene_id, mMsgSceneData);

        List<MsgCidData> list = mMsgSceneData.getCidDataCompat();
        if (list != null) {
            for (MsgCidData mMsgCidData : list) {
                adapterPropsCompat(mMsgCidData, mMsgSceneData.scene_id);
                if (deviceAddListener != null && mMsgCidData.cid.equals(deviceAddListener.getCid())) {
                    Log.e("listener", "找到列表的目标cid" + mMsgCidData.cid);
                    deviceAddListener.onFound();
                    deviceAddListener = null;
                }
            }
        }

        if (mMsgSceneData.enable == 1) {
            notifyEnabledSceneChanged(mMsgSceneData.scene_id);
            Log.e(TAG, "adapterSceneCompat: current enabled scene id:" + mEnabledSceneId);
        }
    }

    /**
     * Attaches cached state to a camera record that has just arrived in a scene list. It records
     * os in the camera's table, indexes the record by cid and suffix, maps cid to scene_id, and
     * then calls every adapter with no new value so each re-applies its cached value. Order
     * matters for 222 and 204: both write err and sdcard, and 204 runs last, so a cached 204
     * status overrides a cached 222 summary.
     */
    public void adapterPropsCompat(MsgCidData cidData, int scene_id) {
        if (cidData == null) {
            return;
        }

        AppDevicePropsTable table = getPropTable(cidData.cid);
        table.os = cidData.os;

        putCidData(cidData);
        mCidSceneMap.put(cidData.cid, scene_id);
        Map<Integer, Object> propMap = getPropMap(cidData.cid);
        adapterNet201(cidData.cid, propMap, cidData, null);
        adapterBattery206(cidData.cid, propMap, cidData, null);
        adapterDeviceVersion207(cidData.cid, propMap, cidData, null);
        adapterSdCardInfo222(cidData.cid, propMap, cidData, null);
        adapterSdCardStatus204(cidData.cid, propMap, cidData, null);
        adapterCameraWarnEnable501(cidData.cid, propMap, cidData, null);
        adapterBodyDetect543(cidData.cid, propMap, cidData, null);
        // 0 is the no-new-value sentinel for the int signal.
        adapterSignal553(cidData.cid, propMap, cidData, 0);
    }

    /**
     * null means the cached flag is reused; the table is written only when cidData is non-null,
     * even though cidData itself is not changed.
     */
    private boolean adapterBodyDetect543(String cid, Map<Integer, Object> propMap, MsgCidData cidData,
                                         Boolean bodyDetect) {
        if (propMap == null) {
            return false;
        }

        try {
            if (bodyDetect == null) {
                bodyDetect = (Boolean) propMap.get(ID_543_BODY_DETECT);
            } else {
                propMap.put(ID_543_BODY_DETECT, bodyDetect);
            }

            AppDevicePropsTable table = getPropTable(cid);
            if (cidData != null && bodyDetect != null) {
                table.bodyDetect = bodyDetect;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return true;
    }

    /**
     * Follows the same pattern as the other adapters but uses 0 instead of null as no value: a
     * cached Number is converted with intValue, and cidData.signal is written only for a non-zero
     * signal. The getPropTable call only makes sure the table exists; signal is not copied into
     * it.
     */
    private boolean adapterSignal553(String cid, Map<Integer, Object> propMap, MsgCidData cidData, int signal) {
        if (propMap == null) {
            return false;
        }

        try {
            if (signal == 0) {
                Number oldSignal = (Number) propMap.get(ID_553_SIGNAL_DETECT);
                if (oldSignal != null) {
                    signal = oldSignal.intValue();
                }
            } else {
                propMap.put(ID_553_SIGNAL_DETECT, signal);
            }

            getPropTable(cid);
            if (signal != 0 && cidData != null) {
                cidData.signal = signal;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return true;
    }

    /**
     * Also mirrors the flag into cidData.is_recv_warn as 1 or 0.
     */
    private boolean adapterCameraWarnEnable501(String cid, Map<Integer, Object> propMap, MsgCidData cidData,
                                               Boolean alarmEnabled) {
        if (propMap == null) {
            return false;
        }

        try {
            if (alarmEnabled == null) {
                alarmEnabled = (Boolean) propMap.get(ID_501_CAMERA_ALARM_FLAG);
            } else {
                propMap.put(ID_501_CAMERA_ALARM_FLAG, alarmEnabled);
            }

            AppDevicePropsTable table = getPropTable(cid);
            if (cidData != null && alarmEnabled != null) {
                cidData.is_recv_warn = alarmEnabled ? 1 : 0;
                table.alarmEnabled = alarmEnabled;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return true;
    }

    /**
     * Copies the error code and card presence from the 204 status; presence goes into the table
     * both as 1/0 in sdcard and as the boolean hasSdcard.
     */
    private boolean adapterSdCardStatus204(String cid, Map<Integer, Object> propMap, MsgCidData cidData,
                                           DP.DPSdStatus sdStatus) {
        if (propMap == null) {
            return false;
        }

        try {
            if (sdStatus == null) {
                sdStatus = (DP.DPSdStatus) propMap.get(ID_204_SD_STATUS);
            } else {
                propMap.put(ID_204_SD_STATUS, sdStatus);
            }

            AppDevicePropsTable table = getPropTable(cid);
            if (sdStatus != null && cidData != null) {
                cidData.err = sdStatus.err;
                cidData.sdcard = sdStatus.hasSdcard ? 1 : 0;

                table.err = sdStatus.err;
                table.sdcard = sdStatus.hasSdcard ? 1 : 0;
                table.hasSdcard = sdStatus.hasSdcard;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        return true;
    }

    /**
     * Writes the same fields as adapterSdCardStatus204, taken from the 222 summary; whichever of
     * the two runs last decides err and sdcard.
     */
    private boolean adapterSdCardInfo222(String cid, Map<Integer, Object> propMap, MsgCidData cidData,
                                         DP.DPSdcardSummary sdcardSummary) {
        if (propMap == null) {
            return false;
        }

        try {
            if (sdcardSummary == null) {
                sdcardSummary = (DP.DPSdcardSummary) propMap.get(ID_222_SD_INFO);
            } else {
                propMap.put(ID_222_SD_INFO, sdcardSummary);
            }

            AppDevicePropsTable table = getPropTable(cid);
            if (sdcardSummary != null && cidData != null) {
                cidData.err = sdcardSummary.errCode;
                cidData.sdcard = sdcardSummary.hasSdcard ? 1 : 0;

                table.err = sdcardSummary.errCode;
                table.sdcard = sdcardSummary.hasSdcard ? 1 : 0;
                table.hasSdcard = sdcardSummary.hasSdcard;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return true;
    }

    /**
     * The cached value is read as a Number and converted with intValue. Example: with 80 cached
     * and a null argument, battery becomes 80 on both cidData and the table.
     */
    private boolean adapterBattery206(String cid, Map<Integer, Object> propMap, MsgCidData cidData, Integer battery) {
        if (propMap == null) {
            return false;
        }

        try {
            if (battery == null) {
                Number oldBattery = (Number) propMap.get(ID_206_BATTERY);
                if (oldBattery != null) {
                    battery = oldBattery.intValue();
                }
            } else {
                propMap.put(ID_206_BATTERY, battery);
            }

            AppDevicePropsTable table = getPropTable(cid);
            if (battery != null && cidData != null) {
                cidData.battery = battery;
                table.battery = battery;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return true;
    }

    /**
     * Copies the network type and SSID into the camera record (net, netName) and into the table
     * (net, ssid).
     */
    private boolean adapterNet201(String cid, Map<Integer, Object> propMap, MsgCidData cidData, DP.DPNet net) {
        if (propMap == null) {
            return false;
        }
        try {
            if (net == null) {
                net = (DP.DPNet) propMap.get(ID_201_NET);
            } else {
                propMap.put(ID_201_NET, net);
            }

            AppDevicePropsTable table = getPropTable(cid);
            if (net != null && cidData != null) {
                cidData.net = net.net;
                cidData.netName = net.ssid;
                table.ssid = net.ssid;
                table.net = net.net;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        return true;
    }

    /**
     * Lazily creates and registers a table keyed by cid; the same null-key rule as getPropMap
     * applies.
     */
    public AppDevicePropsTable getPropTable(String cid) {
        AppDevicePropsTable table = mPropsTableMap.get(cid);
        if (table == null) {
            table = new AppDevicePropsTable();
            table.cid = cid;
            mPropsTableMap.put(cid, table);
        }

        return table;
    }

    /**
     * Returns the internal SparseArray itself, so callers see later rebuilds of it.
     */
    public SparseArray<MsgSceneData> getSceneData() {
        return mSceneDataMap;
    }

    public List<MsgSceneData> getSceneDataList() {
        return mSceneDataList;
    }

    /**
     * null when no scene is enabled or the enabled id is not in the map.
     */
    public MsgSceneData getEnableSceneData() {
        return mSceneDataMap.get(mEnabledSceneId);
    }

    /**
     * Entry point for every msgpack message from AppMsgManager. Messages that
     * MsgpackNotificationHelper.isSafe rejects go to handleUnSafeNotification. The rest are cast
     * to the type expected for their id, so each id must carry that payload type or the cast
     * throws ClassCastException.
     */
    private void handleMsgpackNotification(AppMsgManager.MsgpackNotification msgpack) {
        if (!MsgpackNotificationHelper.isSafe(msgpack)) {
            handleUnSafeNotification(msgpack);
            return;
        }

        switch (msgpack.msgId()) {
            case 1:
                Log.i("AppConnector", "handleMsgpackNotification:...................");
                //登录成功后，服务端返回服务器列表
                MsgLoginServers loginServers = (MsgLoginServers) msgpack.getNotification();

                // Only the first server is used: it replaces Constants.ADDR and CONFERENCE_PORT,
                // the current connection is dropped, and the address is persisted on the handler
                // thread. An empty list leaves everything unchanged.
                if (loginServers.mServers.size() > 0) {
                    final MsgServer server = loginServers.mServers.get(0);
                    Constants.ADDR = server.ip;
                    Constants.CONFERENCE_PORT = server.port;
                    AppConnector.getInstance().disconnectFromServer();
                    HandlerThreadUtils.post(() -> {
                        BaseApp context = ContextUtils.getContext();
                        Log.e(TAG, "handleMsgpackNotification: setIP");
                        PreferenceUtil.setIP(context, server.ip);
                        PreferenceUtil.setPort(context, server.port);
                    });
                }

                break;
            case 1029://查询摄像机列表应答
                Log.e(TAG, "handleMsgpackNotification:CLIENT_CIDLIST_RSP");
                MsgCidlistRsp mMsgCidlistRsp = (MsgCidlistRsp) msgpack.getNotification();

                // Only the first data group is read. The cid maps are cleared just before
                // refilling, so a reply without data keeps the old entries; in either case the
                // scene-list request below is still sent.
                if (mMsgCidlistRsp.data != null && mMsgCidlistRsp.data.size() != 0 && mMsgCidlistRsp.data.get(0) != null) {
                    List<MsgCidData> mMsgCidDataList = mMsgCidlistRsp.data.get(0).data;
                    mCidDataMap.clear();
                    mCidSuffixDataMap.clear();
                    for (MsgCidData mMsgCidData : mMsgCidDataList) {
                        putCidData(mMsgCidData);
                    }
                }

                //发送查询场景列表请求
                AppConnector.getInstance().checkSessionAndSendBytes(new ClientSceneCidListReq().toBytes());
                break;
            case 16205://查询场景列表应答
                Log.e(TAG, "handleMsgpackNotification:MID_CLIENT_CID_LIST_RSP");
                MsgSeqCidlistRsp mclientSceneListRsp = (MsgSeqCidlistRsp) msgpack.getNotification();
                // Set before the null check, so even a reply without data updates the modify time.
                mSceneModifyTime = mclientSceneListRsp.vid;
                if (mclientSceneListRsp.data != null) {
                    // The three scene structures are cleared and refilled together so that the
                    // map, the list and the cid-to-scene index stay consistent. mCidDataMap is not
                    // cleared here, so its entries only grow until a camera-list reply or clear.
                    mSceneDataMap.clear();
                    mCidSceneMap.clear();
                    mSceneDataList.clear();
                    mSceneDataList.addAll(mclientSceneListRsp.data);
                    for (MsgSceneData mMsgSceneData : mclientSceneListRsp.data) {
                        adapterSceneCompat(mMsgSceneData);
                    }

                    notifySceneListChanged();
                }

                // Order: observers first, then the Oss refresh, then a data-point request for
                // every camera just indexed, and finally an async cache write of the new list.
                Oss.getInstance().updateCidList();
                //发送获取批量Dp点ID的数据，场景列表中有CID的数据的话
                syncDeviceProp();
                save();
                break;

            case 16219://场景列表应答
                Log.e("listener", "receiver list");
                ClientSceneCidListRsp clientSceneListRsp = (ClientSceneCidListRsp) msgpack.getNotification();
                // Same flow as 16205, with the modify time taken from the time field.
                mSceneModifyTime = clientSceneListRsp.time;
                if (clientSceneListRsp.sceneList != null) {
                    mSceneDataMap.clear();
                    mCidSceneMap.clear();
                    mSceneDataList.clear();
                    mSceneDataList.addAll(clientSceneListRsp.sceneList);
                    for (MsgSceneData mMsgSceneData : clientSceneListRsp.sceneList) {
                        adapterSceneCompat(mMsgSceneData);
                    }

                    notifySceneListChanged();
                }

                Oss.getInstance().updateCidList();
                //发送获取批量Dp点ID的数据，场景列表中有CID的数据的话
                syncDeviceProp();
                save();
                break;

            case 1033://设置场景使能应答
                MsgEnableSceneRsp mMsgEnableSceneRsp = (MsgEnableSceneRsp) msgpack.getNotification();
                Log.e(TAG, "handleMsgpackNotification: CLIENT_ENABLESCENE_RSP:" + mMsgEnableSceneRsp.scene_id);
                // Moves the enable flag to the scene named in the reply, then requests properties
                // for all cameras again.
                notifyEnabledSceneChanged(mMsgEnableSceneRsp.scene_id);
                syncDeviceProp();
                break;

            case 1031://删除场景应答
                RspMsgHeader mDelSceneRsp = (RspMsgHeader) msgpack.getNotification();
                // Observers receive 0 as the scene id in both delete replies.
                notifySceneDeleted(0);
                break;

            case 114://SDcard状态同步
                MsgSyncSdcard syncSdcard = (MsgSyncSdcard) msgpack.getNotification();
                // Updates the record in place, and only for known cids; the put stores the same
                // object back, and no observer is notified.
                if (mCidDataMap.containsKey(syncSdcard.caller)) {
                    MsgCidData cidData = mCidDataMap.get(syncSdcard.caller);
                    cidData.sdcard = syncSdcard.sdcard;
                    cidData.err = syncSdcard.err;
                    mCidDataMap.put(syncSdcard.caller, cidData);
                }
                break;

            case 1067://SDcard热插拔状态通知
                MsgStatusSdcardToClient mMsgStatusSdcardToClient = (MsgStatusSdcardToClient) msgpack.getNotification();
                // Only makes sure a props table exists for the reporting camera.
                getPropTable(mMsgStatusSdcardToClient.caller);
                break;

            case 18://获取服务器信息回复
                MsgServerConfig mMsgServerConfig = (MsgServerConfig) msgpack.getNotification();
                // The first server becomes the web address and port, and the heartbeat interval is
                // handed to the native player library.
                if (mMsgServerConfig.mServers.size() > 0) {
                    final MsgServer server = mMsgServerConfig.mServers.get(0);
                    LogUtils.i("httpserver [" + server.ip + ":" + server.port + "] ,old [" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT + "]");
                    Constants.WEB_ADDR = server.ip;
                    Constants.WEB_PORT = server.port;
                    JniPlay.SetHeartbeatInterval(mMsgServerConfig.heartbeat);
                }
                break;
            case 19://RelayServer信息回复
                // Kept for getRelayServer and forwarded to the native player as bytes.
                mMsgRelayServer = (MsgRelayServer) msgpack.getNotification();
                JniPlay.UpdateRelayServer(mMsgRelayServer.toBytes());
                break;

            case 1064://摄像机上线，同步摄像机状态
                MsgSyncCidOnline syncCidOnline = (MsgSyncCidOnline) msgpack.getNotification();
                // Applies the version reported when a camera comes online; observers are notified
                // even when the version is empty.
                Map<Integer, Object> propMap = getPropMap(syncCidOnline.cid);
                adapterDeviceVersion207(syncCidOnline.cid, propMap, getCidDataByCid(syncCidOnline.cid), syncCidOnline.version);
                notifyPropChanged();
                break;

            case 16503://设置场景使能应答
                MsgSeqEnableSceneRsp enableSceneRsp = (MsgSeqEnableSceneRsp) msgpack.getNotification();
                Log.e(TAG, "handleMsgpackNotification: MID_CLIENT_ENABLE_SCENE_RSP:" + enableSceneRsp.scene_id);
                notifyEnabledSceneChanged(enableSceneRsp.scene_id);
                syncDeviceProp();
                break;
            case 16501://删除场景应答
                BignumberRspMsgHeader mBignumberDelSceneRsp = (BignumberRspMsgHeader) msgpack.getNotification();
                notifySceneDeleted(0);
                break;
            case 20201://获取数据信息的回复
                DP.QueryDPRsp mQueryDPRsp = (DP.QueryDPRsp) msgpack.getNotification();
                onGetDataRsp(mQueryDPRsp.callee, mQueryDPRsp.map);

                break;

            case 20210:
            case 20211://DP数据订阅回复
                DP.ReceivedDP mReceivedDP = (DP.ReceivedDP) msgpack.getNotification();
                // 20211 is flagged as a subscription push, and both ids take the same path.
                onSyncDataRsp(mReceivedDP.mId == 20211, mReceivedDP.callee, mReceivedDP.list);
                break;

            case 20213:
                MIDRobotGetMultiDataRsp mMIDRobotGetMultiDataRsp = (MIDRobotGetMultiDataRsp) msgpack.getNotification();
                Log.d(TAG, "handleMsgpackNotification: endtime ++>" + System.currentTimeMillis());
                // Releases anything waiting on countDownLatch after the batch is applied; the
                // latch starts at 1, so it opens on the first such reply and stays open.
                onGetMultiDataRsp(mMIDRobotGetMultiDataRsp.cidDataMapList);
                countDownLatch.countDown();
                break;

            default:
                break;
        }
    }

    /**
     * Makes the first server the conference address and persists it on the handler thread, as
     * message 1 does; with an empty list, only mServerList is replaced.
     */
    private void saveServer(List<MsgServer> servers) {
        mServerList.clear();
        mServerList.addAll(servers);
        mServerList = servers;
        if (mServerList.size() > 0) {
            final MsgServer server = mServerList.get(0);
            Constants.ADDR = server.ip;
            Constants.CONFERENCE_PORT = server.port;
            HandlerThreadUtils.post(() -> {
                BaseApp context = ContextUtils.getContext();
                Log.e(TAG, "saveServer: setIP save server");
                PreferenceUtil.setIP(context, server.ip);
                PreferenceUtil.setPort(context, server.port);
            });
        }
    }

    /**
     * Only scene-related message ids become scene errors, with the notification's description as
     * the message; other rejected messages are dropped.
     */
    private void handleUnSafeNotification(AppMsgManager.MsgpackNotification msgpack) {
        int msgId = msgpack.msgId();
        if (MsgpackNotificationHelper.isSceneSerialMessage(msgId)) {
            notifySceneError(msgId, msgpack.getDescription());
        }
    }

    /**
     * Position of the enabled scene in mSceneDataList, or -1 when no scene is enabled or the scene
     * is not in the list.
     */
    public int getEnableSceneIndex() {
        return mSceneDataList.indexOf(getEnableSceneData());
    }

    public int getEnabledSceneId() {
        return mEnabledSceneId;
    }


    public MsgSceneData getSceneById(int sceneId) {
        return mSceneDataMap.get(sceneId);
    }

    public MsgCidData getCidDataByCid(String cid) {
        return getCidDataByCid(cid, false);
    }

    /**
     * Linear search by serial number across the cameras of every scene. The inner break ends only
     * the current scene, so when the same sn appears in several scenes, the match from the last
     * scene in SparseArray order (ascending scene id) is returned. A null or empty did returns
     * null.
     */
    public MsgCidData getDataByDid(String did) {
        if (TextUtils.isEmpty(did)) {
            return null;
        }
        MsgCidData cidData = null;
        for (int i = 0; i < mSceneDataMap.size(); i++) {
            MsgSceneData sceneData = mSceneDataMap.valueAt(i);
            List<MsgCidData> list = sceneData.getCidDataCompat();
            if (list == null) {
                continue;
            }

            for (MsgCidData item : list) {
                if (did.equals(item.sn)) {
                    cidData = item;
                    break;
                }
            }
        }

        return cidData;
    }


    /**
     * Lookup order is the exact cid first. With matchAll, it then tries the suffix map, which hits
     * when the query is exactly a stored six-character tail, and then scans for any cid that ends
     * with the query. Example: a stored "200000123456" is found by "123456" through the suffix map
     * and by "3456" through the scan. When several cids share the ending, ConcurrentHashMap
     * iteration order decides which one is returned.
     */
    public MsgCidData getCidDataByCid(String cid, boolean matchAll) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        MsgCidData result = mCidDataMap.get(cid);
        if (result == null && matchAll) {
            result = mCidSuffixDataMap.get(cid);
            if (result == null) {
                for (Map.Entry<String, MsgCidData> entry : mCidDataMap.entrySet()) {
                    if (entry.getKey().endsWith(cid)) {
                        result = entry.getValue();
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * cid must be present in mCidSceneMap, because the Integer is unboxed to int; getSceneByCid is
     * the variant that returns null.
     */
    public int getSceneIdByCid(String cid) {
        return mCidSceneMap.get(cid);
    }

    public long getSceneLastModifyTime() {
        return mSceneModifyTime;
    }

    public MsgSceneData getSceneByCid(String cid) {
        Integer sceneId = mCidSceneMap.get(cid);
        return sceneId == null ? null : mSceneDataMap.get(sceneId);
    }

    /**
     * Never returns null: a freshly built, empty MsgRelayServer stands in until message 19
     * arrives.
     */
    public MsgRelayServer getRelayServer() {
        return mMsgRelayServer == null ? new MsgRelayServer() : mMsgRelayServer;
    }

    public List<MsgServer> getServerList() {
        return mServerList;
    }

    public Map<String, MsgCidData> getCidDataMap() {
        return mCidDataMap;
    }

    /**
     * Linear scan of the known cameras by serial number; returns the empty string, not null, when
     * none matches.
     */
    public String getCidBySN(String sn) {
        for (Map.Entry<String, MsgCidData> entry : mCidDataMap.entrySet()) {
            MsgCidData data = entry.getValue();
            if (sn.equals(data.sn)) {
                return data.cid;
            }
        }

        return "";
    }

    /**
     * The callback carries no data; the changed values live in the maps and tables that this class
     * exposes.
     */
    public interface DevicePropObserver {
        void onDevicePropChanged();
    }

    /**
     * All four methods are called from runnables posted to the main thread, and any exception they
     * throw is caught and ignored.
     */
    public interface SceneObserver {
        void onEnabledSceneChanged(int sceneId, MsgSceneData data);

        void onSceneDeleted(int sceneId);

        void onSceneListChanged(List<MsgSceneData> data, long modifyTime);

        void onSceneError(int errorId, String message);
    }

    /**
     * getCid is compared with every camera of each scene list until a match is found; onFound then
     * fires once.
     */
    public interface DeviceAddListener {
        String getCid();

        void onFound();
    }

    /**
     * Acts only on the move to the foreground and replays each deferred notification whose flag is
     * set; each notify method checks the background state again before posting. A deleted scene is
     * replayed with id 0, and the error with the stored id and message.
     */
    private void onAppBackgroundStateChanged(boolean isBackground) {
        if (isBackground) {
            return;
        }

        if (mHasPendingEnabledSceneNotifyAction) {
            notifyEnabledSceneChanged(mEnabledSceneId);
        }

        if (mHasPendingDevicePropsNotifyAction) {
            notifyPropChanged();
        }

        if (mHasPendingSceneListNotifyAction) {
            notifySceneListChanged();
        }

        if (mHasPendingSceneDeletedNotifyAction) {
            notifySceneDeleted(0);
        }

        if (mHasPendingSceneErrorNotifyAction) {
            notifySceneError(mLastSceneErrorId, mLastSceneErrorMessage);
        }
    }

    /**
     * 获取某一摄像机所属的os
     */
    public int getOsByCid(String cid) {
        // Returns -1 when the cid is empty or unknown.
        MsgCidData cidData = getCidDataByCid(cid);
        if (cidData != null) {
            return cidData.os;
        }
        return -1;
    }

    public static final int SCENE_ID_INVALIDED = -1;
    /**
     * Data-point ids that applyProps decodes; every other id is ignored there.
     */
    public static final int ID_201_NET = 201;
    public static final int ID_204_SD_STATUS = 204;
    public static final int ID_206_BATTERY = 206;
    public static final int ID_207_DEVICE_VERSION = 207;
    public static final int ID_222_SD_INFO = 222;
    public static final int ID_501_CAMERA_ALARM_FLAG = 501;
    public static final int ID_543_BODY_DETECT = 543;
    public static final int ID_553_SIGNAL_DETECT = 553;
    /**
     * Created once with a count of 1 and counted down on each 20213 reply; countDown at zero has
     * no effect, so after the first reply the latch stays open.
     */
    public CountDownLatch countDownLatch = new CountDownLatch(1);
}
