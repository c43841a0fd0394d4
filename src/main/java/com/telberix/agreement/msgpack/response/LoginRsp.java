package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

/**
 * Reply to the login-style requests (1006, 1008, 1011, 1013, 1015, 1053, 1055):
 * [msgId, caller, callee, ret, msg, sessid, account, is_safe, is_upgrade, msg_count, url].
 * A failed reply may stop after msg.
 */
@Message
public class LoginRsp extends RspMsgHeader {
    @Index(5)
    @Optional
    public String sessid;
    @Index(6)
    @Optional
    public String account;
    @Index(7)
    @Optional
    public int is_safe;
    @Index(8)
    @Optional
    public int is_upgrade;
    @Index(9)
    @Optional
    public int msg_count;
    @Index(10)
    @Optional
    public String url;

    @Override
    public String toString() {
        return "LoginRsp{" +
                "sessid='" + sessid + '\'' +
                ", account='" + account + '\'' +
                ", is_safe=" + is_safe +
                ", is_upgrade=" + is_upgrade +
                ", msg_count=" + msg_count +
                ", url='" + url + '\'' +
                ", ret=" + ret +
                ", msgId=" + msgId +
                '}';
    }
}
