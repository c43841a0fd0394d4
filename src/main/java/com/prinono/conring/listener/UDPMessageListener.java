package com.prinono.conring.listener;

import com.prinono.conring.engine.ClientUDP;

/**
 * Typed replies from a camera in set-up mode, dispatched by ClientUDP.
 */
public interface UDPMessageListener {
    void JfgMsgPong(ClientUDP.JFG_PONG pong);

    void JfgMsgFPong(ClientUDP.JFG_F_PONG fpong);

    void JfgMsgFAck(ClientUDP.JFG_F_ACK f_ack);

    void JfgMsgBellPress(ClientUDP.JFG_DOORBELL_PRESS msg);

    void JfgMsgSetWifiRsp(ClientUDP.JFG_RESPONSE responseMsg);
}
