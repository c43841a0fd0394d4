package com.telberix.agreement.entity;

import org.msgpack.annotation.Message;

/**
 * Value of dp 519, the motion-detection area. Callers only check that it reads.
 */
@Message
public class DetectionArea {

    @Override
    public String toString() {
        return "DetectionArea{}";
    }
}
