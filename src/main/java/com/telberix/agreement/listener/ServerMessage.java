/*
 * Listener for server connect and disconnect, incoming msgpack messages given as a code plus
 * header, and finished HTTP results.
 */
package com.telberix.agreement.listener;

import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.HttpResult;

import java.io.IOException;

public interface ServerMessage {
    // 连接上服务器
    void connectServer();

    // 从服务器端断开返回
    void disconnectServer();

    // 处理请求到的消息
    void handleMsgpackMsg(int code, MsgHeader header) throws IOException;

    //返回执行结果
    void httpDone(HttpResult result);
}
