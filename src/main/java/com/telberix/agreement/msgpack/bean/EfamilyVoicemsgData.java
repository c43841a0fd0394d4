/*
 * Msgpack record for a voice message entry; unlike CallListData its timeBegin is an int, and the
 * class is not Serializable. toString prints all four fields.
 */
package com.telberix.agreement.msgpack.bean;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class EfamilyVoicemsgData {
    @Index(0)
	public int timeBegin;
    @Index(1)
	public int timeDuration;
    @Index(2)
	public int isRead;
    @Index(3)
	public String url;

	@Override
	public String toString() {
		return "EfamilyVoicemsgData{" +
				"timeBegin=" + timeBegin +
				", timeDuration=" + timeDuration +
				", isRead=" + isRead +
				", url='" + url + '\'' +
				'}';
	}
}
