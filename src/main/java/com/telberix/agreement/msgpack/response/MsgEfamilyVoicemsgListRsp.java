/*
 * Response message carrying a list of EfamilyVoicemsgData along with the inherited response
 * header, packed positionally by msgpack.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.EfamilyVoicemsgData;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgEfamilyVoicemsgListRsp extends RspMsgHeader {
    @Index(5)
    public List<EfamilyVoicemsgData> data;

    /**
     * Prints the list, then the inherited ret, msg, msgId, caller and callee, and the list's own
     * toString formats each element.
     */
    @Override
    public String toString() {
        return "MsgEfamilyVoicemsgListRsp{" +
                "data=" + data +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
