/*
 * Receives raw messages from a native playback callback, turns each one into a typed notification
 * and hands it to registered listeners on the Android main thread. The constructor registers
 * handleMsg with JniPlayCallbackManager, so reception starts with the first getInstance call.
 * Messages of type 4 are read as msgpack: the id read from the bytes is looked up in MsgTypeMap,
 * and the class found decides which header the bytes are unpacked into and which notification
 * subclass wraps them. Every other type becomes a ReportNotification. Every notification passes
 * through MsgpackNotificationHelper.parseNotification before it is posted. initAppMsgManager
 * separately starts the session connector and logs its status changes.
 */
package com.telberix.agreement.manage;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telberix.agreement.AppConnector;
import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.msgpack.util.MsgTypeMap;
import com.ys.module.log.LogUtils;
import com.ys.module.util.StringUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * APP消息通知管理类
 */
public class AppMsgManager {

    /**
     * 消息处理成功
     */
    public static final int MSG_CODE_OK = 0;
    /**
     * Returned as msgCode by ReportNotification and UnknownMsgpackNotification, so listeners can
     * tell bytes that were not matched to a known header apart from MSG_CODE_OK.
     */
    public static final int MSG_CODE_UNKNOWN_MSG = -0xffffff;

    /**
     * ReportMsg
     */
    public static final int MSG_VERSION_3 = 3;

    /**
     * Reported as msgVersion by UnknownMsgpackNotification, DpHeaderMsgpackNotification and
     * BigNumberMsgpackNotification.
     */
    public static final int MSG_VERSION_2 = 2;

    /**
     * 通用消息
     */
    public static final int MSG_VERSION_1 = 1;

    /**
     * 处理{@linkplain MsgpackNotification} 类型的消息
     */
    private static final int MSGPACK_MESSAGE = 4;

    private static final String TAG = "AppMsgManager";

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to threads that skip the lock.
     */
    private static volatile AppMsgManager instance;
    /**
     * 消息通知集合
     */
    private CopyOnWriteArrayList<MsgpackNotificationListener> mNotificationListeners = new CopyOnWriteArrayList<>();
    /**
     * 消息发送主线程Handler
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The native callback is registered exactly once per instance, here. handleMsg therefore runs
     * on whatever thread JniPlayCallbackManager calls back on, and only the final listener loop is
     * moved to the main thread.
     */
    private AppMsgManager() {
        //监听消息回调
        JniPlayCallbackManager.getInstance().addJniPlayCallback((msgType, data) -> {
            handleMsg(msgType, data);
        });
    }


    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance, which would also
     * register the native callback twice.
     */
    public static AppMsgManager getInstance() {
        if (instance == null) {
            synchronized (AppMsgManager.class) {
                if (instance == null) {
                    instance = new AppMsgManager();
                }
            }
        }

        return instance;
    }

    /**
     * 消息处理
     */
    private void handleMsg(int msgType, byte[] data) {
        Log.i(TAG, "handleMsg: " + msgType);
        // Only type 4 (MSGPACK_MESSAGE) is decoded as msgpack. Any other value, known or not, is
        // wrapped raw with the type used as its id.
        switch (msgType) {
            case MSGPACK_MESSAGE:
                handleMsgpackMsg(msgType, data);
                break;
            default:
                handleReportMsg(msgType, data);
                break;
        }
    }

    /**
     * 添加监听器，监听Msgpack消息通知
     */
    public void addListener(MsgpackNotificationListener listener) {
        // Null is ignored, and addIfAbsent turns a second registration of the same listener into a
        // no-op, so no listener is called twice for one message.
        if (listener != null) {
            mNotificationListeners.addIfAbsent(listener);
        }
    }

    /**
     * 移除监听器
     */
    public void removeListener(MsgpackNotificationListener listener) {
        if (listener != null) {
            mNotificationListeners.remove(listener);
        }
    }

    /**
     * 处理Report消息
     */
    private void handleReportMsg(int msgType, byte[] data) {
        // The report carries no decoded header. Listeners get only msgBytes(), with msgId() equal
        // to the native type.
        ReportNotification notification = new ReportNotification(msgType, data);
        //消息通知
        sendMsgpackNotification(notification);
    }

