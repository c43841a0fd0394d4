/*
 * Version query on DP.MHeader with mId 16220; it has no body fields and is addressed only by
 * callee and caller.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.dp.DP;

import org.msgpack.annotation.Message;

/**
 * 查询网关版本号
 */
@Message
public class CheckCidVersionReq extends DP.MHeader {
    public CheckCidVersionReq(String callee, String caller) {
        mId = 16220;
        this.callee = callee;
        this.caller = caller;
    }
}
