/*
 * Stand-in for the vendor's native SDK (the JNI library behind com.cylan.publicApi.JniPlay), which
 * no registry serves. It keeps the SDK's static API and carries the server session over plain TCP:
 * each message is framed as a 4-byte big-endian length followed by the msgpack bytes (the stand-in
 * cloud in stubs/standin/cloud uses the same framing). Events reach the context given to
 * NativeInit through its private handleMsg(int msgType, byte[] data), as the native layer calls it:
 * 0 host not resolved, 1 connect failed, 2 connected, 3 disconnected, 4 one msgpack message.
 * Only this machine is reached: a host name other than "localhost" is not looked up, and it or an
 * address not on this machine is reported as not resolved. Peer, video and audio calls do nothing yet.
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

    public static void ConnectToPeer(String peer, boolean enable, int type, boolean playBack, int mode,
                                     int[] extra, boolean record, boolean fastP2P, int device) {
    }

    public static void DisconnectFromPeer() {
    }

    public static void StartRendeRemoteView(int index, View target) {
    }

    public static void StopRendeRemoteView() {
    }

    public static void EnableMike(boolean enable) {
    }

    public static void EnableSpeaker(boolean enable) {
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
                    report(MSGPACK_MESSAGE, data);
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
