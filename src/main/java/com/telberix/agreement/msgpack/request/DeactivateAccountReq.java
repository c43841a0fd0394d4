/*
 * Account deactivation request with message id 16014, sending the given token with a zero sequence
 * and the value from OEMConf.getOEM().
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class DeactivateAccountReq extends MsgHeader {
    @Index(3)
    int seq;
    @Index(4)
    String token;
    @Index(5)
    String vid;
    @Index(6)
    String vkey;

    public DeactivateAccountReq(String token) {
        msgId = 16014;
        this.seq = 0;
        this.token = token;
        // vkey is not set here and keeps its default.
        this.vid = OEMConf.getOEM();
    }
}
