/*
 * Generic callback taking a numeric message type and an untyped content object.
 */
package com.telberix.agreement.listener;

public interface RequestCallback {
    void handleMsg(int msgType, Object content);
}
