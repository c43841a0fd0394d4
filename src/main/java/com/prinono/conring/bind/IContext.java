/*
 * Runs the binding flow's states. It can start, stop and remove them, and it gives them a
 * key-value cache, the Android Context and the UDP client. ActionListener receives each state's
 * start, result and failure.
 */
package com.prinono.conring.bind;

import android.content.Context;

import com.prinono.conring.engine.ClientUDP;

public interface IContext {

    void start();

    void stop();

    boolean removeState(IBindState state);

    IContext getAContext();

    Object getCache(String key);

    Context getContext();

    ClientUDP getClientUdp();

    boolean isNecessary(String cid);

    interface ActionListener{
        void onDoAction(IBindState state, Object response);
        void onActionStart(IBindState state);
        void onActionFailed(IBindState state, int request);
    }
}
