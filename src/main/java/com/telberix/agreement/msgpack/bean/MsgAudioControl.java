/*
 * MsgHeader message with speaker and mike flags at indexes 3 and 4.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgAudioControl extends MsgHeader {
    @Index(3)
    public boolean mSpeaker;
    @Index(4)
    public boolean mMike;

    /**
     * Empty constructor lets msgpack create instances when unpacking; msgId is not assigned here.
     */
    public MsgAudioControl() {
    }

    /**
     * Builds an outgoing message with msgId 9 aimed at callee, leaving caller unset.
     */
    public MsgAudioControl(String callee, boolean mSpeaker, boolean mMike) {
        this.msgId = 9;
        this.callee = callee;
        this.mSpeaker = mSpeaker;
        this.mMike = mMike;
    }

}
