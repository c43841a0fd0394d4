package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Message;

/**
 * 1072 / 1074: reply header of the e-family alarm get and set.
 */
@Message
public class MsgEfamlGetSetAlarmParent extends RspMsgHeader {
}
