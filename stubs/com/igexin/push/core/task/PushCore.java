/*
 * Stands in for com.igexin.push.core.task.PushCore of the Getui push SDK, which no registry here
 * serves: hands out this install's client id (the token) and passes each payload a PushTask
 * processes to the receiver set with setReceiver, as the SDK passes messages to the app.
 */
package com.igexin.push.core.task;

import java.util.UUID;

public class PushCore {
    public interface Receiver {
        void onReceiveClientId(String clientId);

        void onReceiveMessageData(byte[] payload);
    }

    private static PushCore instance;
    private static volatile Receiver receiver;
    private final String clientId = "gt" + UUID.randomUUID().toString().replace("-", "");

    public static synchronized PushCore getInstance() {
        if (instance == null) {
            instance = new PushCore();
        }
        return instance;
    }

    public static void setReceiver(Receiver r) {
        receiver = r;
        if (r != null) {
            r.onReceiveClientId(getInstance().clientId);
        }
    }

    public static void process(Object data) {
        Receiver r = receiver;
        if (r != null && data instanceof byte[]) {
            r.onReceiveMessageData((byte[]) data);
        }
    }
}
