/*
 * Attribute request with message id 17204; the public type is the only value the caller chooses,
 * and the sequence is fixed at 0.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@ Message
public class AttributeReq extends MsgHeader {
	@Index(3)
	int ReqSeq;
	@Index(4)
	public int type;

	public AttributeReq(int type){
		msgId = 17204;
		this.type = type;
		ReqSeq = 0;
	}

}
