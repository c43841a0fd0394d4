package com.telberix.agreement.failmsg;

/**
 * Message types that the native layer hands to JniPlayCallbackManager.handleMsg. The ordinal is
 * the msgType int, so the order is fixed: 0 to 3 are the server connection events, 4 a msgpack
 * message from the server, the rest peer and HTTP events.
 */
public class CallMessageCallBack {

    public enum MSG_TO_UI {
        RESOLVE_SERVER_FAILED,
        CONNECT_SERVER_FAILED,
        CONNECT_SERVER_SUCCESS,
        SERVER_DISCONNECTED,
        MSGPACK_MESSAGE,
        HTTP_DONE,
        NOTIFY_RESOLUTION,
        NOTIFY_RTCP,
        RECV_DISCONN,
        TRANSPORT_FAILED
    }
}
