/*
 * Base for idle-time callbacks that holds the given Context only through a weak reference, so a
 * handler waiting in the queue does not keep it reachable.
 */
package com.telberix.agreement.idletask;

import android.content.Context;
import android.os.MessageQueue;

import java.lang.ref.WeakReference;

/**
 * 拒绝内存泄露
 */
public abstract class BaseIdleHandler implements MessageQueue.IdleHandler {
    protected WeakReference<Context> contextRef;

    public BaseIdleHandler(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Returns null once the Context has been collected, so subclasses must check before using it.
     */
    protected Context getContext() {
        if (contextRef == null) {
            return null;
        }
        return contextRef.get();
    }
}
