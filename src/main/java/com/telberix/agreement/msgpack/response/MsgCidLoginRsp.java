/*
 * Message-pack login response on MsgHeader: ret and msg at positions 3 and 4, then a session
 * token, an OS code and an app version at positions 5 to 7.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidLoginRsp extends MsgHeader {
    @Index(3)
    public int ret;

    @Index(4)
    public String msg;

    @Index(5)
    public String sessid;//通信加密token

    @Index(6)
    public int os;//操作系统，1为IOS，0为Android

    @Index(7)
    public String version;//APP版本

    public MsgCidLoginRsp() {
        super();
    }
}
