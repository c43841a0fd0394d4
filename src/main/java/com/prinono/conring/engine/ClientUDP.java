/*
 * Singleton that builds the set-up protocol messages, sends them from one shared socket and hands
 * replies to three listener lists. The first send or listener registration opens the socket and
 * starts a daemon thread. That thread copies each datagram and posts it to the main thread. There,
 * dispatch parses the header, feeds the header and raw listeners, and then builds a typed message
 * for PONG, F_PONG, F_ACK, DOORBELL_PRESS or SET_WIFI_RSP. Each message type is a nested class
 * whose read/write overrides extend the header's, so parsing from bytes and getBytes both run
 * through the same chain. closeSocket ends the receiver, and the next send or registration opens a
 * fresh socket and thread.
 */
package com.prinono.conring.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.telberix.agreement.rxUtils.RxBus;
import com.telberix.agreement.utils.ContextUtils;
import com.prinono.conring.listener.UDPMessageListener;
import com.ys.module.log.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UDP client for a camera in set-up mode (port 10008). Every message is big-endian:
 * a header of u16 msgId and a string cid, then the body of its type. A string is a u16 byte
 * count followed by UTF-8 bytes. Bodies:
 * PING 0, F_PING 4109, SCAN_WIFI_REQ 2: none;
 * PONG 1: i32 net;
 * SCAN_WIFI_RSP 3: str ssid, i16 rssi, i16 security;
 * SET_WIFI 4: i16 security, str ssid, str pwd;
 * SET_WIFI_RSP 5, RESPONSE 7, F_ACK 4111: i32 ret;
 * SERVER 6: str ip, str port;
 * DOORBELL_PRESS 8: i64 time;
 * SET_MOUNT_MODE 9: u8 mode;
 * SET_STREAM_MODE 10: i32 mode;
 * F_PONG 4110: str mac, str version, str ip, i32 port, i32 os, i32 net.
 * The broadcast address is the setting KEY_BROADCAST_ADDR (default 255.255.255.255). Listeners
 * hear each received message on the main thread.
 * Subclasses that parse bytes leave their fields without initialisers, which would run after
 * the parse in the super constructor.
 */
public class ClientUDP {
    /**
     * PORT is where the camera listens. LOCAL_PORT is tried first for the app's own socket; if it
     * is taken, openSocket falls back to a port chosen by the system.
     */
    public static final int PORT = 10008;
    public static final int LOCAL_PORT = 10009;
    /**
     * The setting is read again on every send, so a changed address applies to the next message
     * without reopening the socket.
     */
    public static final String PREFS = "client_udp";
    public static final String KEY_BROADCAST_ADDR = "broadcast_addr";
    public static final String BROADCAST = "255.255.255.255";

    /**
     * These ids are written as the first u16 of each message, and dispatch switches on them. The
     * F_ ids 4109 to 4111 need the full short: 4109 is written as bytes 10 0D.
     */
    public static final short MSG_PING = 0, MSG_PONG = 1, MSG_SCAN_WIFI_REQ = 2, MSG_SCAN_WIFI_RSP = 3,
            MSG_SET_WIFI = 4, MSG_SET_WIFI_RSP = 5, MSG_SERVER = 6, MSG_RESPONSE = 7, MSG_DOORBELL_PRESS = 8,
            MSG_SET_MOUNT_MODE = 9, MSG_SET_STREAM_MODE = 10, MSG_F_PING = 4109, MSG_F_PONG = 4110, MSG_F_ACK = 4111;

    /**
     * Created lazily, so the whole process shares one socket and one set of listener lists.
     */
    private static ClientUDP instance;

