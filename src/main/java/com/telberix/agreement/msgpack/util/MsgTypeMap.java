/*
 * Maps the numeric message ids of the msgpack protocol to the Java classes their payloads decode
 * into, and fills the table once in a static initializer. A decoder calls getMsgType(id) to pick
 * the target class. For id 0x45D that class is only a base type: the caller decodes into it first,
 * then passes the decoded object to getDynamicMsgType, which uses the object's key field to choose
 * the concrete subclass. The same class also caches localized error-message and mode string
 * arrays, which load on first use and reload on onConfigurationChanged. The nested interfaces are
 * small accessor contracts that let callers read common fields without knowing a message's
 * concrete class.
 */
package com.telberix.agreement.msgpack.util;

import android.content.res.Resources;
import android.util.SparseArray;

import com.bumptech.glide.load.model.GlideUrl;
import com.telberix.agreement.R;
import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.base.MsgForwardData;
import com.telberix.agreement.msgpack.base.MsgForwardDataAck;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.base.UniversalMsg;
import com.telberix.agreement.msgpack.bean.AccountInfo;
import com.telberix.agreement.msgpack.bean.CidPushOssConfig;
import com.telberix.agreement.msgpack.bean.ClientGetAWSCredentialsRsp;
import com.telberix.agreement.msgpack.bean.ClientPushOSSConfigRsp;
import com.telberix.agreement.msgpack.bean.MsgAudioControl;
import com.telberix.agreement.msgpack.bean.MsgClientBellPress;
import com.telberix.agreement.msgpack.bean.MsgClientPushSimpleNotice;
import com.telberix.agreement.msgpack.bean.MsgClientReportSim;
import com.telberix.agreement.msgpack.bean.MsgDeviceConfig;
import com.telberix.agreement.msgpack.bean.MsgEFamilyCallClient;
import com.telberix.agreement.msgpack.bean.MsgEFamilyCallStatus;
import com.telberix.agreement.msgpack.bean.MsgEfamilyCallCancel;
import com.telberix.agreement.msgpack.bean.MsgEfamlGetSetAlarmParent;
import com.telberix.agreement.msgpack.bean.MsgHistoryInfo;
import com.telberix.agreement.msgpack.bean.MsgIdBellConnected;
import com.telberix.agreement.msgpack.bean.MsgLoginServers;
import com.telberix.agreement.msgpack.bean.MsgPush;
import com.telberix.agreement.msgpack.bean.MsgQueryFeedbackRsp;
import com.telberix.agreement.msgpack.bean.MsgRelayServer;
import com.telberix.agreement.msgpack.bean.MsgServerConfig;
import com.telberix.agreement.msgpack.bean.MsgStatusSdcardToClient;
import com.telberix.agreement.msgpack.bean.MsgSyncCidOffline;
import com.telberix.agreement.msgpack.bean.MsgSyncCidOnline;
import com.telberix.agreement.msgpack.bean.MsgSyncLogout;
import com.telberix.agreement.msgpack.bean.MsgSyncSdcard;
import com.telberix.agreement.msgpack.bean.RegisterFacePush;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.push.ServerPushMsg;
import com.telberix.agreement.msgpack.request.HistoryBitRsp;
import com.telberix.agreement.msgpack.request.MsgRelayMaskInfoReq;
import com.telberix.agreement.msgpack.response.AdInfoRsp;
import com.telberix.agreement.msgpack.response.AppversionRsp;
import com.telberix.agreement.msgpack.response.AttributeRsp;
import com.telberix.agreement.msgpack.response.BindingDevNewRsp;
import com.telberix.agreement.msgpack.response.BindingDevRsp;
import com.telberix.agreement.msgpack.response.CheckCidVersionRsp;
import com.telberix.agreement.msgpack.response.CheckCodeRsp;
import com.telberix.agreement.msgpack.response.CheckVersionRsp;
import com.telberix.agreement.msgpack.response.ClientSceneCidListRsp;
import com.telberix.agreement.msgpack.response.DeactivateAccountRsp;
import com.telberix.agreement.msgpack.response.DeactivateCodeRsp;
import com.telberix.agreement.msgpack.response.LoginRsp;
import com.telberix.agreement.msgpack.response.MIDClientGetServiceUrlRsp;
import com.telberix.agreement.msgpack.response.MIDRobotGetMultiDataRsp;
import com.telberix.agreement.msgpack.response.MsgBellCallListRsp;
import com.telberix.agreement.msgpack.response.MsgCidSdcardFormatRsp;
import com.telberix.agreement.msgpack.response.MsgCidlistRsp;
import com.telberix.agreement.msgpack.response.MsgClientEfamlGetBellsRsp;
import com.telberix.agreement.msgpack.response.MsgClientEfamlMsgListRsp;
import com.telberix.agreement.msgpack.response.MsgClientMagGetWarnRsp;
import com.telberix.agreement.msgpack.response.MsgClientMagSetWarnRsq;
import com.telberix.agreement.msgpack.response.MsgClientMagStatusListRsp;
import com.telberix.agreement.msgpack.response.MsgDevGYROCfgRspBase;
import com.telberix.agreement.msgpack.response.MsgDevGYROCfgRspRound;
import com.telberix.agreement.msgpack.response.MsgDevGYROCfgRspTly;
import com.telberix.agreement.msgpack.response.MsgDeviceHasMobileRsp;
import com.telberix.agreement.msgpack.response.MsgEfamilyListRsp;
import com.telberix.agreement.msgpack.response.MsgEfamilyMsgSafeListRsp;
import com.telberix.agreement.msgpack.response.MsgEfamilyVoicemsgListRsp;
import com.telberix.agreement.msgpack.response.MsgEnableSceneRsp;
import com.telberix.agreement.msgpack.response.MsgForgetPassByEmailRsp;
import com.telberix.agreement.msgpack.response.MsgGetCodeRsp;
import com.telberix.agreement.msgpack.response.MsgHistoryListBaseRsp;
import com.telberix.agreement.msgpack.response.MsgMsgClearRsp;
import com.telberix.agreement.msgpack.response.MsgMsgCountRsp;
import com.telberix.agreement.msgpack.response.MsgMsgDeleteRsp;
import com.telberix.agreement.msgpack.response.MsgMsgListRsp;
import com.telberix.agreement.msgpack.response.MsgMsgSystemRsp;
import com.telberix.agreement.msgpack.response.MsgRelayMaskInfoRsp;
import com.telberix.agreement.msgpack.response.MsgSeqCidlistRsp;
import com.telberix.agreement.msgpack.response.MsgSeqEnableSceneRsp;
import com.telberix.agreement.msgpack.response.MsgSetCidAliasRsp;
import com.telberix.agreement.msgpack.response.MsgShareListRsp;
import com.telberix.agreement.msgpack.response.MsgShareRsp;
import com.telberix.agreement.msgpack.response.MsgUnbindCidRsp;
import com.telberix.agreement.msgpack.response.MsgUnshareRsp;
import com.telberix.agreement.msgpack.response.ReportRandomRsp;
import com.telberix.agreement.utils.ContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgTypeMap {

    /**
     * Static table from message id to payload class. Several ids can share one class, so it cannot
     * be used to find an id from a class. A later put with an id already present replaces the
     * earlier class.
     */
    private static final SparseArray<Class<?>> sMsgTypeMap = new SparseArray<>();

    /**
     * Second-stage lookup, keyed by message id, holding a map from a discriminator value to a
     * subclass. Only 0x45D is registered, with the keys "tly" and "round".
     */
    private static final SparseArray<Map<Object, Class<?>>> sDynamicMsgTypeMap = new SparseArray<>();

    /**
     * Returns null for any id the static block never registered. For example, 0x2 has no entry, so
     * getMsgType(0x2) yields null and the caller must treat it as unknown.
     */
    public static Class<?> getMsgType(int msgId) {
        return sMsgTypeMap.get(msgId);
    }

    /**
     * The class registered in sDynamicMsgTypeMap for a decoded 1117 reply's key ("tly" or
     * "round"), or null when the id or key has none.
     */
    public static Class<?> getDynamicMsgType(int msgId, Object decoded) {
        // This must be called after the payload was decoded with the class from getMsgType. The
        // key it needs only exists on the decoded base object.
        Map<Object, Class<?>> map = sDynamicMsgTypeMap.get(msgId);
        // Returns null when the id has no dynamic table, or when the object is not the gyro base
        // type, for example because it is null. That guard makes the cast below unable to throw
        // ClassCastException.
        if (map == null || !(decoded instanceof MsgDevGYROCfgRspBase)) return null;
        // The lookup uses equals on the key. A key of "tly" returns MsgDevGYROCfgRspTly.class,
        // while any other value, including null, returns null because no null key is stored.
        return map.get(((MsgDevGYROCfgRspBase) decoded).key);
    }

    /**
     * Accessor contract with a single long-valued method, so callers can read that value from any
     * implementing message without casting to its concrete class.
     */
    public interface TimeAware {
        long time();
    }

    /**
     * Contract for objects that expose GlideUrl images, Glide's URL wrapper used for image
     * loading. They provide a count, one image by int index, and the whole list.
     */
    public interface PictureAware {
        int count();

        GlideUrl getPicture(int index);

        List<GlideUrl> getPictures();
    }

    public interface ListAware {
        /**
         * list() returns a raw List, so the annotation suppresses the compiler's rawtypes warning
         * at this declaration.
         */
        @SuppressWarnings("rawtypes")
        List list();
    }

    /**
     * Contract exposing a single String through cid().
     */
    public interface CidAware {
        String cid();
    }

    /**
     * Contract exposing a message id, an int code and a String message through three accessors.
     */
    public interface ReponseAware {
        int msgId();

        int code();

        String msg();
    }

    /**
     * The two arrays are cached resource string arrays. They stay null until a getter or
     * onConfigurationChanged first fills them.
     */
    private static String[] sErrorMsgs;
    private static String[] sModes;

    /**
     * Re-reads both arrays from the current Resources, which Android resolves for the active
     * configuration, such as the locale. If this is not called after a configuration change, the
     * getters keep returning the arrays cached earlier.
     */
    public static void onConfigurationChanged() {
        Resources res = ContextUtils.getContext().getResources();
        sErrorMsgs = res.getStringArray(R.array.error_msg);
        sModes = res.getStringArray(R.array.modes);
    }

    /**
     * Loads R.array.error_msg lazily on the first call and afterwards returns the same cached
     * array instance. It relies on ContextUtils.getContext() being usable at that first call.
     */
    public static String[] getErrorMsgString() {
        if (sErrorMsgs == null)
            sErrorMsgs = ContextUtils.getContext().getResources().getStringArray(R.array.error_msg);
        return sErrorMsgs;
    }

    /**
     * Same lazy pattern as getErrorMsgString, applied to R.array.modes.
     */
    public static String[] getModeString() {
        if (sModes == null)
            sModes = ContextUtils.getContext().getResources().getStringArray(R.array.modes);
        return sModes;
    }

    static {
        // Runs once when the class is loaded, so every id below is registered before any
        // getMsgType call can observe the table.
        sMsgTypeMap.put(0x00000008, MsgHeader.class);
        sMsgTypeMap.put(0x00003aa3, RegisterFacePush.class);
        sMsgTypeMap.put(0x00004ee9, DP.QueryDPRsp.class);
        // Ids 0x4ef2 and 0x4ef3 both decode into DP.ReceivedDP.
        sMsgTypeMap.put(0x00004ef2, DP.ReceivedDP.class);
        sMsgTypeMap.put(0x00004ef3, DP.ReceivedDP.class);
        sMsgTypeMap.put(0x00004eeb, DP.SetDPRsp.class);
        sMsgTypeMap.put(0x00004f01, MsgForwardDP.class);
        sMsgTypeMap.put(0x00004ef5, MIDRobotGetMultiDataRsp.class);
        sMsgTypeMap.put(0x00000077, MsgCidSdcardFormatRsp.class);
        sMsgTypeMap.put(0x00003fb3, ClientGetAWSCredentialsRsp.class);
        // BignumberRspMsgHeader is also registered below for 0x4075, so both ids decode into the
        // same header-only type.
        sMsgTypeMap.put(0x000040df, BignumberRspMsgHeader.class);

        sMsgTypeMap.put(0x0000044a, MsgClientEfamlGetBellsRsp.class);
        sMsgTypeMap.put(0x00000446, MsgClientPushSimpleNotice.class);
        sMsgTypeMap.put(0x0000044d, MsgClientEfamlMsgListRsp.class);

        sMsgTypeMap.put(0x00000080, CidPushOssConfig.class);

        sMsgTypeMap.put(0x0000001d, MsgEFamilyCallClient.class);//通知对方开始呼叫
        sMsgTypeMap.put(0x00000445, MsgClientMagStatusListRsp.class);//监护仪监护结果推送
        sMsgTypeMap.put(0x0000044f, MsgClientMagSetWarnRsq.class);//设置紧急联系人
        sMsgTypeMap.put(0x00000451, MsgClientMagGetWarnRsp.class);
        sMsgTypeMap.put(0x0000001f, MsgEfamilyCallCancel.class);//通知对方结束呼叫

        sMsgTypeMap.put(0x00000071, MsgClientReportSim.class);
        // The ids in this group use uppercase hex digits. The SparseArray key is just the
        // resulting int, so letter case has no effect.
        sMsgTypeMap.put(0x00004F25, UniversalMsg.Respone.class);
        sMsgTypeMap.put(0x00004E26, MsgForwardData.class);
        sMsgTypeMap.put(0x00004E27, MsgForwardDataAck.class);

        sMsgTypeMap.put(0x00004F4B, ServerPushMsg.class);

        //--------------------------响应消息------------------------------
        sMsgTypeMap.put(0x00004335, AttributeRsp.class);
        sMsgTypeMap.put(0x00004337, AppversionRsp.class);
        sMsgTypeMap.put(0x00000081, ClientPushOSSConfigRsp.class);
        sMsgTypeMap.put(0x00003E8F, DeactivateAccountRsp.class);
        sMsgTypeMap.put(0x00003E91, DeactivateCodeRsp.class);
        sMsgTypeMap.put(0x00003E85, CheckCodeRsp.class);

        sMsgTypeMap.put(0x00003F5B, ClientSceneCidListRsp.class);
        sMsgTypeMap.put(0x00003F5D, CheckCidVersionRsp.class);//查询设备最新版本

        sMsgTypeMap.put(0x0000001c, HistoryBitRsp.class);

        sMsgTypeMap.put(0x0000000f, MsgHistoryListBaseRsp.class);
        sMsgTypeMap.put(0x00000010, MsgClientBellPress.class);
        sMsgTypeMap.put(0x00000012, MsgServerConfig.class);
        sMsgTypeMap.put(0x00000001, MsgLoginServers.class);
        sMsgTypeMap.put(0x0000000d, MsgHistoryInfo.class);
        // Seven ids, from 0x3ee through 0x41f, all decode into LoginRsp. Any code that needs to
        // tell them apart must rely on the id it looked up, not on the class.
        sMsgTypeMap.put(0x000003f3, LoginRsp.class);
        sMsgTypeMap.put(0x0000041d, LoginRsp.class);
        sMsgTypeMap.put(0x0000041f, LoginRsp.class);
        sMsgTypeMap.put(0x000003f0, LoginRsp.class);
        sMsgTypeMap.put(0x000003f5, LoginRsp.class);
        sMsgTypeMap.put(0x000003f7, LoginRsp.class);
        sMsgTypeMap.put(0x000003ee, LoginRsp.class);
        sMsgTypeMap.put(0x000003ea, MsgGetCodeRsp.class);
        sMsgTypeMap.put(0x00000425, MsgForgetPassByEmailRsp.class);
        sMsgTypeMap.put(0x0000042A, MsgPush.class);
        sMsgTypeMap.put(0x00000072, MsgSyncSdcard.class);
        sMsgTypeMap.put(0x00000429, MsgSyncCidOffline.class);
        sMsgTypeMap.put(0x00000428, MsgSyncCidOnline.class);
        sMsgTypeMap.put(0x000003fd, MsgSetCidAliasRsp.class);
        sMsgTypeMap.put(0x00000405, MsgCidlistRsp.class);
        sMsgTypeMap.put(0x00003f4d, MsgSeqCidlistRsp.class);
        sMsgTypeMap.put(0x000003fb, MsgUnbindCidRsp.class);
        sMsgTypeMap.put(0x00003F5F, ReportRandomRsp.class);
        sMsgTypeMap.put(0x00003F49, BindingDevNewRsp.class);//绑定设备
        sMsgTypeMap.put(0x000003F9, BindingDevRsp.class);//绑定设备
        sMsgTypeMap.put(0x00000409, MsgEnableSceneRsp.class);
        sMsgTypeMap.put(0x00004077, MsgSeqEnableSceneRsp.class);
        // RspMsgHeader is reused for 0x407, 0x455, 0x43e and 0x448.
        sMsgTypeMap.put(0x00000407, RspMsgHeader.class);
        sMsgTypeMap.put(0x00004075, BignumberRspMsgHeader.class);
        sMsgTypeMap.put(0x00000403, AccountInfo.class);//获取账户资料
        sMsgTypeMap.put(0x00000401, AccountInfo.class);//获取账户资料
        sMsgTypeMap.put(0x0000042b, MsgStatusSdcardToClient.class);
        // 0x77 was already put above with the same class. SparseArray.put replaces the value, so
        // this line leaves the result unchanged.
        sMsgTypeMap.put(0x00000077, MsgCidSdcardFormatRsp.class);
        sMsgTypeMap.put(0x0000041b, MsgShareListRsp.class);
        sMsgTypeMap.put(0x00000417, MsgShareRsp.class);
        sMsgTypeMap.put(0x00000419, MsgUnshareRsp.class);

        sMsgTypeMap.put(0x00000436, MsgEfamilyVoicemsgListRsp.class);
        sMsgTypeMap.put(0x000040e3, MsgMsgDeleteRsp.class);
        sMsgTypeMap.put(0x000040d9, MsgMsgCountRsp.class);
        sMsgTypeMap.put(0x000040dd, MsgMsgClearRsp.class);
        sMsgTypeMap.put(0x000040dB, MsgMsgListRsp.class);
        sMsgTypeMap.put(0x0000043a, MsgEfamilyMsgSafeListRsp.class);
        sMsgTypeMap.put(0x000040e1, MsgMsgSystemRsp.class);
        sMsgTypeMap.put(0x00000434, MsgEfamilyListRsp.class);
        sMsgTypeMap.put(0x000003f1, MsgSyncLogout.class);
        // MsgDeviceConfig serves three ids: 0x423, 0x421 and 0x69.
        sMsgTypeMap.put(0x00000423, MsgDeviceConfig.class);
        sMsgTypeMap.put(0x00000421, MsgDeviceConfig.class);
        sMsgTypeMap.put(0x00000069, MsgDeviceConfig.class);
        sMsgTypeMap.put(0x00000432, MsgEfamlGetSetAlarmParent.class);

        sMsgTypeMap.put(0x00000430, MsgEfamlGetSetAlarmParent.class);//设置家属报警列表

        sMsgTypeMap.put(0x00000013, MsgRelayServer.class);
        sMsgTypeMap.put(0x00000015, MsgRelayMaskInfoRsp.class);
        sMsgTypeMap.put(0x0000042e, MsgBellCallListRsp.class);
        sMsgTypeMap.put(0x0000001a, MsgIdBellConnected.class);
        sMsgTypeMap.put(0x00000078, MsgHeader.class);

        sMsgTypeMap.put(0x0000001b, MsgHeader.class);

        sMsgTypeMap.put(0x00000440, MsgDeviceHasMobileRsp.class);
        sMsgTypeMap.put(0x00000455, RspMsgHeader.class);
        sMsgTypeMap.put(0x0000043e, RspMsgHeader.class);
        sMsgTypeMap.put(0x00000448, RspMsgHeader.class);

        // 0x45D is 1117 in decimal. The class registered here is the base type used for the first
        // decode, and the subclass is chosen afterwards from sDynamicMsgTypeMap.
        sMsgTypeMap.put(0x0000045D, MsgDevGYROCfgRspBase.class);//[1117]
        // Keys are the string values expected in the decoded object's key field, one per concrete
        // configuration subclass.
        Map<Object, Class<?>> map = new HashMap<>();
        map.put("tly", MsgDevGYROCfgRspTly.class);
        map.put("round", MsgDevGYROCfgRspRound.class);
        // Registered under the same id as the base class. If it were missing, getDynamicMsgType
        // would return null for every 1117 reply.
        sDynamicMsgTypeMap.put(0x0000045D, map);

        sMsgTypeMap.put(0x00000c85, CheckVersionRsp.class);
        sMsgTypeMap.put(0x00000020, MsgEFamilyCallStatus.class);
        sMsgTypeMap.put(0x00000014, MsgRelayMaskInfoReq.class);

        sMsgTypeMap.put(0x00000009, MsgAudioControl.class);
        sMsgTypeMap.put(0x00004331, AdInfoRsp.class);//网络获取广告信息

        sMsgTypeMap.put(0x00003fc5, MIDClientGetServiceUrlRsp.class);
        sMsgTypeMap.put(0x000042cd, MsgQueryFeedbackRsp.class);//查询意见反馈

        // MsgForwardData is also mapped from 0x4E26, so payloads with either id decode into the
        // same class.
        sMsgTypeMap.put(0x00004e20, MsgForwardData.class);
    }

}
