package com.telberix.agreement.msgpack.bean;

import java.io.Serializable;

import org.msgpack.annotation.Message;

/**
 * Element of a list reply; no caller reads its fields, so they are skipped when read.
 */
@Message
public class EfamilyData implements Serializable {
}