    /**
     * A null or closed socket makes the next openSocket create a new one. It is only read or
     * written inside the synchronized openSocket and closeSocket.
     */
    private DatagramSocket socket;
    /**
     * Each socket gets its own reader thread, which ends by itself once that socket is closed.
     */
    private Thread receiver;
    /**
     * Stamped into the header of every message built by sendPing, sendFPing, toSendWifi and
     * sendServer; setCid keeps it non-null.
     */
    private String cid = "";
    private boolean loop = true;
    /**
     * Copy-on-write lists let listeners register from any thread and remove themselves during
     * dispatch without breaking the loop that is running.
     */
    private final List<IUdpListener> udpListeners = new CopyOnWriteArrayList<>();
    private final List<UDPMessageListener> msgListeners = new CopyOnWriteArrayList<>();
    private final List<RawDataListener> rawListeners = new CopyOnWriteArrayList<>();
    /**
     * receive posts each datagram here, so dispatch and every listener callback run on the main
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads racing on the first call still get the same instance.
     */
    public static synchronized ClientUDP getInstance() {
        if (instance == null) {
            instance = new ClientUDP();
        }
        return instance;
    }

    public void setCid(String cid) {
        // A null cid is stored as "" so the header always has a string to write.
        this.cid = cid == null ? "" : cid;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Header-only message. With cid "ab" it is 6 bytes: 00 00 (id 0), 00 02 (length), 61 62.
     */
    public void sendPing() {
        sendBroadcast(new JFG_PING(cid).getBytes());
    }

    public void sendFPing() {
        sendBroadcast(new JFG_F_PING(cid).getBytes());
    }

    /**
     * The body goes out as security, then ssid, then pwd, and it is sent once.
     */
    public void toSendWifi(short security, String ssid, String pwd) {
        sendBroadcast(new JFG_SET_WIFI(cid, security, ssid, pwd).getBytes());
    }

    public void sendServer(String ip, String port) {
        sendBroadcast(new JFG_SERVER(cid, ip, port).getBytes());
    }

    /**
     * Each helper sends once. send then swaps this literal address for the stored one. A failure
     * to resolve the address is logged and not thrown.
     */
    private void sendBroadcast(byte[] data) {
        try {
            send(data, InetAddress.getByName(BROADCAST), PORT, 1);
        } catch (IOException e) {
            LogUtils.e("ClientUDP: " + e.getMessage());
        }
    }

    /**
     * Sends data repeat times; the broadcast address is replaced by the setting.
     */
    public void send(byte[] data, InetAddress to, int port, int repeat) {
        try {
            // Opening the socket here means the first send also starts the receiver, so replies to
            // this very message can be heard.
            DatagramSocket s = openSocket();
            // Only the literal all-ones address is replaced; any other address, including a
            // unicast one, is used as given.
            if (BROADCAST.equals(to.getHostAddress())) {
                to = InetAddress.getByName(broadcastAddress());
            }
            // Math.max makes a repeat of 0 or less still send once, while repeat 3 sends the same
            // datagram three times. An IOException on any pass stops the remaining passes.
            for (int i = 0; i < Math.max(1, repeat); i++) {
                s.send(new DatagramPacket(data, data.length, to, port));
            }
        } catch (IOException e) {
            LogUtils.e("ClientUDP send: " + e.getMessage());
        }
    }

    /**
     * Falls back to the literal broadcast when no Context is available or the key is not set.
     */
    private static String broadcastAddress() {
        Context ctx = ContextUtils.getContext();
        if (ctx == null) {
            return BROADCAST;
        }
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getString(KEY_BROADCAST_ADDR, BROADCAST);
    }

    private synchronized DatagramSocket openSocket() throws IOException {
        if (socket != null && !socket.isClosed()) {
            return socket;
        }
        // The socket is created unbound because SO_REUSEADDR only takes effect when it is set
        // before bind.
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        try {
            // If 10009 is in use, port 0 lets the system pick any free port, and replies must then
            // be addressed to that port.
            s.bind(new InetSocketAddress(LOCAL_PORT));
        } catch (IOException e) {
            s.bind(new InetSocketAddress(0));
        }
        // Sending to a broadcast address fails unless this option is set.
        s.setBroadcast(true);
        socket = s;
        // The thread gets the local s and not the field, so it keeps checking its own socket and
        // exits once that one is closed, even after a new socket has replaced it. It is a daemon,
        // so it never keeps the process alive.
        receiver = new Thread(() -> receive(s), "client_udp");
        receiver.setDaemon(true);
        receiver.start();
        return s;
    }

    /**
     * Closing makes the thread's blocked receive throw. The thread then sees isClosed and leaves
     * quietly. Setting the field to null lets the next openSocket start over.
     */
    public synchronized void closeSocket() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void receive(DatagramSocket s) {
        // One buffer serves every packet, and a datagram longer than 2048 bytes is cut to that
        // length.
        byte[] buf = new byte[2048];
        while (!s.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                // The copy is needed because the next receive overwrites buf before the main
                // thread gets round to dispatch.
                byte[] data = new byte[p.getLength()];
                System.arraycopy(p.getData(), p.getOffset(), data, 0, data.length);
                // An exception from parsing or from a listener is caught here and logged, rather
                // than escaping on the main thread.
                main.post(() -> {
                    try {
                        dispatch(data);
                    } catch (Exception e) {
                        LogUtils.e("ClientUDP dispatch: " + e.getMessage());
                    }
                });
            } catch (Exception e) {
                // Once the socket is closed the exception is the expected way out of the loop, so
                // it is not logged.
                if (!s.isClosed()) {
                    LogUtils.e("ClientUDP receive: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Order of calls: header listeners, then raw listeners, then typed listeners, each list in
     * registration order. If parsing the header fails, the fields keep their defaults: empty data
     * gives msgId 0 and cid null, and msgId 0 falls to the default case.
     */
    private void dispatch(byte[] data) throws IOException {
        JFGCFG_HEADER header = new JFGCFG_HEADER(data);
        LogUtils.d("ClientUDP recv " + header);
        for (IUdpListener l : udpListeners) {
            l.onPong(header, data);
        }
        for (RawDataListener l : rawListeners) {
            l.onData(header, data);
        }
        // Only five ids get typed objects; others such as SCAN_WIFI_RSP and RESPONSE reach only
        // the header and raw listeners. Only PONG and F_PONG are also posted on RxBus.
        switch (header.mMsgid) {
            case MSG_PONG:
                JFG_PONG pong = new JFG_PONG(data);
                for (UDPMessageListener l : msgListeners) {
                    l.JfgMsgPong(pong);
                }
                RxBus.get().send(pong);
                break;
            case MSG_F_PONG:
                JFG_F_PONG fpong = new JFG_F_PONG(data);
                for (UDPMessageListener l : msgListeners) {
                    l.JfgMsgFPong(fpong);
                }
                RxBus.get().send(fpong);
                break;
            case MSG_F_ACK:
                JFG_F_ACK ack = new JFG_F_ACK(data);
                for (UDPMessageListener l : msgListeners) {
                    l.JfgMsgFAck(ack);
                }
                break;
            case MSG_DOORBELL_PRESS:
                JFG_DOORBELL_PRESS press = new JFG_DOORBELL_PRESS(data);
                for (UDPMessageListener l : msgListeners) {
                    l.JfgMsgBellPress(press);
                }
                break;
            // Parsed as the base JFG_RESPONSE because the body is the same, so listeners receive a
            // JFG_RESPONSE and not a JFG_SET_WIFI_RSP.
            case MSG_SET_WIFI_RSP:
                JFG_RESPONSE rsp = new JFG_RESPONSE(data);
                for (UDPMessageListener l : msgListeners) {
                    l.JfgMsgSetWifiRsp(rsp);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null or already registered listener is ignored, but the socket is opened either way, so
     * registering alone starts listening before anything is sent.
     */
    public void addIUdpListener(IUdpListener l) {
        if (l != null && !udpListeners.contains(l)) {
            udpListeners.add(l);
        }
        openQuietly();
    }

    /**
     * Removing a listener never closes the socket; it stays open with no listeners until
     * closeSocket.
     */
    public void removeIUdpListener(IUdpListener l) {
        udpListeners.remove(l);
    }

    public void addUDPMsgListener(UDPMessageListener l) {
        if (l != null && !msgListeners.contains(l)) {
            msgListeners.add(l);
        }
        openQuietly();
    }

    public void removeUDPMsgListener(UDPMessageListener l) {
        msgListeners.remove(l);
    }

    public void addRawDataListenerList(RawDataListener l) {
        if (l != null && !rawListeners.contains(l)) {
            rawListeners.add(l);
        }
        openQuietly();
    }

    public void removeRawDataListenerList(RawDataListener l) {
        rawListeners.remove(l);
    }

    /**
     * A failure is only logged; the next send or registration tries to open the socket again.
     */
    private void openQuietly() {
        try {
            openSocket();
        } catch (IOException e) {
            LogUtils.e("ClientUDP open: " + e.getMessage());
        }
    }

    /**
     * Called for every received datagram whatever its id, with the parsed header and the raw
     * bytes.
     */
    public interface IUdpListener {
        void onPong(JFGCFG_HEADER header, byte[] data);
    }

    public interface RawDataListener {
        void onData(JFGCFG_HEADER header, byte[] data);
    }

    public interface IMountModeListener {
        void onModeChanged(String cid, short mode);
    }

    /**
     * The length counts UTF-8 bytes, not characters: "é" becomes 00 02 C3 A9, and null becomes 00
     * 00.
     */
    static void writeStr(DataOutputStream out, String s) throws IOException {
        byte[] b = (s == null ? "" : s).getBytes("UTF-8");
        out.writeShort(b.length);
        out.write(b);
    }

    /**
     * Read as unsigned, so lengths run from 0 to 65535. readFully throws EOFException when fewer
     * bytes remain, and the parsing constructor logs that.
     */
    static String readStr(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, "UTF-8");
    }

    /**
     * Header of every message: u16 msgId, str cid. Subclasses add their body.
     */
    public static class JFGCFG_HEADER {
        /**
         * A signed Java short: ids above 32767 would read as negative, but every defined id fits.
         */
        public short mMsgid;
        public String mCid;

        public JFGCFG_HEADER(short msgId, String cid) {
            this.mMsgid = msgId;
            this.mCid = cid == null ? "" : cid;
        }

        /**
         * Calls the overridable read, so a subclass override fills its own body fields during this
         * constructor. On a truncated buffer, fields read before the failure keep their values and
         * the rest stay at defaults.
         */
        public JFGCFG_HEADER(byte[] data) {
            try {
                read(new DataInputStream(new ByteArrayInputStream(data)));
            } catch (IOException e) {
                LogUtils.e("ClientUDP parse: " + e.getMessage());
            }
        }

        /**
         * Each override calls super.read first, so the header bytes are consumed before its body.
         */
        protected void read(DataInputStream in) throws IOException {
            mMsgid = in.readShort();
            mCid = readStr(in);
        }

        protected void write(DataOutputStream out) throws IOException {
            out.writeShort(mMsgid);
            writeStr(out, mCid);
        }

        /**
         * Any IOException from the write chain is swallowed, and whatever bytes were written by
         * then are returned.
         */
        public byte[] getBytes() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                write(new DataOutputStream(bos));
            } catch (IOException ignore) {
            }
            return bos.toByteArray();
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{msgId=" + mMsgid + ", cid=" + mCid + "}";
        }
    }

    public static class JFG_PING extends JFGCFG_HEADER {
        public JFG_PING(String cid) {
            super(MSG_PING, cid);
        }
    }

    public static class JFG_F_PING extends JFGCFG_HEADER {
        public JFG_F_PING(String cid) {
            super(MSG_F_PING, cid);
        }
    }

    public static class JFG_SCAN_WIFI_REQ extends JFGCFG_HEADER {
        public JFG_SCAN_WIFI_REQ(String cid) {
            super(MSG_SCAN_WIFI_REQ, cid);
        }
    }

    public static class JFG_PONG extends JFGCFG_HEADER {
        public int mNet;

        public JFG_PONG(String cid, int net) {
            super(MSG_PONG, cid);
            mNet = net;
        }

        /**
         * mNet is set by the read override while super(data) runs.
         */
        public JFG_PONG(byte[] data) {
            super(data);
        }

        @Override
        protected void read(DataInputStream in) throws IOException {
            super.read(in);
            mNet = in.readInt();
        }

        @Override
        protected void write(DataOutputStream out) throws IOException {
            super.write(out);
            out.writeInt(mNet);
        }
    }

    /**
     * Parcelable, so a reply can travel inside an Intent or Bundle.
     */
    public static class JFG_F_PONG extends JFGCFG_HEADER implements Parcelable {
        public String mac;
        public String version;
        public String mIp;
        public int mPort;
        public int os;
        public int net;

        /**
         * os and net stay 0 with this constructor.
         */
        public JFG_F_PONG(short msgId, String cid, String mac, String version, String ip, int port) {
            super(msgId, cid);
            this.mac = mac;
            this.version = version;
            this.mIp = ip;
            this.mPort = port;
        }

        public JFG_F_PONG(byte[] data) {
            super(data);
        }

        /**
         * Reads in exactly the order writeToParcel writes. msgId is not parcelled and is always
         * restored as MSG_F_PONG.
         */
        protected JFG_F_PONG(Parcel in) {
            super(MSG_F_PONG, in.readString());
            mac = in.readString();
            version = in.readString();
            mIp = in.readString();
            mPort = in.readInt();
            os = in.readInt();
            net = in.readInt();
        }

        /**
         * Three strings, then three i32 values, each read in wire order.
         */
        @Override
        protected void read(DataInputStream in) throws IOException {
            super.read(in);
            mac = readStr(in);
            version = readStr(in);
            mIp = readStr(in);
            mPort = in.readInt();
            os = in.readInt();
            net = in.readInt();
        }

        @Override
        protected void write(DataOutputStream out) throws IOException {
            super.write(out);
            writeStr(out, mac);
            writeStr(out, version);
            writeStr(out, mIp);
            out.writeInt(mPort);
            out.writeInt(os);
            out.writeInt(net);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor; changing either one means changing
            // both.
            dest.writeString(mCid);
            dest.writeString(mac);
            dest.writeString(version);
            dest.writeString(mIp);
            dest.writeInt(mPort);
            dest.writeInt(os);
            dest.writeInt(net);
        }

        public static final Creator<JFG_F_PONG> CREATOR = new Creator<JFG_F_PONG>() {
            @Override
            public JFG_F_PONG createFromParcel(Parcel source) {
                return new JFG_F_PONG(source);
            }

            @Override
            public JFG_F_PONG[] newArray(int size) {
                return new JFG_F_PONG[size];
            }
        };

        @Override
        public String toString() {
            return "JFG_F_PONG{cid=" + mCid + ", mac=" + mac + ", version=" + version + ", ip=" + mIp
                    + ", port=" + mPort + ", os=" + os + ", net=" + net + "}";
        }
    }

    /**
     * Wire order is ssid, rssi, security, unlike SET_WIFI, which puts security first.
     */
    public static class JFG_SCAN_WIFI_RSP extends JFGCFG_HEADER {
        public String mSSID;
        public short mRssi;
        public short mSecurity;

        public JFG_SCAN_WIFI_RSP(String cid, String ssid, short rssi, short security) {
            super(MSG_SCAN_WIFI_RSP, cid);
            mSSID = ssid;
            mRssi = rssi;
            mSecurity = security;
        }

        public JFG_SCAN_WIFI_RSP(byte[] data) {
            super(data);
        }

        @Override
        protected void read(DataInputStream in) throws IOException {
            super.read(in);
            mSSID = readStr(in);
            mRssi = in.readShort();
            mSecurity = in.readShort();
        }

        @Override
        protected void write(DataOutputStream out) throws IOException {
            super.write(out);
            writeStr(out, mSSID);
            out.writeShort(mRssi);
            out.writeShort(mSecurity);
        }
    }

    public static class JFG_SET_WIFI extends JFGCFG_HEADER {
        public short mSecurity;
        public String mSSID;
        public String mPwd;

        public JFG_SET_WIFI(String cid, short security, String ssid, String pwd) {
            super(MSG_SET_WIFI, cid);
            mSecurity = security;
            mSSID = ssid;
            mPwd = pwd;
        }

        public JFG_SET_WIFI(byte[] data) {
            super(data);
        }

        @Override
        protected void read(DataInputStream in) throws IOException {
            super.read(in);
            mSecurity = in.readShort();
            mSSID = readStr(in);
            mPwd = readStr(in);
        }

        @Override
        protected void write(DataOutputStream out) throws IOException {
            super.write(out);
            out.writeShort(mSecurity);
            writeStr(out, mSSID);
            writeStr(out, mPwd);
        }
    }

    /**
     * The port travels as a string, not as an integer.
     */
    public static class JFG_SERVER extends JFGCFG_HEADER {
        public String mIp;
        public String mPort;

        public JFG_SERVER(String cid, String ip, String port) {
            super(MSG_SERVER, cid);
            mIp = ip;
            mPort = port;
        }

        public JFG_SERVER(byte[] data) {
            super(data);
        }

        @Override
        protected void read(DataInputStream in) throws IOException {
            super.read(in);
            mIp = readStr(in);
            mPort = readStr(in);
        }

        @Override
        protected void write(DataOutputStream out) throws IOException {
            super.write(out);
            writeStr(out, mIp);
            writeStr(out, mPort);
        }
    }

    /**
     * Reply carrying a result code: SET_WIFI_RSP, RESPONSE and F_ACK share this body.
     */
    public static class JFG_RESPONSE extends JFGCFG_HEADER {
        /**
         * i32 result code from the camera, read after the header.
         */
        public int mRet;

        public JFG_RESPONSE(short msgId, String cid, int ret) {
            super(msgId, cid);
            mRet = ret;
        }

        public JFG_RESPONSE(byte[] data) {
            super(data);
        }

        @Override
        protected void read(DataInputStream in) throws IOException {
            super.read(in);
            mRet = in.readInt();
        }

        @Override
        protected void write(DataOutputStream out) throws IOException {
            super.write(out);
            out.writeInt(mRet);
        }
    }

    /**
     * Builds the message for sending. dispatch does not create this class for received
     * SET_WIFI_RSP messages.
     */
    public static class JFG_SET_WIFI_RSP extends JFG_RESPONSE {
        public JFG_SET_WIFI_RSP(String cid, int ret) {
            super(MSG_SET_WIFI_RSP, cid, ret);
        }

        public JFG_SET_WIFI_RSP(byte[] data) {
            super(data);
        }
    }

    /**
     * Only parses; its msgId comes from the bytes.
     */
    public static class JFG_F_ACK extends JFG_RESPONSE {
        public JFG_F_ACK(byte[] data) {
            super(data);
        }
    }

    /**
     * Receive-only: read adds an i64 after the header, and there is no write override.
     */
    public static class JFG_DOORBELL_PRESS extends JFGCFG_HEADER {
        public long mTime;

        public JFG_DOORBELL_PRESS(byte[] data) {
            super(data);
        }

        @Override
        protected void read(DataInputStream in) throws IOException {
            super.read(in);
            mTime = in.readLong();
        }
    }

    /**
     * Send-only: no byte[] constructor or read override, and the mode is written as a single byte.
     */
    public static class JFG_MSG_SET_MOUNT_MODE extends JFGCFG_HEADER {
        public byte mMode;

        public JFG_MSG_SET_MOUNT_MODE(String cid, byte mode) {
            super(MSG_SET_MOUNT_MODE, cid);
            mMode = mode;
        }

        @Override
        protected void write(DataOutputStream out) throws IOException {
            super.write(out);
            out.writeByte(mMode);
        }
    }

    /**
     * Send-only; the mode takes four bytes as an i32, against one byte for mount mode.
     */
    public static class JFG_SET_STREAM_MODE extends JFGCFG_HEADER {
        public int mMode;

        public JFG_SET_STREAM_MODE(String cid, int mode) {
            super(MSG_SET_STREAM_MODE, cid);
            mMode = mode;
        }

        @Override
        protected void write(DataOutputStream out) throws IOException {
            super.write(out);
            out.writeInt(mMode);
        }
    }
}
