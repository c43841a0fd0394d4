/*
 * Upgrade notice that pairs an is_upgrade flag with a url at positions 3 and 4, and defines no
 * toString.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message public class MsgSyncUrl extends MsgHeader {
    @Index(3)
    public int is_upgrade ;    		//1升级,0不升级
    @Index(4)
    public String url;
}
