/*
 * Message-pack response carrying an attribute version, an attribute URL, an md5 string and an
 * integer type at positions 5 to 8 after the inherited header.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class AttributeRsp extends BignumberRspMsgHeader{


    @Index(5)
    public String versionAttr;

    @Index(6)
    public String urlAttr;

    @Index(7)
    public String md5;

    @Index(8)
    public int type;


    @Override
    public String toString() {
        // Lists the four body fields, then the header's seq, ret, msg, msgId, caller and callee.
        return "AttributeRsp{" +
                "versionAttr='" + versionAttr + '\'' +
                ", urlAttr='" + urlAttr + '\'' +
                ", md5='" + md5 + '\'' +
                ", type=" + type +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }

}