    /**
     * 处理Msgpack类型的消息
     */
    private void handleMsgpackMsg(int msgType, byte[] data) {
        // The id read from the raw bytes is the only key used to choose the header class. The
        // branches below are tested from BignumberRspMsgHeader down to plain MsgHeader, and the
        // first match wins, so a class assignable to several of them takes the earliest branch.
        int msgId = MsgPackUtils.readMsgId(data);

        // A null class means the id is not in MsgTypeMap, and the message goes down the unknown
        // path.
        Class<?> msgHeaderClass = MsgTypeMap.getMsgType(msgId);
        if (null == msgHeaderClass) {
            handleUnknownMsgpackRsp(msgType, data);
        } else if (BignumberRspMsgHeader.class.isAssignableFrom(msgHeaderClass)) {
            //msgpack消息version:2，使用。
            BignumberRspMsgHeader msgHeader = MsgPackUtils.unpackNoThrow(data, BignumberRspMsgHeader.class);
            // A null result from unpackNoThrow means the bytes did not decode as the expected
            // header. The unknown path then makes one more attempt, as a plain MsgHeader.
            if (null == msgHeader) {
                handleUnknownMsgpackRsp(msgType, data);
            } else {
                handleBigNumberMsgpackRsp(msgHeader, data);
            }
        } else if (RspMsgHeader.class.isAssignableFrom(msgHeaderClass)) {
            //msgpack消息version为1，使用。
            RspMsgHeader msgHeader = MsgPackUtils.unpackNoThrow(data, RspMsgHeader.class);
            if (null == msgHeader) {
                handleUnknownMsgpackRsp(msgType, data);
            } else {
                handleLegacyMsgpackRsp(msgHeader, data);
            }
        } else if (DP.MHeader.class.isAssignableFrom(msgHeaderClass)) {
            //DP header
            DP.MHeader msgHeader = MsgPackUtils.unpackNoThrow(data, DP.MHeader.class);
            if (null == msgHeader) {
                handleUnknownMsgpackRsp(msgType, data);
            } else {
                handleDPHeaderRspMsgpackRsp(msgHeader, data);
            }
        } else if (MsgHeader.class.isAssignableFrom(msgHeaderClass)) {
            //普通通知
            MsgHeader msgHeader = MsgPackUtils.unpackNoThrow(data, MsgHeader.class);
            if (null == msgHeader) {
                handleUnknownMsgpackRsp(msgType, data);
            } else {
                handleMsgHeaderRspMsgpackRsp(msgHeader, data);
            }
        } else {
            // The class is registered but is none of the four header families handled above.
            handleUnknownMsgpackRsp(msgType, data);
        }
    }

    /**
     * This path tries to recover at least the id from a plain MsgHeader. If that decode also
     * yields null, the type-based constructor is used, so undecodable type-4 bytes produce msgId()
     * == 4 and msgCode() == MSG_CODE_UNKNOWN_MSG.
     */
    private void handleUnknownMsgpackRsp(int msgType, byte[] rspBytes) {
        //rspBytes 转换成对象
        MsgHeader header = MsgPackUtils.unpackNoThrow(rspBytes, MsgHeader.class);
        MsgpackNotification msgpackNotifcation = null != header ?
                new UnknownMsgpackNotification(rspBytes, header) : new UnknownMsgpackNotification(msgType, rspBytes);

        //消息发送
        sendMsgpackNotification(msgpackNotifcation);
    }

    /**
     * 处理{@link MsgHeader}类型的消息，即没有回复状态码.
     */
    private void handleMsgHeaderRspMsgpackRsp(MsgHeader msgHeader, byte[] rspBytes) {
        // The plain header has no status field, so this wrapper always reports MSG_CODE_OK.
        MsgpackNotification notification = new MsgHeaderMsgpackNotification(rspBytes, msgHeader);
        sendMsgpackNotification(notification);
    }

