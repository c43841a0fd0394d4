package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDevGYROCfgSet extends MsgHeader {
    /**
     * Request id 1114, distinct from the 1117 that the replies carry.
     */
    public MsgDevGYROCfgSet() {
        msgId = 1114;
    }

    /**
     * Indexes start at 3, after MsgHeader; key decides how mode is read.
     */
    @Index(3)
    public String key;//设置配置 gdPtz ； soul； open； round； tly
    @Index(4)
    public String mode;//gdPtz json string true  false   soul json string 0-100 open string true false round json string  "videoWidth":1280,"videoHeight":720,"nx":640,"ny":360,"nr":200  tly json string "minFov":900,"maxFov":1400
}
