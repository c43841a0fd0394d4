/*
 * Maps a three-element msgpack array onto fields by position. bucket and hostname are optional, so
 * a shorter array still reads and leaves them null; type must be present.
 */
package com.telberix.agreement.entity;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

/**
 * One cloud-storage region of the 129 reply: [type, bucket, hostname].
 */
@Message
public class ClientPushOSSConfig {
    @Index(0)
    public int type;
    @Index(1)
    @Optional
    public String bucket;
    @Index(2)
    @Optional
    public String hostname;

    @Override
    public String toString() {
        return "ClientPushOSSConfig{type=" + type + ", bucket='" + bucket + "', hostname='" + hostname + "'}";
    }
}
