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
     * Takes mMike before mSpeaker, the reverse of their wire indexes 3 and 4.
     */
    public MsgAudioControl() {
    }

    public MsgAudioControl(String callee, boolean mMike, boolean mSpeaker) {
        this.msgId = 9;
        this.callee = callee;
        this.mSpeaker = mSpeaker;
        this.mMike = mMike;
    }

}