    /**
     * 处理{@link DP.MHeader}类型的消息
     */
    private void handleDPHeaderRspMsgpackRsp(DP.MHeader msgHeader, byte[] rspBytes) {

        // The wrapper reads id, sender and target from the DP.MHeader fields.
        MsgpackNotification notification = new DpHeaderMsgpackNotification(rspBytes, msgHeader);
        sendMsgpackNotification(notification);
    }

    /**
     * 处理大数值类型的{@link BignumberRspMsgHeader}类型的消息.
     */
    private void handleBigNumberMsgpackRsp(BignumberRspMsgHeader msgHeader, byte[] rspBytes) {
        // Status comes from the header's ret field, and the wrapper reports version 2.
        MsgpackNotification notification = new BigNumberMsgpackNotification(rspBytes, msgHeader);
        sendMsgpackNotification(notification);
    }

    /**
     * 处理非大数字的{@link RspMsgHeader}的消息.
     */
    private void handleLegacyMsgpackRsp(RspMsgHeader msgHeader, byte[] rspBytes) {
        // Same as the big-number case but over RspMsgHeader, and reports version 1.
        MsgpackNotification notification = new LegacyMsgpackNotification(rspBytes, msgHeader);
        sendMsgpackNotification(notification);
    }

    /**
     * 发送消息通知
     */
    private void sendMsgpackNotification(MsgpackNotification msgpackNotification) {
        //解析消息通知
        final MsgpackNotification notification = MsgpackNotificationHelper.parseNotification(msgpackNotification);
        // The code logged is the parsed notification's, while the id logged is the one passed in.
        LogUtils.d("AppMsgManagersendMsgpackNotification, msgCode:" + notification.msgCode() + ",msgId:" + msgpackNotification.msgId()
                + ",notification:" + notification);

        //本地消息通知处理
        mMainHandler.post(() -> {
            // The loop runs later on the main thread through mMainHandler. Iterating the
            // copy-on-write list walks a snapshot, so listeners added or removed during delivery
            // do not affect this pass. Each listener's exception is caught so the ones after it
            // still receive the parsed notification.
            for (MsgpackNotificationListener listener : mNotificationListeners) {
                try {
                    // mDescription may be null here. It is passed through StringUtils.nullTanst
                    // before concatenation.
                    Log.e("CLIENT_LOGIN_RSP", StringUtils.nullTanst(notification.mDescription) + listener.toString());
                    listener.handleMsgpackNotification(notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.e("CLIENT_LOGIN_RSP", StringUtils.nullTanst(notification.mDescription));
        });
    }

    // 初始化连接通道
    public void initAppMsgManager() {
        // Because this is an instance method, the singleton and its native callback already exist
        // when the session connector is started.
        LogUtils.e("AppMsgManager:进去APP消息管理");
        AppConnector.getInstance().initSessionConnector();
        // Each call to initAppMsgManager initialises the connector again and registers one more
        // session listener.
        AppConnector.getInstance().addSessionListener((session, available, code, msg) -> {
            onSessionStatusChanged(session, available, code, msg);
        });
    }

    /**
     * 连接通道状态改变监听器
     */
    private void onSessionStatusChanged(String session, boolean available, int code, String msg) {
        // Status changes are only logged. Nothing here reconnects or notifies message listeners.
        Log.i(TAG, "onSessionStatusChanged: session is:" + session + ",available:" + available + ",reason:" + code + ",desc:" + msg);
    }

    /**
     * Raw-typed wrapper for non-msgpack messages, with a null payload. setNotification is
     * overridden to do nothing, so the payload stays null and msgDecoded stays false whatever
     * parseNotification does. Its code is always MSG_CODE_UNKNOWN_MSG and its version is 3.
     */
    private static class ReportNotification extends MsgpackNotification {
        private int mMsgId;

        ReportNotification(int msgType, byte[] data) {
            super(data, null);
            mMsgId = msgType;
        }

        /**
         * This variant takes its id from a decoded header and keeps that header as the payload.
         */
        ReportNotification(byte[] rspBytes, MsgHeader msgHeader) {
            super(rspBytes, msgHeader);
            //获取消息ID
            mMsgId = msgHeader.msgId;
        }

        @Override
        void setNotification(Object notification, boolean decoded) {
            // no op

        }

        @Override
        public int msgId() {
            return mMsgId;
        }

        @Override
        public int msgCode() {
            //未知消息状态码
            return MSG_CODE_UNKNOWN_MSG;
        }

        @Override
        public boolean msgDecoded() {
            return false;
        }

        @Override
        public int msgVersion() {
            return MSG_VERSION_3;
        }
    }

    /**
     * Wrapper for msgpack bytes that matched no known header. It ignores setNotification, never
     * reports decoded, and always returns MSG_CODE_UNKNOWN_MSG with version 2.
     */
    private static class UnknownMsgpackNotification extends MsgpackNotification {
        private int mMsgId;

        UnknownMsgpackNotification(int msgId, byte[] data) {
            super(data, null);
            mMsgId = msgId;
        }

        /**
         * The id comes from the recovered plain header, and getNotification returns that header.
         */
        UnknownMsgpackNotification(byte[] rspBytes, MsgHeader msgHeader) {
            super(rspBytes, msgHeader);
            //获取消息ID
            mMsgId = msgHeader.msgId;
        }

        @Override
        public int msgId() {
            return mMsgId;
        }

        @Override
        public int msgCode() {
            return MSG_CODE_UNKNOWN_MSG;
        }

        @Override
        void setNotification(Object notification, boolean decoded) {
            //no op
        }

        @Override
        public boolean msgDecoded() {
            return false;
        }

        @Override
        public int msgVersion() {
            return MSG_VERSION_2;
        }
    }

    /**
     * Wraps a header-only message. The code is fixed at MSG_CODE_OK and the version is 1.
     */
    private static class MsgHeaderMsgpackNotification extends MsgpackNotification<MsgHeader> {

        MsgHeaderMsgpackNotification(byte[] rspBytes, MsgHeader msgHeader) {
            super(rspBytes, msgHeader);
        }

        @Override
        public int msgId() {
            return mNotification.msgId;
        }

        @Override
        public String msgFrom() {
            return mNotification.callee;
        }

        /**
         * Header classes that implement MsgTypeMap.CidAware supply the target through cid().
         * Others fall back to the caller field, while msgFrom returns callee.
         */
        @Override
        public String msgTo() {
            if (mNotification instanceof MsgTypeMap.CidAware) {
                return ((MsgTypeMap.CidAware) mNotification).cid();
            }
            return mNotification.caller;
        }

        @Override
        public int msgCode() {
            return MSG_CODE_OK;
        }


        @Override
        public int msgVersion() {
            return MSG_VERSION_1;
        }

    }

    /**
     * Wraps a DP.MHeader, taking its id from the mId field rather than msgId.
     */
    private static class DpHeaderMsgpackNotification extends MsgpackNotification<DP.MHeader> {

        DpHeaderMsgpackNotification(byte[] rspBytes, DP.MHeader msgHeader) {
            super(rspBytes, msgHeader);
        }

        @Override
        public String msgFrom() {
            return mNotification.callee;
        }

        @Override
        public String msgTo() {
            if (mNotification instanceof MsgTypeMap.CidAware) {
                return ((MsgTypeMap.CidAware) mNotification).cid();
            }
            return mNotification.caller;
        }

        @Override
        public int msgId() {
            return mNotification.mId;
        }

        @Override
        public int msgCode() {
            // DP headers carry no status here.
            return MSG_CODE_OK;
        }

        @Override
        public int msgVersion() {
            return MSG_VERSION_2;
        }

    }

    /**
     * Wraps an RspMsgHeader and reports its ret field as the code.
     */
    private static class LegacyMsgpackNotification extends MsgpackNotification<RspMsgHeader> {

        LegacyMsgpackNotification(byte[] rspBytes, RspMsgHeader rspMsgHeader) {
            super(rspBytes, rspMsgHeader);
        }

        @Override
        public int msgCode() {
            return mNotification.ret;
        }

        @Override
        public int msgId() {
            return mNotification.msgId;
        }

        @Override
        public String msgFrom() {
            return mNotification.callee;
        }

        @Override
        public String msgTo() {
            if (mNotification instanceof MsgTypeMap.CidAware) {
                return ((MsgTypeMap.CidAware) mNotification).cid();
            }
            return mNotification.caller;
        }

        /**
         * The description is written into the header's msg field instead of mDescription.
         * getDescription and the delivery log read mDescription, which therefore stays unset for
         * this wrapper.
         */
        @Override
        public void setDescription(String description) {
            mNotification.msg = description;
        }

        @Override
        public int msgVersion() {
            return MSG_VERSION_1;
        }
    }

    /**
     * Same shape as LegacyMsgpackNotification over BignumberRspMsgHeader, but reports version 2.
     * setDescription likewise writes to the header's msg field.
     */
    private static class BigNumberMsgpackNotification extends MsgpackNotification<BignumberRspMsgHeader> {

        BigNumberMsgpackNotification(byte[] rspBytes, BignumberRspMsgHeader rspMsgHeader) {
            super(rspBytes, rspMsgHeader);
        }

        @Override
        public int msgCode() {
            return mNotification.ret;
        }

        @Override
        public int msgId() {
            return mNotification.msgId;
        }

        @Override
        public String msgFrom() {
            return mNotification.callee;
        }

        @Override
        public String msgTo() {
            if (mNotification instanceof MsgTypeMap.CidAware) {
                return ((MsgTypeMap.CidAware) mNotification).cid();
            }
            return mNotification.caller;
        }

        @Override
        public void setDescription(String description) {
            mNotification.msg = description;
        }

        @Override
        public int msgVersion() {
            return MSG_VERSION_2;
        }
    }

    /**
     * 处理Msgpack格式的通知
     */
    public static abstract class MsgpackNotification<T> extends AppNotification<T> {

        /**
         * Becomes true only through setNotification.
         */
        protected boolean mDecoded = false;
        /**
         * The raw bytes are kept so that listeners such as CallbackManager and DPManager can
         * decode them again themselves.
         */
        protected byte[] mMsgpackBytes;
        protected String mDescription;

        MsgpackNotification(byte[] rspBytes, T notification) {
            super(notification);
            mMsgpackBytes = rspBytes;
            this.mNotification = notification;
        }

        /**
         * 判断是否解析
         */
        public boolean msgDecoded() {
            return mDecoded;
        }

        /**
         * The payload and the decoded flag are replaced together, so a caller cannot change one
         * without the other.
         */
        void setNotification(T notification, boolean decoded) {
            this.mNotification = notification;
            this.mDecoded = decoded;
        }

        /**
         * This returns the stored array itself, so a listener that modifies it changes what later
         * listeners read.
         */
        public byte[] msgBytes() {
            return mMsgpackBytes;
        }

        /**
         * The string leaves out the raw bytes and the description.
         */
        @Override
        public String toString() {
            return "MsgpackNotification{" +
                    "mDecoded=" + mDecoded +
                    ", mNotification=" + mNotification +
                    '}';
        }

        public void setDescription(String description) {
            this.mDescription = description;
        }

        public String getDescription() {
            return this.mDescription;
        }
    }


    /**
     * Holds the typed payload and the default answers that the subclasses override: id 0, empty
     * sender and target, and code 0, which equals MSG_CODE_OK. Every subclass must supply
     * msgVersion.
     */
    public static abstract class AppNotification<T> {

        protected T mNotification;

        public abstract int msgVersion();

        public AppNotification(T notification) {
            mNotification = notification;
        }

        public T getNotification() {
            return mNotification;
        }

        public int msgId() {
            return 0;
        }

        /**
         * 消息发送者
         */
        public String msgFrom() {
            return "";
        }

        /**
         * 消息接受者
         */
        public String msgTo() {
            return "";
        }

        /**
         * 通知消息的返回码
         */
        public int msgCode() {
            return 0;
        }

    }

    /**
     * 处理消息通知的监听器
     */
    public interface MsgpackNotificationListener {
        /**
         * Called on the main thread with the notification returned by parseNotification. A thrown
         * exception is caught and printed, and the other listeners still run.
         */
        void handleMsgpackNotification(MsgpackNotification notification);
    }
}
