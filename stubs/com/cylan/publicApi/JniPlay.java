/*
 * Stand-in for the vendor's native SDK (the JNI library behind com.cylan.publicApi.JniPlay), which
 * no registry serves. It keeps the SDK's static API and carries the server session over plain TCP:
 * each message is framed as a 4-byte big-endian length followed by the msgpack bytes (the stand-in
 * cloud in stubs/standin/cloud uses the same framing). Events reach the context given to
 * NativeInit through its private handleMsg(int msgType, byte[] data), as the native layer calls it:
 * 0 host not resolved, 1 connect failed, 2 connected, 3 disconnected, 4 one msgpack message.
 * Only this machine is reached: a host name other than "localhost" is not looked up, and it or an
 * address not on this machine is reported as not resolved.
 * Peer sessions (live view and SD playback) go through the same server connection: ConnectToPeer
 * sends [PEER_CONNECT, "", cid, playBack] and the cloud, playing the camera, answers
 * [PEER_STATE, cid, code, width, height, fps, kbps]. Code 0 gives NOTIFY_RESOLUTION ("WxH") and
 * then a NOTIFY_RTCP ("fps x kbps x totalKB") about once a second until DisconnectFromPeer; any other
 * code (100 no such peer, 101 peer offline, 102 peer busy) gives RECV_DISCONN with that code as text.
 * The cloud may send PEER_STATE again during a session (a new fps, or a code that ends it). These
 * replies are not passed on as messages. Rendering draws a plain frame into the view it is given;
 * speaker and mike only keep their state.
 */
package com.cylan.publicApi;

import android.content.Context;
import android.view.View;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;

public class JniPlay {

    public static final int RESOLVE_SERVER_FAILED = 0;
    public static final int CONNECT_SERVER_FAILED = 1;
    public static final int CONNECT_SERVER_SUCCESS = 2;
    public static final int SERVER_DISCONNECTED = 3;
    public static final int MSGPACK_MESSAGE = 4;
    /** MSG_TO_UI ordinals of the peer events. */
    public static final int NOTIFY_RESOLUTION = 6;
    public static final int NOTIFY_RTCP = 7;
    public static final int RECV_DISCONN = 8;
    public static final int TRANSPORT_FAILED = 9;
    /** Stand-in peer messages between this SDK and the stand-in cloud. */
    public static final int PEER_CONNECT = -2001;
    public static final int PEER_STATE = -2002;
    public static final int PEER_DISCONNECT = -2003;
    /** RECV_DISCONN reason when there is no server session to call through. */
    public static final int CAUSE_CALLER_NOTLOGIN = 103;

    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int MAX_MESSAGE = 16 * 1024 * 1024;

    public static boolean sNativeLibraryInited;

    private static volatile Object sCallback;
    private static volatile Method sHandleMsg;
    private static volatile Connection sConnection;

    private static volatile float sOutputVolumeScale = 1f;
    private static volatile boolean sLogEnabled;
    private static volatile int sHeartbeatInterval;
    private static volatile byte[] sRelayServer;
    private static volatile String sLocalAccount;
    private static volatile String sLocalSession;

