package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/**
 * 128: the cloud tells that a device's cloud-storage configuration changed; header only.
 */
@Message
public class CidPushOssConfig extends MsgHeader {
}
