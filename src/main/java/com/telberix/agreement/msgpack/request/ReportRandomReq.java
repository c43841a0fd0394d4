/*
 * Reports a random token for a cid under msgId 16222; the constructor builds the token once from
 * the clock and the stored session id.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ReportRandomReq extends MsgHeader {
    public ReportRandomReq(String cid) {
        this.msgId = 16222;
        // Current time in milliseconds as decimal text, with the session id appended: time 123 and
        // session "s" give "123s", and a null session id appends the text "null".
        this.random = String.valueOf(System.currentTimeMillis());
        this.random += PreferenceUtil.getSessionId(ContextUtils.getContext());
        this.cid = cid;
    }

    @Index(3)
    public int seq;

    @Index(4)
    public String random;

    @Index(5)
    public String cid;
}
