/*
 * Response counterpart to ClientGetAWSCredentialsReq. It is unpacked into the DP.MHeader fields
 * plus a ret code, an isSelf flag, the region type, three credential strings and an expiration
 * value.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.dp.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ClientGetAWSCredentialsRsp extends DP.MHeader {

    @Index(4)
    public int ret;
    @Index(5)
    public boolean isSelf;
    @Index(6)
    public int regionType;
    @Index(7)
    public String accessKeyId;
    @Index(8)
    public String secretAccessKey;
    @Index(9)
    public String sessionToken;
    @Index(10)
    public long expiration;

    /**
     * Prints the payload fields first and then the inherited header fields mId, caller, callee and
     * seq, with every credential string written out as held.
     */
    @Override
    public String toString() {
        return "ClientGetAWSCredentialsRsp{" +
                "ret=" + ret +
                ", isSelf=" + isSelf +
                ", regionType=" + regionType +
                ", accessKeyId='" + accessKeyId + '\'' +
                ", secretAccessKey='" + secretAccessKey + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", expiration=" + expiration +
                ", mId=" + mId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                ", seq=" + seq +
                '}';
    }
}
