package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/**
 * 1094: a server notice that carries only the header.
 */
@Message
public class MsgClientPushSimpleNotice extends MsgHeader {
}
