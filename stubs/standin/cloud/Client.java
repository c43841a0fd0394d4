/*
 * Part of the stand-in for the device cloud (see CloudServer): one app connection, framed as the
 * JniPlay stand-in frames it (4-byte big-endian length, then the msgpack bytes).
 */
package standin.cloud;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Client {

    final Socket socket;
    private final DataOutputStream out;
    /** Session given at login, "" before; set by the login handlers. */
    public volatile String session = "";
    /** Account logged in on this connection, or null. */
    public volatile CloudState.Account account;

    Client(Socket socket) throws IOException {
        this.socket = socket;
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    /** Sends one packed message. */
    public void send(byte[] msgpack) throws IOException {
        synchronized (out) {
            out.writeInt(msgpack.length);
            out.write(msgpack);
            out.flush();
        }
    }

    /** Sends the array [elements...]; element 0 must be the msgId. */
    public void send(Object... elements) throws IOException {
        send(Msg.pack(elements));
    }

    /** Sends a reply from the cloud: [msgId, "" (caller), this session (callee), body...]. */
    public void reply(int msgId, Object... body) throws IOException {
        Object[] elements = new Object[3 + body.length];
        elements[0] = msgId;
        elements[1] = "";
        elements[2] = session;
        System.arraycopy(body, 0, elements, 3, body.length);
        send(elements);
    }

    /** The address this client reached the cloud on (e.g. "127.0.0.1"). */
    public String localHost() {
        return socket.getLocalAddress().getHostAddress();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
