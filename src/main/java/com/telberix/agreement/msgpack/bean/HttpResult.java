/*
 * Msgpack result with a ret code, a requestId and a result string; toString labels the result
 * field as cidDataCompat.
 */
package com.telberix.agreement.msgpack.bean;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class HttpResult {
    @Index(0)
    public int ret;
    @Index(1)
    public int requestId;
    @Index(2)
    public String result;

    @Override
    public String toString() {
        return "ret: " + ret + "; requestId: " + requestId + "; cidDataCompat: " + result;
    }
}
