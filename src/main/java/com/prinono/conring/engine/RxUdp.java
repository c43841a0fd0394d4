/*
 * Sends UDP datagrams to the broadcast address through a lazily created singleton and exposes the
 * results as RxJava streams. send wraps one transmission in an Observable that runs on the IO
 * scheduler. The ping variants chain that send to RxBus streams of the matching pong type, so pong
 * objects reach the subscriber only through RxBus.
 */
package com.prinono.conring.engine;

import com.telberix.agreement.rxUtils.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class RxUdp {

    public static final String INETADDRESS = "255.255.255.255";

    private static RxUdp instance;

    /**
     * Synchronized so that concurrent first calls share a single instance.
     */
    public static synchronized RxUdp get() {
        if (instance == null) {
            instance = new RxUdp();
        }
        return instance;
    }

    private static final int PORT = 10008;
    private static final int BINDADDR = 10009;

    private DatagramSocket socket;

    private InetAddress address;

    /**
     * The target address is resolved once, here. If both the broadcast lookup and the local-host
     * fallback fail, address stays null.
     */
    private RxUdp() {
        try {
            address = InetAddress.getByName("255.255.255.255");
        } catch (Exception e) {
            e.printStackTrace();
            // broadcast address not resolvable, fall back to the local host
            try {
                address = InetAddress.getLocalHost();
            } catch (UnknownHostException e1) {
            }
        }
    }

    /**
     * Nothing is sent until something subscribes, and each subscriber triggers its own
     * transmission to PORT before receiving the value 1.
     */
    public Observable<Object> send(byte[] data) {
        return Observable.just(data)
                .subscribeOn(Schedulers.io())
                .map(new Function<byte[], Object>() {
                    @Override
                    public Integer apply(byte[] bytes) throws Exception {
                        ClientUDP.getInstance().send(bytes, address, PORT, 3);
                        return 1;
                    }
                });
    }

    /**
     * The bus stream is subscribed only after the send emits. It carries every JFG_PONG posted to
     * RxBus, not only replies to this datagram.
     */
    public Observable<ClientUDP.JFG_PONG> sendPing(byte[] data) {
        return send(data).flatMap(new Function<Object, ObservableSource<ClientUDP.JFG_PONG>>() {
            @Override
            public ObservableSource<ClientUDP.JFG_PONG> apply(Object integer) throws Exception {
                return RxBus.get().toObservable(ClientUDP.JFG_PONG.class);
            }
        });
    }

    /**
     * This is the same chain as sendPing, but it listens for JFG_F_PONG events.
     */
    public Observable<ClientUDP.JFG_F_PONG> sendFPing(byte[] data) {
        return send(data).flatMap(new Function<Object, ObservableSource<ClientUDP.JFG_F_PONG>>() {
            @Override
            public ObservableSource<ClientUDP.JFG_F_PONG> apply(Object integer) throws Exception {
                return RxBus.get().toObservable(ClientUDP.JFG_F_PONG.class);
            }
        });
    }
}
