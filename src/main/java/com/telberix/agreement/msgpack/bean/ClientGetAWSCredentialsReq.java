/*
 * Outgoing request built on DP.MHeader: the constructor stamps mId 16306 and draws seq from the
 * shared DP.seqGenerator, so each new request gets the next sequence number.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.dp.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ClientGetAWSCredentialsReq extends DP.MHeader {
    @Index(4)
    public int regionType;

    public ClientGetAWSCredentialsReq(int regionType){
        this.regionType = regionType;
        this.mId = 16306;
        this.seq = DP.seqGenerator.incrementAndGet();
    }
}
