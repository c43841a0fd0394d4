/*
 * Callback receiving a message id, a result code and an extras string.
 */
package com.prinono.conring.websupport;

public interface SupportCallback  {

    void onMessageBack(int msgId, int result, String extras);
}
