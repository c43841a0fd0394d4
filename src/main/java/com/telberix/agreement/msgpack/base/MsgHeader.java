/*
 * Base msgpack header that every message here extends, with msgId, caller, and callee at wire
 * indexes 0, 1, and 2. Subclasses continue at index 3. A static session string is copied into
 * caller when each header is built. toBytes serializes the whole object through MessagePack.
 */
package com.telberix.agreement.msgpack.base;

import android.content.Context;
import android.util.Log;

import com.ys.module.log.LogUtils;

import java.io.IOException;
import java.io.Serializable;

import org.msgpack.MessagePack;
import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgHeader implements Serializable {


    /**
     * Shared by all headers in the process; changing it affects only headers built afterwards,
     * because caller is copied at construction.
     */
    @Ignore
    protected  static String session = "";

    @Ignore
    public static void setSession(String session){
        Log.e("JniPlay", "setSession:" + session);
        MsgHeader.session = session;
    }

    @Index(1)public String caller;
    @Index(2)public String callee;
    /**
     * The Index values, not field order, set the wire layout, so msgId is written first even
     * though it is declared last.
     */
    @Index(0)public int msgId;

    public MsgHeader() {
        // -1 marks a header whose subclass or caller has not yet set a real id.
        this.msgId = -1;
        caller = session;
        callee = "";
    }

    @Ignore
    public byte[] toBytes() {
        MessagePack messagePack = new MessagePack();
        try {
            // A new MessagePack is created on each call, and the object's runtime class decides
            // which fields are written.
            return messagePack.write(this);
        } catch (IOException e) {
            LogUtils.e("MsgHeader::" + e.toString());
        }
        // Reached only after an IOException, so callers must handle a null result.
        return null;
    }

    @Override
    @Ignore
    public String toString() {
        return "MsgHeader{" +
                "msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }

    @Ignore
    public Object fromBytes(byte[] bytes, Context context){
        new MessagePack();
        return null;
    }
}
