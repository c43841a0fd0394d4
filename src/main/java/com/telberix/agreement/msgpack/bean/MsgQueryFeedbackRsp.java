package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Message;

/**
 * 17101: reply to a feedback query.
 */
@Message
public class MsgQueryFeedbackRsp extends RspMsgHeader {
}
