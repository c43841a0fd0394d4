/*
 * Turns a raw msgpack notification into a typed message and then classifies it. parseNotification
 * looks up the class registered for the message id, decodes the bytes, and may decode them again
 * as a more specific class chosen from the first result. It keeps the decoded object only if that
 * object fits the type of the payload already in place. A non-zero code also attaches a readable
 * error text. The other checks read only the message id or the payload already set, and they
 * require a non-null notification.
 */
package com.telberix.agreement.manage;

import android.text.TextUtils;

import com.telberix.agreement.failmsg.ErrorCodeStringUtils;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.msgpack.util.MsgTypeMap;

public class MsgpackNotificationHelper {



    public static AppMsgManager.MsgpackNotification parseNotification(AppMsgManager.MsgpackNotification notification) {
        if (notification != null && notification.getNotification() != null) {
                // With no class registered for this id, the notification is stored as its own
                // payload with the decoded flag false, which makes isSafe return false later.
                Class<?> clz = MsgTypeMap.getMsgType(notification.msgId());
                if (clz == null) {
                    notification.setNotification(notification, false);
                } else {
                    Object msgObj = MsgPackUtils.unpackNoThrow(notification.msgBytes(), clz);
                    // The first decode picks the dynamic subtype; when one exists, the bytes are
                    // decoded again as that subtype and the first result is discarded.
                    Class<?> dynamicClz = MsgTypeMap.getDynamicMsgType(notification.msgId(), msgObj);
                    if (dynamicClz != null) {
                        msgObj = MsgPackUtils.unpackNoThrow(notification.msgBytes(), dynamicClz);
                    }
                    Class<?> notificationClass = notification.getNotification().getClass();
                    // The existing payload's class is the expected type, so a failed decode (null)
                    // or an unrelated class leaves the old payload and decoded state as they were.
                    if (msgObj != null && notificationClass.isAssignableFrom(msgObj.getClass())) {
                        notification.setNotification(msgObj, true);
                    }

                    if (notification.msgCode() !=0) {
                        String[] errorMsgString = MsgTypeMap.getErrorMsgString();
                        // The table is indexed by code plus one and used only when that index is
                        // above 0 and below the table length. For example, code 5 with a 10-entry
                        // table reads entry 6. Code -1 gives index 0, which is out of range, so
                        // the text comes from ErrorCodeStringUtils instead.
                        String errmsg = notification.msgCode() + 1 < errorMsgString.length && notification.msgCode() + 1 > 0 ? errorMsgString[notification.msgCode() + 1] : ErrorCodeStringUtils.errorCodeToString(notification.msgCode());
                        if (!TextUtils.isEmpty(errmsg)) {
                            notification.setDescription(errmsg);
                        }
                    }
                }
        }
        return notification;
    }

    /**
     * True only when the message was decoded, carries code 0, and its payload is an instance of
     * the class registered for its id.
     */
    public static boolean isSafe(AppMsgManager.MsgpackNotification notification) {
        if (notification != null
                && notification.getNotification() != null
                && notification.msgDecoded()) {
            // 消息code == 0，才不认为是 Error 消息
            if (notification.msgCode() != 0) {
                return false;
            }
            Class<?> clz = MsgTypeMap.getMsgType(notification.msgId());
            return clz != null && clz.isAssignableFrom(notification.getNotification().getClass());
        }
        return false;
    }

    public static boolean isDpMessage(AppMsgManager.MsgpackNotification notification){
        int msgId = notification.msgId();
        // A fixed set of message ids. It includes 20224, which MsgForwardDP.getForwordReq assigns.
        return msgId == 20201 || msgId == 20225
                || msgId == 20224 || msgId == 20203
                || msgId == 20261 || msgId == 20205
                || msgId == 20209;
    }

    public static boolean isCallbackMessage(AppMsgManager.MsgpackNotification notification) {
        Object note = notification.getNotification();
        return note instanceof MsgHeader;
    }

    public static boolean isReportMessage(AppMsgManager.MsgpackNotification notification) {
        Object note = notification.getNotification();
        // A notification counts as a report when it carries no payload object at all.
        return note == null;
    }

    public static String getCidFromNotification(AppMsgManager.MsgpackNotification notification){
        Object note = notification.getNotification();
        // Payloads that do not implement CidAware give null, and callers must handle it.
        if(note instanceof MsgTypeMap.CidAware){
            return ((MsgTypeMap.CidAware)note).cid();
        }
        return null;
    }

    public static boolean isNotifyMessage(AppMsgManager.MsgpackNotification notification) {
        return false;
    }

    public static boolean isSceneSerialMessage(int msgID){
        // Compares the plain message id against a fixed set; no notification object is needed.
        return msgID == 1029  || msgID == 16205 || msgID == 16219
                || msgID == 1033 || msgID == 16503
                || msgID == 1031 || msgID == 16501;
    }

}
