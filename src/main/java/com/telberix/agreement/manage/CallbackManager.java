/*
 * Routes each notification from AppMsgManager to one of three destinations. DP messages go to
 * DPManager, ids 20210 and 20211 go to the RobotSyncCallBack observers, and everything else goes
 * to the RequestCallback observers. Nothing arrives until initCallbackManager registers with
 * AppMsgManager, which delivers on the main thread, so routing and the observer callbacks run
 * there. Both observer lists are plain ArrayLists guarded by one lock. Notification loops iterate
 * over copies, and because Java monitors are reentrant a callback may add or remove observers on
 * the same thread.
 */
package com.telberix.agreement.manage;

import com.telberix.agreement.listener.RequestCallback;
import com.telberix.agreement.listener.RobotSyncCallBack;
import com.ys.module.log.LogUtils;

import java.util.ArrayList;

/**
 * 回调接口管理类
 */
public class CallbackManager {
    private static final String TAG = "CallbackManager";

    /**
     * 监听集合
     */
    private ArrayList<RequestCallback> mObservers;

    /**
     * 实时信息监听类
     */
    private ArrayList<RobotSyncCallBack> dpObservers;

    private final Object lock = new Object();

    /**
     * 单例
     */
    private CallbackManager() {
        mObservers = new ArrayList<>();
        dpObservers = new ArrayList<>();
    }

    /**
     * 静态内部类 单例
     */
    private static class Holder {
        /**
         * The holder class is initialised on the first getInstance call, and class initialisation
         * makes that creation happen once without explicit locking.
         */
        private static CallbackManager instance = new CallbackManager();
    }

    public static CallbackManager getInstance() {
        return Holder.instance;
    }

    /**
     * 初始化回调
     */
    public void initCallbackManager() {
        // Each call registers another listener with AppMsgManager.
        AppMsgManager.getInstance().addListener(notification -> {
            handleMsgpackNotification(notification);
        });
    }

    /**
     * 监听消息回调
     *
     */
    private void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
        //DP数据处理
        if (MsgpackNotificationHelper.isDpMessage(notification)) {
            // The DP check comes first, so DP messages reach only DPManager, as raw bytes, and
            // never reach either observer list.
            DPManager.get().onDpCallBack(notification.msgBytes());

        } else if (notification.msgId() == 20210 || notification.msgId() == 20211) {
            // 20210、20211为机器人同步数据消息 (DP.ReceivedDP, not a MsgHeader, so matched by id).
            // These two ids reach only dpObservers, not mObservers.
            robotSyncData(notification.msgId(), notification.msgBytes());

        } else if (MsgpackNotificationHelper.isCallbackMessage(notification)) {
            // 消息回调
            LogUtils.d("msgId::" + notification.msgId());
            // Callback messages pass the decoded payload under the fixed type 4. The fallback
            // below passes the message id with raw bytes. Observers can therefore tell from the
            // type whether obj is the decoded object or a byte array.
            notifyObservers(4, notification.getNotification());

        } else {
            notifyObservers(notification.msgId(), notification.msgBytes());
        }
    }

    /**
     * 增加监听器
     */
    public void addObserver(RequestCallback callBack) {
        synchronized (lock) {
            // Null and already-registered callbacks, by equals, are ignored.
            if (callBack != null && !mObservers.contains(callBack)) {
                mObservers.add(callBack);
                LogUtils.d("addObserver: " + callBack.getClass().getSimpleName());
            }
        }
    }

    /**
     * 增加DP数据监听器
     */
    public void addDPObserver(RobotSyncCallBack callBack) {
        synchronized (lock) {
            if (callBack != null && !dpObservers.contains(callBack)) {
                dpObservers.add(callBack);
            }
        }
    }

    /**
     * 删除监听器
     */
    public void delObserver(RequestCallback callBack) {
        synchronized (lock) {
            boolean ret = mObservers.remove(callBack);
            // callBack must be non-null, because its class name is read for the log even when the
            // removal fails.
            LogUtils.d("remove " + callBack.getClass().getSimpleName() + " result: " + ret);
        }
    }

    /**
     * 移除实时数据监听器
     */
    public void removeDPObserver(RobotSyncCallBack callBack) {
        synchronized (lock) {
            // Removing a callback that was never added leaves the list unchanged.
            dpObservers.remove(callBack);
        }
    }

    /**
     * 清空监听器
     */
    public void clearObserver() {
        synchronized (lock) {
            mObservers.clear();
            dpObservers.clear();
        }
    }

    synchronized private void notifyObservers(int msgType, Object obj) {
        synchronized (lock) {
            // The size is read once, so an observer added from inside handleMsg is not called in
            // this pass. Callbacks run holding both this and lock.
            int n = mObservers.size();
            // The copy keeps indices stable if a callback removes an observer during the loop.
            ArrayList<RequestCallback> snapshot = new ArrayList<>(mObservers);
            for (int i = 0; i < n; i++) {
                try {
                    RequestCallback observer = snapshot.get(i);
                    observer.handleMsg(msgType, obj);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("notifyObservers Error:" + e.toString());
                }
            }
        }
    }

    /**
     * 运行数据同步
     */
    public void robotSyncData(int msgId, byte[] data) {
        // This method is public, so it can also be called directly. Callbacks then run on the
        // caller's thread while the lock is held, and one failing observer does not stop the rest.
        synchronized (lock) {

            for (RobotSyncCallBack observer : new ArrayList<>(dpObservers)) {
                try {
                    observer.onSyncData(msgId, data);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("robotSyncData Error:" + e.toString());
                }
            }
        }
    }
}
