/*
 * Callback that receives each captured frame as raw bytes.
 */
package com.telberix.agreement.listener;

public interface CaptureListener {
    void onFrame(byte[] data);
}
