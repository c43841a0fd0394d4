/*
 * Builds request bodies for the msgpack protocol: each static factory constructs a bean and fills
 * in the fields the caller supplies, with no state shared between calls.
 */
package com.prinono.conring.engine;

import com.telberix.agreement.msgpack.bean.MsgClientPost;
import com.telberix.agreement.msgpack.bean.MsgStatusSdcardToCid;
import com.telberix.agreement.msgpack.request.MsgUnbindCidReq;

import java.util.List;

public class RequestMessage {

    /**
     * The bean is constructed with two empty strings, then the cid is assigned directly to its
     * public field.
     */
    public static MsgUnbindCidReq getMsgUnbindCidReq(String cid) {
        MsgUnbindCidReq messageBody = new MsgUnbindCidReq("", "");
        messageBody.cid = cid;
        return messageBody;
    }

    public static MsgStatusSdcardToCid getDeviceInfo(String cid) {
        MsgStatusSdcardToCid messageBody = new MsgStatusSdcardToCid("", cid);
        messageBody.cid = cid;
        return messageBody;
    }

    /**
     * Only wifissid goes through the constructor; postType and the list of cids are assigned to
     * public fields afterwards.
     */
    public static MsgClientPost getMsgClientPost(String wifissid, int postType, List<String> confrontationCid) {
        MsgClientPost body = new MsgClientPost(wifissid);
        body.postType = postType;
        body.array = confrontationCid;
        return body;
    }
}
