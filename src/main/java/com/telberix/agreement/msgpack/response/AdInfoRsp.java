/*
 * Message-pack response carrying ad data: an end time and two picture URLs, held at array
 * positions 5 to 7 after the inherited header.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 广告信息
 */
@Message
public class AdInfoRsp extends BignumberRspMsgHeader {

    @Index(5)
    public long endTime;

    @Index(6)
    public String picUrl;

    @Index(7)
    public String picHrefUrl;

}
