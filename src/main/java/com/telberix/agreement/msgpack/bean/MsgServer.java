/*
 * One server address, with ip at array position 0 and port at position 1. It serves as the element
 * type of the server lists and is also Java-serializable.
 */
package com.telberix.agreement.msgpack.bean;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/***
 * 服务器的信息
 */
@Message
public class MsgServer implements Serializable {
    @Index(0)
    public String ip;//ip地址
    @Index(1)
    public int port;//端口

    @Override
    public String toString() {
        return "MsgServer{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
