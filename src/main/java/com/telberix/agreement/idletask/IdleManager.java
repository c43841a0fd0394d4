/*
 * Registers idle handlers on the calling thread's message queue, so each runs when that queue has
 * no pending messages.
 */
package com.telberix.agreement.idletask;

import android.os.Looper;
import android.os.MessageQueue;

/**
 * 任务管理
 */
public class IdleManager {

    /**
     * 启动
     */
    public static void launchIdleHandler(MessageQueue.IdleHandler... handlers) {
        // Uses the queue of whichever thread calls this, not a fixed one.
        MessageQueue queue = Looper.myQueue();
        if (queue == null) {
            return;
        }
        if (handlers == null || handlers.length == 0) {
            return;
        }
        // Each handler stays registered until its queueIdle returns false.
        for (MessageQueue.IdleHandler handler : handlers) {
            queue.addIdleHandler(handler);
        }
    }
}
