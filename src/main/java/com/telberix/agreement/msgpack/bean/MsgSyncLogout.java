/*
 * Notice of a logout that is synced across terminals, decoded by fromBytes for message id 1009.
 * The trigger's id is read as an int at position 3.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSyncLogout extends MsgHeader {
    @Index(3)
    public int trigger_id ; //触发者member_uuid

    @Override
    public String toString()
    {
        return "MsgSyncLogout{" +
                "trigger_id=" + trigger_id +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
