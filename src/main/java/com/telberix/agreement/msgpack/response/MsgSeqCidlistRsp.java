/*
 * Response message carrying an int vid and a list of MsgSceneData that extends
 * BignumberRspMsgHeader, packed at positions 5 and 6.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.bean.MsgSceneData;

import java.io.Serializable;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSeqCidlistRsp extends BignumberRspMsgHeader implements Serializable {

    @Index(5)
    public int vid;
    @Index(6)
    public List<MsgSceneData> data;

    /**
     * Prints only vid and the list, leaving out every inherited header field.
     */
    @Override
    public String toString() {
        return "MsgCidlistRsp{" + "vid=" + vid + ", dateList=" + data + "}";
    }
}