    public static boolean NativeInit(Context callback, boolean enable, String path) {
        Method handleMsg = null;
        for (Class<?> c = callback.getClass(); c != null && handleMsg == null; c = c.getSuperclass()) {
            try {
                handleMsg = c.getDeclaredMethod("handleMsg", int.class, byte[].class);
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (handleMsg == null) {
            return false;
        }
        handleMsg.setAccessible(true);
        sHandleMsg = handleMsg;
        sCallback = callback;
        return true;
    }

    public static void SetDefaultOutputVolumeScale(float scale) {
        sOutputVolumeScale = scale;
    }

    public static float getDefaultOutputVolumeScale() {
        return sOutputVolumeScale;
    }

    public static void EnableLog(boolean enable) {
        sLogEnabled = enable;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static void SetHeartbeatInterval(int seconds) {
        sHeartbeatInterval = seconds;
    }

    public static int getHeartbeatInterval() {
        return sHeartbeatInterval;
    }

    public static void UpdateRelayServer(byte[] relayServer) {
        sRelayServer = relayServer;
    }

    public static byte[] getRelayServer() {
        return sRelayServer;
    }

    public static void SetLocalID(String account, String session) {
        sLocalAccount = account;
        sLocalSession = session;
    }

    public static String getLocalAccount() {
        return sLocalAccount;
    }

    public static String getLocalSession() {
        return sLocalSession;
    }

    /**
     * Connects on a background thread; a connection already open is closed first without a report.
     */
    public static synchronized void ConnectToServer(String host, int port) {
        Connection old = sConnection;
        Connection conn = new Connection(host, port);
        sConnection = conn;
        if (old != null) {
            old.close();
        }
        Thread t = new Thread(conn::run, "JniPlay-server-" + host + ":" + port);
        t.setDaemon(true);
        t.start();
    }

    public static synchronized void DisconnectFromServer() {
        Connection conn = sConnection;
        if (conn != null) {
            conn.reportOnClose = true;
            conn.close();
        }
    }

    public static boolean isServerConnected() {
        Connection conn = sConnection;
        return conn != null && conn.out != null && !conn.closed;
    }

    /**
     * Writes one message to the server; 0 when written, -1 when there is no open connection.
     */
    public static int SendBytes(byte[] msgpack) {
        Connection conn = sConnection;
        if (msgpack == null || conn == null || conn.closed || conn.out == null) {
            return -1;
        }
        try {
            synchronized (conn) {
                conn.out.writeInt(msgpack.length);
                conn.out.write(msgpack);
                conn.out.flush();
            }
            return 0;
        } catch (IOException e) {
            conn.close();
            return -1;
        }
    }

    private static final Object PEER_LOCK = new Object();
    private static String sPeer;
    private static boolean sPeerPlayBack;
    private static int sPeerFps;
    private static int sPeerKbps;
    private static long sPeerTotalKB;
    private static java.util.concurrent.ScheduledExecutorService sRtcp;
    private static volatile View sRenderTarget;
    private static volatile boolean sSpeaker;
    private static volatile boolean sMike;

    /**
     * Opens the one peer session (a second call replaces the first); events follow on other
     * threads.
     */
    public static void ConnectToPeer(String peer, boolean enable, int type, boolean playBack, int mode,
                                     int[] extra, boolean record, boolean fastP2P, int device) {
        synchronized (PEER_LOCK) {
            stopRtcp();
            sPeer = peer;
            sPeerPlayBack = playBack;
            sPeerTotalKB = 0;
        }
        if (SendBytes(packPeer(PEER_CONNECT, peer, playBack)) != 0) {
            synchronized (PEER_LOCK) {
                if (peer == null || !peer.equals(sPeer)) return;
                sPeer = null;
            }
            report(RECV_DISCONN, String.valueOf(CAUSE_CALLER_NOTLOGIN).getBytes());
        }
    }

    public static void DisconnectFromPeer() {
        String peer;
        synchronized (PEER_LOCK) {
            peer = sPeer;
            sPeer = null;
            stopRtcp();
        }
        if (peer != null) SendBytes(packPeer(PEER_DISCONNECT, peer, false));
    }

    /** The peer of the open session, or null. */
    public static String getPeer() {
        synchronized (PEER_LOCK) {
            return sPeer;
        }
    }

    public static boolean isPeerPlayBack() {
        synchronized (PEER_LOCK) {
            return sPeer != null && sPeerPlayBack;
        }
    }

    /** Draws one plain frame into target (a TextureView once its surface is there). */
    public static void StartRendeRemoteView(int index, View target) {
        sRenderTarget = target;
        if (target instanceof android.view.TextureView) {
            android.view.TextureView view = (android.view.TextureView) target;
            view.post(() -> {
                if (sRenderTarget != view || !view.isAvailable()) return;
                android.graphics.Canvas canvas = view.lockCanvas();
                if (canvas == null) return;
                canvas.drawColor(0xFF336699);
                view.unlockCanvasAndPost(canvas);
            });
        }
    }

    public static void StopRendeRemoteView() {
        sRenderTarget = null;
    }

    /** The view being rendered into, or null. */
    public static View getRenderTarget() {
        return sRenderTarget;
    }

    public static void EnableMike(boolean enable) {
        sMike = enable;
    }

    public static void EnableSpeaker(boolean enable) {
        sSpeaker = enable;
    }

    public static boolean isMikeEnabled() {
        return sMike;
    }

    public static boolean isSpeakerEnabled() {
        return sSpeaker;
    }

    private static byte[] packPeer(int msgId, String peer, boolean playBack) {
        try {
            org.msgpack.packer.BufferPacker p = new org.msgpack.MessagePack().createBufferPacker();
            p.writeArrayBegin(4);
            p.write(msgId);
            p.write("");
            p.write(peer == null ? "" : peer);
            p.write(playBack);
            p.writeArrayEnd();
            return p.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** Handles a PEER_STATE from the cloud; false for any other message. */
    private static boolean peerState(byte[] data) {
        org.msgpack.type.Value[] a;
        try {
            org.msgpack.type.Value v = new org.msgpack.MessagePack().createBufferUnpacker(data).readValue();
            if (!v.isArrayValue()) return false;
            a = v.asArrayValue().getElementArray();
            if (a.length < 3 || !a[0].isIntegerValue() || a[0].asIntegerValue().getInt() != PEER_STATE) return false;
        } catch (IOException | RuntimeException e) {
            return false;
        }
        String peer = a[1].asRawValue().getString();
        int code = a[2].asIntegerValue().getInt();
        boolean start;
        synchronized (PEER_LOCK) {
            if (!peer.equals(sPeer)) return true;
            if (code != 0) {
                sPeer = null;
                stopRtcp();
            } else {
                sPeerFps = a.length > 5 ? a[5].asIntegerValue().getInt() : 15;
                sPeerKbps = a.length > 6 ? a[6].asIntegerValue().getInt() : 800;
            }
            start = code == 0 && sRtcp == null;
            if (start) {
                sRtcp = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r, "JniPlay-rtcp");
                    t.setDaemon(true);
                    return t;
                });
            }
        }
        if (code != 0) {
            report(RECV_DISCONN, String.valueOf(code).getBytes());
        } else if (start) {
            int w = a.length > 3 ? a[3].asIntegerValue().getInt() : 1280;
            int h = a.length > 4 ? a[4].asIntegerValue().getInt() : 720;
            report(NOTIFY_RESOLUTION, (w + "x" + h).getBytes());
            java.util.concurrent.ScheduledExecutorService rtcp;
            synchronized (PEER_LOCK) {
                rtcp = sRtcp;
            }
            if (rtcp != null) rtcp.scheduleAtFixedRate(() -> rtcpTick(rtcp), 1, 1, java.util.concurrent.TimeUnit.SECONDS);
        }
        return true;
    }

    private static void rtcpTick(java.util.concurrent.ScheduledExecutorService owner) {
        String text;
        synchronized (PEER_LOCK) {
            if (sRtcp != owner) return;
            sPeerTotalKB += sPeerKbps / 8;
            text = sPeerFps + "x" + sPeerKbps + "x" + sPeerTotalKB;
        }
        report(NOTIFY_RTCP, text.getBytes());
    }

    private static void stopRtcp() {
        if (sRtcp != null) {
            sRtcp.shutdownNow();
            sRtcp = null;
        }
    }

    private static void report(int msgType, byte[] data) {
        Object callback = sCallback;
        Method handleMsg = sHandleMsg;
        if (callback == null || handleMsg == null) {
            return;
        }
        try {
            handleMsg.invoke(callback, msgType, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final class Connection {
        final String host;
        final int port;
        volatile Socket socket;
        volatile DataOutputStream out;
        volatile boolean closed;
        volatile boolean reportOnClose = true;

        Connection(String host, int port) {
            this.host = host;
            this.port = port;
        }

        boolean current() {
            return sConnection == this;
        }

        void close() {
            if (!current()) {
                reportOnClose = false;
            }
            closed = true;
            Socket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }

        void run() {
            InetAddress address = resolve(host);
            if (address == null) {
                if (current()) report(RESOLVE_SERVER_FAILED, new byte[0]);
                return;
            }
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
                s.setTcpNoDelay(true);
            } catch (IOException e) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
                if (current() && !closed) report(CONNECT_SERVER_FAILED, new byte[0]);
                return;
            }
            socket = s;
            if (closed) {
                close();
                return;
            }
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                out = new DataOutputStream(s.getOutputStream());
                report(CONNECT_SERVER_SUCCESS, new byte[0]);
                while (!closed) {
                    int len = in.readInt();
                    if (len < 0 || len > MAX_MESSAGE) {
                        break;
                    }
                    byte[] data = new byte[len];
                    in.readFully(data);
                    if (!peerState(data)) report(MSGPACK_MESSAGE, data);
                }
            } catch (IOException ignored) {
            } finally {
                boolean report = reportOnClose && current();
                close();
                if (report) {
                    synchronized (JniPlay.class) {
                        if (sConnection == this) sConnection = null;
                    }
                    report(SERVER_DISCONNECTED, new byte[0]);
                    boolean peerLost;
                    synchronized (PEER_LOCK) {
                        peerLost = sPeer != null;
                        sPeer = null;
                        stopRtcp();
                    }
                    if (peerLost) report(TRANSPORT_FAILED, new byte[0]);
                }
            }
        }
    }

    private static InetAddress resolve(String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        try {
            if ("localhost".equalsIgnoreCase(host)) {
                return InetAddress.getLoopbackAddress();
            }
            if (host.matches("[0-9.]+") || host.indexOf(':') >= 0) {
                InetAddress address = InetAddress.getByName(host);
                if (address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null) {
                    return address;
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }
}
