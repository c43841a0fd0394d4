/*
 * MsgHeader message carrying login details at indexes 3 to 10. It defines no constructor, so msgId
 * and every field are left for whoever builds or unpacks it.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidLogin extends MsgHeader {
    @Index(3)
    public String cid;
    @Index(4)
    public int net;
    @Index(5)
    public String name;
    @Index(6)
    public int os;
    @Index(7)
    public String version;
    @Index(8)
    public String sys_version;
    @Index(9)
    public int uptime;
    @Index(10)
    public String mac;
}
