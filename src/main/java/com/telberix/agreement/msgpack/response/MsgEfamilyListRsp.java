/*
 * Response message carrying three lists of EfamilyData along with the inherited response header,
 * packed positionally by msgpack and also marked Serializable for Java serialization.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.EfamilyData;

import java.io.Serializable;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgEfamilyListRsp extends RspMsgHeader implements Serializable {
    /**
     * Positions 5, 6 and 7 hold data, data1 and data2 in that order, so renumbering any of them
     * changes the wire layout.
     */
    @Index(5)
    public List<EfamilyData> data;
    @Index(6)
    public List<EfamilyData> data1;
    @Index(7)
    public List<EfamilyData> data2;
    @Override
    public String toString() {
        return "MsgEfamilyListRsp{" +
                "data=" + data +
                ", data1=" + data1 +
                ", data2=" + data2 +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
