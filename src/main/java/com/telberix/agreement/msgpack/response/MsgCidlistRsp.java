/*
 * Message-pack response on RspMsgHeader, also Java-serializable, carrying an integer vid at
 * position 5 and a list of MsgSceneDataOld at position 6.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.MsgSceneDataOld;

import java.io.Serializable;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidlistRsp extends RspMsgHeader implements Serializable {

    @Index(5)
    public int vid;

    @Index(6)
    public List<MsgSceneDataOld> data;

    @Override
    public String toString() {
        // Prints vid and the list, labelled dateList, without any header fields.
        return "MsgCidlistRsp{" +
                "vid=" + vid +
                ", dateList=" + data +
                '}';
    }
}
