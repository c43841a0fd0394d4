/*
 * Stand-in for a camera in set-up mode (the hotspot side of a real camera), which no registry
 * serves. A UDP responder on port 10008 that speaks ClientUDP's byte layout: it answers PING with
 * PONG and F_PING with F_PONG (its cid, mac, os, net), lists the networks it sees, and takes the
 * server (SERVER) and home Wi-Fi (SET_WIFI, answered by SET_WIFI_RSP). Once it has both it "joins"
 * the Wi-Fi and tells the stand-in cloud, over TCP framed as the cloud frames it, that it is online
 * for binding: [CAMERA_ONLINE, cid, mac, os]. A camera that reads the phone's QR code
 * ({"S":ssid,"P":pwd,"C":random}) reports [CAMERA_QR, cid, random, mac, os] instead.
 * The listen address is a setting: default 0.0.0.0 (any, so broadcasts arrive); runs give 127.0.0.1.
 */
package standin.camera;

import com.prinono.conring.engine.ClientUDP;

import org.json.JSONObject;
import org.msgpack.MessagePack;
import org.msgpack.packer.BufferPacker;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class CameraStandIn {
    /** Messages from a camera to the stand-in cloud (not app messages). */
    public static final int CAMERA_ONLINE = -1001;
    public static final int CAMERA_QR = -1002;
    public static final String DEFAULT_ADDR = "0.0.0.0";

    public final String cid;
    public String mac = "AA:BB:CC:00:11:22";
    public String version = "1.0.0";
    public int os = 15;
    /** 1: Wi-Fi camera; 2: a cellular one (skips the Wi-Fi form). */
    public int net = 1;
    public String[] seenNetworks = {"HomeNet"};

    public volatile String ssid = "";
    public volatile String pwd = "";
    public volatile String serverIp = "";
    public volatile String serverPort = "";
    private volatile boolean online;

    private DatagramSocket socket;

    public CameraStandIn(String cid) {
        this.cid = cid;
    }

    /** Starts answering on addr:port (addr null means the default). Returns this. */
    public CameraStandIn start(String addr, int port) throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(addr == null ? DEFAULT_ADDR : addr), port));
        Thread t = new Thread(this::loop, "camera-" + cid);
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        if (socket != null) socket.close();
    }

    public boolean isOnline() {
        return online;
    }

    private void loop() {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                byte[] data = new byte[p.getLength()];
                System.arraycopy(p.getData(), 0, data, 0, data.length);
                answer(data, p.getSocketAddress());
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                System.out.println("camera: bad packet: " + e);
            }
        }
    }

    private boolean forMe(String to) {
        return to == null || to.isEmpty() || cid.endsWith(to);
    }

    private void answer(byte[] data, SocketAddress from) throws IOException {
        ClientUDP.JFGCFG_HEADER h = new ClientUDP.JFGCFG_HEADER(data);
        if (!forMe(h.mCid)) return;
        switch (h.mMsgid) {
            case ClientUDP.MSG_PING:
                send(new ClientUDP.JFG_PONG(cid, net), from);
                break;
            case ClientUDP.MSG_F_PING: {
                ClientUDP.JFG_F_PONG f = new ClientUDP.JFG_F_PONG(ClientUDP.MSG_F_PONG, cid, mac, version, "127.0.0.1", ClientUDP.PORT);
                f.os = os;
                f.net = net;
                send(f, from);
                break;
            }
            case ClientUDP.MSG_SCAN_WIFI_REQ:
                for (int i = 0; i < seenNetworks.length; i++) {
                    send(new ClientUDP.JFG_SCAN_WIFI_RSP(cid, seenNetworks[i], (short) (-40 - i * 10), (short) 1), from);
                }
                break;
            case ClientUDP.MSG_SERVER: {
                ClientUDP.JFG_SERVER s = new ClientUDP.JFG_SERVER(data);
                serverIp = s.mIp;
                serverPort = s.mPort;
                System.out.println("camera " + cid + ": server " + serverIp + ":" + serverPort);
                break;
            }
            case ClientUDP.MSG_SET_WIFI: {
                ClientUDP.JFG_SET_WIFI w = new ClientUDP.JFG_SET_WIFI(data);
                send(new ClientUDP.JFG_SET_WIFI_RSP(cid, 0), from);
                if (w.mSSID.isEmpty() && net != 2) break;
                ssid = w.mSSID;
                pwd = w.mPwd;
                System.out.println("camera " + cid + ": wifi " + ssid);
                goOnline();
                break;
            }
            default:
                break;
        }
    }

    private void send(ClientUDP.JFGCFG_HEADER msg, SocketAddress to) throws IOException {
        byte[] b = msg.getBytes();
        socket.send(new DatagramPacket(b, b.length, to));
    }

    /** With Wi-Fi and server known, tells the cloud once that this camera is online. */
    private synchronized void goOnline() {
        if (online || serverIp.isEmpty()) return;
        try {
            tellCloud(CAMERA_ONLINE, cid, mac, os);
            online = true;
        } catch (IOException e) {
            System.out.println("camera " + cid + ": cloud unreachable: " + e);
        }
    }

    /**
     * Reads the QR code the phone shows and reports its token to the cloud at the given server
     * (a camera set up by QR has no SERVER message).
     */
    public void readQr(String payload, String cloudIp, int cloudPort) throws Exception {
        JSONObject json = new JSONObject(payload);
        ssid = json.optString("S");
        pwd = json.optString("P");
        serverIp = cloudIp;
        serverPort = String.valueOf(cloudPort);
        tellCloud(CAMERA_QR, cid, json.getString("C"), mac, os);
        online = true;
    }

    private void tellCloud(Object... elements) throws IOException {
        MessagePack msgpack = new MessagePack();
        BufferPacker packer = msgpack.createBufferPacker();
        packer.writeArrayBegin(elements.length);
        for (Object o : elements) {
            if (o instanceof Integer) packer.write((int) (Integer) o);
            else packer.write(String.valueOf(o));
        }
        packer.writeArrayEnd();
        byte[] bytes = packer.toByteArray();
        try (Socket s = new Socket(serverIp, Integer.parseInt(serverPort))) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
            Thread.sleep(200);
        } catch (InterruptedException ignored) {
        }
    }

    /** Runs one camera alone: CameraStandIn cid [addr [port]]. */
    public static void main(String[] args) throws Exception {
        CameraStandIn cam = new CameraStandIn(args[0]).start(args.length > 1 ? args[1] : DEFAULT_ADDR,
                args.length > 2 ? Integer.parseInt(args[2]) : ClientUDP.PORT);
        System.out.println("camera " + cam.cid + ": set-up mode, udp " + ClientUDP.PORT);
        Thread.currentThread().join();
    }
}
