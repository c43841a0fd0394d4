/*
 * Request on DP.MHeader wrapping a message type id and raw request bytes. The constructor keeps
 * the given array reference and, unlike ClientGetAWSCredentialsReq, assigns neither mId nor seq.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.dp.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class GetMIDDataReq extends DP.MHeader {
    @Index(4)
    public int msgTypeId;
    @Index(5)
    public byte[] rawReqBytes;

    public GetMIDDataReq(int msgTypeId, byte[] rawReqBytes) {
        this.msgTypeId = msgTypeId;
        this.rawReqBytes = rawReqBytes;
    }
}
