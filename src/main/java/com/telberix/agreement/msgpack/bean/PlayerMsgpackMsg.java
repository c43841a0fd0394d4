/*
 * Decodes raw MessagePack bytes into typed message objects. fromBytes reads the bytes once as
 * MsgHeader to learn msgId, then reads the same bytes again as the class mapped to that id. Many
 * response ids go through readHeader or readBignumberHeader, which first read a status header,
 * attach an error text chosen by its ret code and decode the full class only when ret is 0. The
 * texts come from the error_msg string array, loaded by the private constructor of the single
 * instance that getInstance returns, and reloaded by updateArrays.
 */
package com.telberix.agreement.msgpack.bean;

import android.text.TextUtils;
import android.util.Log;

import com.telberix.agreement.BaseApp;
import com.telberix.agreement.R;
import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.base.MsgForwardData;
import com.telberix.agreement.msgpack.base.MsgForwardDataAck;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.base.UniversalMsg;
import com.telberix.agreement.msgpack.push.ServerPushMsg;
import com.telberix.agreement.msgpack.request.HistoryBitRsp;
import com.telberix.agreement.msgpack.response.AppversionRsp;
import com.telberix.agreement.msgpack.response.AttributeRsp;
import com.telberix.agreement.msgpack.response.BindingDevNewRsp;
import com.telberix.agreement.msgpack.response.BindingDevRsp;
import com.telberix.agreement.msgpack.response.CheckCidVersionRsp;
import com.telberix.agreement.msgpack.response.CheckCodeRsp;
import com.telberix.agreement.msgpack.response.ClientSceneCidListRsp;
import com.telberix.agreement.msgpack.response.DeactivateAccountRsp;
import com.telberix.agreement.msgpack.response.DeactivateCodeRsp;
import com.telberix.agreement.msgpack.response.LoginRsp;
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
import com.ys.module.log.LogUtils;

import java.io.IOException;

import org.msgpack.MessagePack;
import org.msgpack.MessageTypeException;

public class PlayerMsgpackMsg {
    /**
     * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
     * value also sees the fully built object, including errorMsgs.
     */
    private static volatile PlayerMsgpackMsg instance;
    /**
     * Indexed as ret + 1 in readHeader, readBignumberHeader and case 1017. It is set in the
     * constructor and replaced only by updateArrays.
     */
    private String[] errorMsgs=null;

    private PlayerMsgpackMsg() {
        if(true)
        {
            // Loads through BaseApp.getInstance(), so the app's resources must already be
            // reachable when getInstance first runs; a failure here is not caught.
            this.errorMsgs = BaseApp.getInstance().getResources().getStringArray(R.array.error_msg);
        }
    }

    /**
     * Reads the bytes twice. The first pass gets ret as RspMsgHeader, and only ret == 0 decodes
     * the full class. For ret below 59 the text is errorMsgs[ret + 1], so -1 maps to errorMsgs[0]
     * and 58 to errorMsgs[59]; the array therefore needs at least 60 entries. A ret below -1 gives
     * a negative index and throws, and fromBytes then logs and returns null.
     */
    private MsgHeader readHeader(MessagePack messagePack, byte[] msg, Class clazz) throws IOException {
        RspMsgHeader rspHeader = messagePack.read(msg, RspMsgHeader.class);
        MsgHeader msgHeader = rspHeader;
        if (rspHeader.ret < 59) {
            // For a ret of 59 or more the lookup is skipped, and msg keeps whatever this read
            // produced.
            rspHeader.msg = errorMsgs[rspHeader.ret + 1];
        }

        if (rspHeader.ret == 0) {
            // Rereads the bytes from the start as the full class, so that class must share the
            // header's leading layout. The result is a new object, so the text written into
            // rspHeader above does not carry over to it.
            msgHeader = (MsgHeader) messagePack.read(msg, clazz);
        }
        return msgHeader;
    }

