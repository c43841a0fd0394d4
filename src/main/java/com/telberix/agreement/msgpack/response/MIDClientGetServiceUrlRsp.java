/*
 * Message-pack response built on DP.MHeader, with a result code at position 4 and a url, a country
 * code and a modify count at positions 5 to 7.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.dp.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

/**
 * 客户端获取服务器url
 */
@Message
public class MIDClientGetServiceUrlRsp extends DP.MHeader {
    @Index(4)
    public int ret;//0成功， 1失败，返回错误错误信息,2 = 该用户无法修改三次和以上就不能修改了，
    /**
     * These three optional fields may be absent from the payload; they then keep null or 0 after
     * decoding.
     */
    @Index(5)
    @Optional
    public String url;
    @Index(6)
    @Optional
    public String countryCode;
    @Index(7)
    @Optional
    public int modifyTimes;

    @Override
    public String toString() {
        return
                "ServiceUrl{"+
               "ret=" + ret + ", " +
                "url='" + url + "', " +
                "countryCode='" + countryCode + "', " +
                "modifyTimes=" + modifyTimes +
                "}";
    }

}
