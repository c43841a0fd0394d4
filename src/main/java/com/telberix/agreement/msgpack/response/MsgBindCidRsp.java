/*
 * Message-pack response adding a cid at position 5 to RspMsgHeader and exposing it through
 * MsgTypeMap.CidAware; BindingDevRsp extends it.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.util.MsgTypeMap;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgBindCidRsp extends RspMsgHeader implements MsgTypeMap.CidAware{
    @Index(5)
    public String cid;

    @Override
    public String cid() {
        return cid;
    }
}
