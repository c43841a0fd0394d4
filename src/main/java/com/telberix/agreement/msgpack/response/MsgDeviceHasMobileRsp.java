/*
 * Response message carrying one int flag, isMobile, along with the inherited response header
 * fields, packed positionally by msgpack.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDeviceHasMobileRsp extends RspMsgHeader {
    /**
     * Packed at array position 5, and peers must use this same index to decode the flag.
     */
    @Index(5)
    public int isMobile;
    @Override
    public String toString() {
        return "MsgDeviceHasMobileRsp{" +
                "isMobile=" + isMobile +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
