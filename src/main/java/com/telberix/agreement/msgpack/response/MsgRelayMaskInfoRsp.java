/*
 * Message carrying a list of Integer mask values on the plain MsgHeader, packed by msgpack and
 * marked Serializable.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.MsgHeader;

import java.io.Serializable;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgRelayMaskInfoRsp extends MsgHeader implements Serializable{

    /**
     * Packed at position 3, and since the list holds boxed Integer elements, they can be null.
     */
    @Index(3)
    public List<Integer> mask_list;

    @Override
    public String toString() {
        return "MsgRelayMaskInfoRsp{" +
                "mask_list=" + mask_list +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
