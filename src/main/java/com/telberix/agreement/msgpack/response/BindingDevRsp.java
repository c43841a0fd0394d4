/*
 * Message-pack response that extends MsgBindCidRsp, so cid stays at position 5 and cid() comes
 * from the parent, while session and account follow at positions 6 and 7.
 */
package com.telberix.agreement.msgpack.response;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 *激活设备第3步返回：能过sessionid，与设备绑定
 */
@Message
public class BindingDevRsp extends MsgBindCidRsp {

    @Index(6)
    public String session;//用于通知设备已绑定，设备重启后需再次通知

    @Index(7)
    public String account;//当前连接设备的账户，可用于显示 app账号的标识（手机号，邮箱）

    @Override
    public String toString() {
        // The printed form starts with session and account, then the inherited cid and header
        // fields.
        return "BindingDevRsp{" +
                "session='" + session + '\'' +
                ", account='" + account + '\'' +
                ", cid='" + cid + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
