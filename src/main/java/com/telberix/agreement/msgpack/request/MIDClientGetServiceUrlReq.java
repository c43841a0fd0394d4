/*
 * Service address request on DP.MHeader with mId 16324; the account, password, country code and
 * flag are public fields set after construction.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.dp.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 中心请求用户所在服务的请求
 */
@Message
public class MIDClientGetServiceUrlReq extends DP.MHeader {
    @Index(4)
    public String account;

    @Index(5)
    public String password;

    @Index(6)
    public String countryCode;

    @Index(7)
    public int flag;

    public MIDClientGetServiceUrlReq() {
        mId = 16324;
    }
}