    /**
     * Same two-pass flow and index rules as readHeader, but the status is read as
     * BignumberRspMsgHeader; fromBytes uses it for the 16xxx ids.
     */
    private MsgHeader readBignumberHeader(MessagePack messagePack, byte[] msg, Class clazz) throws IOException {
        BignumberRspMsgHeader rspHeader = messagePack.read(msg, BignumberRspMsgHeader.class);
        MsgHeader msgHeader = rspHeader;
        if (rspHeader.ret < 59) {
            rspHeader.msg = errorMsgs[rspHeader.ret + 1];
        }

        if (rspHeader.ret == 0) {
            msgHeader = (MsgHeader) messagePack.read(msg, clazz);
        }
        return msgHeader;
    }

    /**
     * Reloads the error texts from resources and returns the new array. Decodes made after this
     * call use the new texts, while objects decoded earlier keep the text already set on them.
     */
    public String[] updateArrays(){
        this.errorMsgs = BaseApp.getInstance().getResources().getStringArray(R.array.error_msg);
        return errorMsgs;
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops a second
     * thread that also saw null from building another instance.
     */
    public static PlayerMsgpackMsg getInstance() {
        if (instance == null) {
            synchronized (PlayerMsgpackMsg.class) {
                if (instance == null) {
                    instance = new PlayerMsgpackMsg();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when msgId has no case, when case 1117 finds no usable key, and when decoding
     * throws, which the catch below logs. A new MessagePack is made on every call, so no decoding
     * state is kept between calls.
     */
    public MsgHeader fromBytes(byte[] msg) {
        MessagePack messagePack = new MessagePack();
        MsgHeader msgHeader = null;
        try {
            // First pass, header only, to pick the branch; empty or malformed bytes throw here
            // while msgHeader is still null.
            msgHeader = messagePack.read(msg, MsgHeader.class);

            switch (msgHeader.msgId) {
                case 1:
                    return messagePack.read(msg, MsgLoginServers.class);

                case 13:
                    return messagePack.read(msg, MsgHistoryInfo.class);

                case 15://IPC端历史列表
                    // Tries the list layout first, and any exception switches to HistoryBitRsp,
                    // the class case 28 uses. If that also fails, the outer catch logs and returns
                    // null.
                    try {
                        return messagePack.read(msg, MsgHistoryListBaseRsp.class);
                    } catch (Exception e) {
                        return messagePack.read(msg, HistoryBitRsp.class);
                    }

                case 16:
                    return messagePack.read(msg, MsgClientBellPress.class);

                case 18:
                    try {
                        // Only a MessageTypeException triggers the MsgServers fallback; other
                        // exceptions go straight to the outer catch.
                        return messagePack.read(msg, MsgServerConfig.class);
                    } catch (MessageTypeException e) {
                        return messagePack.read(msg, MsgServers.class);
                    }

                //获取中转地址 response 只有一个 中转服务器地址
                case 19:
                    return messagePack.read(msg, MsgRelayServer.class);

                //获取中转信息 response
                case 21:
                    return messagePack.read(msg, MsgRelayMaskInfoRsp.class);

                //门铃或者摄像机主动连接APP反馈
                case 26:
                    return messagePack.read(msg, MsgIdBellConnected.class);

                // Decoded as a bare MsgHeader, so any fields beyond the header are dropped.
                case 27:
                case 120:
                    return messagePack.read(msg, MsgHeader.class);

                case 28:
                    return messagePack.read(msg, HistoryBitRsp.class);

                //请求呼叫客户端，通知IPC，并告知IPC客户端网络路由信息，包括公网IP和端口
                case 29:
                    return messagePack.read(msg, MsgEFamilyCallClient.class);

                //取消呼叫客户端,通知IPC，通知IPC取消此次通话
                case 31:
                    return messagePack.read(msg, MsgEfamilyCallCancel.class);

                // Three ids share MsgDeviceConfig; a nonzero ret returns only the RspMsgHeader
                // with its error text.
                case 105:
                case 1057:
                case 1059:
                    return readHeader(messagePack, msg, MsgDeviceConfig.class);

                case 113: //打印cid sim 卡信息
                    return messagePack.read(msg, MsgClientReportSim.class);

                case 114:
                    return messagePack.read(msg, MsgSyncSdcard.class);

                case 119:
                    return messagePack.read(msg, MsgCidSdcardFormatRsp.class);

                case 128:
                    return messagePack.read(msg, CidPushOssConfig.class);
                case 129:
                    return messagePack.read(msg, ClientPushOSSConfigRsp.class);

                //获取验证码响应
                case 1002:
                    return readHeader(messagePack, msg, MsgGetCodeRsp.class);

                // Seven ids share LoginRsp, and the Log.e line runs for each of them before
                // decoding, whatever ret turns out to be.
                case 1006:
                case 1008:
                case 1011:
                case 1013:
                case 1015:
                case 1053:
                case 1055:
                    Log.e("CLIENT_LOGIN_RSP:", "PlayerMsgpackMsg");
                    return readHeader(messagePack, msg, LoginRsp.class);

                case 1009:   //同步应用到多台终端退出
                    return messagePack.read(msg,MsgSyncLogout.class);

                case 1017://绑定摄像机
                    // Maps ret to text as readHeader does, but decodes only once and returns the
                    // BindingDevRsp for every ret. For example, ret -1 gets errorMsgs[0] and ret 0
                    // gets errorMsgs[1].
                    BindingDevRsp rsp = messagePack.read(msg, BindingDevRsp.class);
                    if (rsp.ret < 59) {
                        rsp.msg = errorMsgs[rsp.ret + 1];
                    }
                    return rsp;

                case 1019:
                    return readHeader(messagePack, msg, MsgUnbindCidRsp.class);
                //设置CID别名(和显名)
                case 1021:
                    return readHeader(messagePack ,msg, MsgSetCidAliasRsp.class);

                case 1025:
                case 1027:
                    return readHeader(messagePack, msg, AccountInfo.class);

                case 1029:
                    return readHeader(messagePack, msg, MsgCidlistRsp.class);

                // With RspMsgHeader as the target, a ret of 0 just reads the same header a second
                // time and returns it without the text.
                case 1031:
                    return readHeader(messagePack, msg, RspMsgHeader.class);

                //设置情景模式
                case 1033:
                    return readHeader(messagePack, msg, MsgEnableSceneRsp.class);

                case 1047://设备或亲友分享
                    // Reads the status here and again inside readHeader, so a success decodes the
                    // bytes three times. A nonzero ret returns this first header, which skipped
                    // the text lookup, so its msg is whatever the read produced.
                    RspMsgHeader msgRspHeader = messagePack.read(msg, RspMsgHeader.class);
                    if (msgRspHeader.ret == 0) return readHeader(messagePack, msg, MsgShareRsp.class);
                    return msgRspHeader;
                case 1049://取消设备或者亲友分享
                    return readHeader(messagePack, msg, MsgUnshareRsp.class);
                case 1051://分享设备或亲友列表
                    return readHeader(messagePack, msg, MsgShareListRsp.class);

                case 1061:
                    return readHeader(messagePack, msg, MsgForgetPassByEmailRsp.class);

                // Ids 1064 to 1067 are decoded in one pass with no ret check.
                case 1064:
                    return messagePack.read(msg, MsgSyncCidOnline.class);       //设备上线
                case 1065:        //设备下线
                    return messagePack.read(msg, MsgSyncCidOffline.class);

                case 1066:
                    return messagePack.read(msg,MsgPush.class);

                case 1067:
                    return messagePack.read(msg, MsgStatusSdcardToClient.class);

                case 1070:
                    return readHeader(messagePack, msg, MsgBellCallListRsp.class);

                case 1072:
                case 1074:
                    return readHeader(messagePack, msg, MsgEfamlGetSetAlarmParent.class);

                case 1076:
                    return readHeader(messagePack, msg, MsgEfamilyListRsp.class);
                case 1078:
                    return readHeader(messagePack, msg, MsgEfamilyVoicemsgListRsp.class);
                case 1082:
                    return readHeader(messagePack, msg, MsgEfamilyMsgSafeListRsp.class);

                // Read as a plain RspMsgHeader without the text lookup, so msg is not filled from
                // errorMsgs.
                case 1086:
                case 1096:
                case 1109:
                    return messagePack.read(msg, RspMsgHeader.class);

                // Ids 1088 to 1105 are read directly as their classes and skip the ret check.
                case 1088:
                    return messagePack.read(msg,MsgDeviceHasMobileRsp.class);
                case 1093:
                    return messagePack.read(msg, MsgClientMagStatusListRsp.class);
                case 1094:
                    return messagePack.read(msg, MsgClientPushSimpleNotice.class);
                case 1098:
                    return messagePack.read(msg,MsgClientEfamlGetBellsRsp.class);
                case 1101:
                    return messagePack.read(msg,MsgClientEfamlMsgListRsp.class);
                case 1103:
                    return messagePack.read(msg,MsgClientMagSetWarnRsq.class);
                case 1105:
                    return messagePack.read(msg,MsgClientMagGetWarnRsp.class);

                case 1117:
                    // Reads the shared base only to learn key, which picks the full layout: "tly"
                    // and "round" each decode again as their own class. A null base or an empty
                    // key is logged and returns null; any other key returns null without a log
                    // line.
                    MsgDevGYROCfgRspBase rst_gyro = messagePack.read(msg, MsgDevGYROCfgRspBase.class);
                    if (rst_gyro==null||TextUtils.isEmpty(rst_gyro.key)){
                        LogUtils.e("PlayerMsgpackMsgbase is invalid");
                        return null;
                    }

                    if (TextUtils.equals(rst_gyro.key, "tly")) {
                        return messagePack.read(msg, MsgDevGYROCfgRspTly.class);
                    } else if (TextUtils.equals(rst_gyro.key, "round")) {
                        return messagePack.read(msg, MsgDevGYROCfgRspRound.class);
                    } else {
                        //key不匹配，拿不到mode信息，无法解决，直接返回null
                        return null;
                    }

                case 16005://效验新密码
                    return messagePack.read(msg,CheckCodeRsp.class);

                case 16015:
                    return messagePack.read(msg, DeactivateAccountRsp.class);
                case 16017:
                    return messagePack.read(msg, DeactivateCodeRsp.class);

                case 16201://绑定联网版IPC
                    return messagePack.read(msg, BindingDevNewRsp.class);

                // Most 16xxx ids go through readBignumberHeader; 16223 and 16607 are read in one
                // pass with no ret check.
                case 16205:
                    return readBignumberHeader(messagePack, msg, MsgSeqCidlistRsp.class);

                case 16219:
                    return readBignumberHeader(messagePack, msg, ClientSceneCidListRsp.class);

                case 16221:
                    return readBignumberHeader(messagePack, msg, CheckCidVersionRsp.class);

                case 16223:
                    return messagePack.read(msg, ReportRandomRsp.class);

                // The target is the status class itself, so ret 0 decodes the same header twice
                // and returns it without the text.
                case 16501:
                    return readBignumberHeader(messagePack, msg, BignumberRspMsgHeader.class);

                case 16503: {
                    return readBignumberHeader(messagePack, msg, MsgSeqEnableSceneRsp.class);
                }

                case 16601:
                    return readBignumberHeader(messagePack, msg, MsgMsgCountRsp.class);

                case 16603:
                    return readBignumberHeader(messagePack, msg, MsgMsgListRsp.class);

                case 16605:
                    return readBignumberHeader(messagePack, msg, MsgMsgClearRsp.class);

                case 16607:
                    return messagePack.read(msg, BignumberRspMsgHeader.class);

                case 16609:
                    return readBignumberHeader(messagePack, msg, MsgMsgSystemRsp.class);

                case 16611:
                    return readBignumberHeader(messagePack, msg, MsgMsgDeleteRsp.class);

                case 17205:
                    return messagePack.read(msg, AttributeRsp.class);
                case 17207:
                    return messagePack.read(msg, AppversionRsp.class);

                case 20006:
                    return messagePack.read(msg, MsgForwardData.class);
                case 20007:
                    return messagePack.read(msg, MsgForwardDataAck.class);

                case 20261:
                    return messagePack.read(msg, UniversalMsg.Respone.class);
                case 20299:
                    return messagePack.read(msg, ServerPushMsg.class);
            }
        } catch (Exception e) {
            // msgHeader is still null only if the first header read failed, which is logged as id
            // -1. The byte array is joined by string concatenation, so the log shows its type and
            // identity hash, not its bytes.
            LogUtils.e("PlayerMsgpackMsg"+"msg pack is err: " + (msgHeader == null?-1:msgHeader.msgId) + "," + msg);
            LogUtils.e("PlayerMsgpackMsg"+e.toString());
        }

        // Reached after any caught exception and for every msgId that matches no case.
        return null;
    }
}
