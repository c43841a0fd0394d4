/*
 * One step of a binding flow. It is bound to a context, started with optional arguments and
 * stopped, and it also listens for UDP events.
 */
package com.prinono.conring.bind;

import com.prinono.conring.engine.ClientUDP;

/**
 * 绑定状态接口
 */
public interface IBindState<T> extends ClientUDP.IUdpListener {
    String TAG = "IBindState";

    /**
     * 设置对象
     * @param client
     */
    void setAContext(AContext client);


    void startAction(Object... object);

    void stopAction() throws Exception;

}
