/*
 * Annotation holding a message id, which defaults to 0 when omitted.
 */
package com.telberix.agreement.msgpack.util;

public @interface MsgpackConverter {
    int msgId() default 0;
}
