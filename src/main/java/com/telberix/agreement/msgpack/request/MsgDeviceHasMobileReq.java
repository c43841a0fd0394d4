/*
 * Request with message id 1087 and no body, addressed by putting the cid in callee.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

@Message
public class MsgDeviceHasMobileReq extends MsgHeader {

    public MsgDeviceHasMobileReq(String cid) {
        this.callee = cid;
        this.msgId = 1087;
    }
}
