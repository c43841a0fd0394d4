/*
 * Counterpart of MsgSyncCidOffline, decoded by fromBytes for message id 1064. It carries the
 * online device's cid, network type, display name and software version at positions 3 to 6.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message public class MsgSyncCidOnline extends MsgHeader {
    @Index(3)
    public String cid;      //在线设备的cid, 对应MARK_DEVICES_INFO primary key
    @Index(4)
    public int net;         //网络类型，0 移动 1 有线 2 wifi
    @Index(5)
    public String name;     //和显名, 对应MARK_DEVICES_INFO name
    @Index(6)
    public String version;  //软件版本, 对应MARK_DEVICES_INFO version

    /**
     * Omits the inherited msgId, caller and callee.
     */
    @Override
    public String toString() {
        return "MsgSyncCidOnline{" +
                "cid='" + cid + '\'' +
                ", net=" + net +
                ", name='" + name + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
