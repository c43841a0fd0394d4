/*
 * Stand-in for the device cloud (the vendor's servers and the cameras behind them), which no
 * registry serves. Its own program: `main` takes the loopback port for the app session (and an
 * optional HTTP port); tests use start()/stop(). It reads and writes raw msgpack arrays (element 0
 * is the msgId) framed as the JniPlay stand-in frames them, keeps its state in memory (CloudState)
 * and answers through registries that each area fills from its own handler class:
 * on(msgId, handler), onUniversal(typeID, handler) for 20260 universal messages, and
 * onHttp(path, handler) on the second loopback port.
 */
package standin.cloud;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.msgpack.type.Value;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudServer {

    /** Answers one request; req is the message array, req[0] the msgId. */
    public interface Handler {
        void handle(Client from, Value[] req) throws Exception;
    }

    /** Answers one universal message (20260) of a typeID: returns the reply bytes, or null. */
    public interface UniversalHandler {
        byte[] handle(Client from, byte[] req) throws Exception;
    }

    public final CloudState state = new CloudState();
    /** The account screens' data (profiles, feedback). */
    public AccountInfoHandlers accountInfo;

    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<Integer, UniversalHandler> universal = new ConcurrentHashMap<>();
    /** HTTP paths registered before start() are served once it runs. */
    private final Map<String, HttpHandler> httpHandlers = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /**
     * Universal replies leave after a network's round trip: the app listens for one only after
     * sending (DPManager.getTargetObservable), and the cloud-storage logins send from a worker
     * thread, so an instant reply is lost when that thread is held up between the two.
     */
    private final ScheduledExecutorService universalReplies = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cloud-universal-replies");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket serverSocket;
    private HttpServer httpServer;

    public CloudServer() {
        on(20260, this::handleUniversal);
        AccountHandlers.register(this);
        accountInfo = AccountInfoHandlers.register(this);
        DeviceHandlers.register(this);
        SettingsHandlers.register(this);
        VideoHandlers.register(this);
        MessageHandlers.register(this);
        HistoryHandlers.register(this);
    }

    /** Registers the answer to a msgId (a later registration replaces an earlier one). */
    public CloudServer on(int msgId, Handler handler) {
        handlers.put(msgId, handler);
        return this;
    }

    /** The answer registered for a msgId, or null (lets a handler class hand on what it does not answer). */
    public Handler handlerOf(int msgId) {
        return handlers.get(msgId);
    }

    /** Registers the answer to a universal message (20260 -> 20261) of the given typeID. */
    public CloudServer onUniversal(int typeID, UniversalHandler handler) {
        universal.put(typeID, handler);
        return this;
    }

    /** Serves an HTTP path (prefix) on the HTTP port. */
    public CloudServer onHttp(String path, HttpHandler handler) {
        httpHandlers.put(path, handler);
        if (httpServer != null) httpServer.createContext(path, handler);
        return this;
    }

    /** Starts on loopback; port 0 picks free ports. Returns this. */
    public CloudServer start(int port, int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        httpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        httpHandlers.forEach(httpServer::createContext);
        CloudStorageHandlers.register(this);
        httpServer.start();
        serverSocket = new ServerSocket(port, 50, loopback);
        Thread accept = new Thread(this::acceptLoop, "cloud-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public static CloudServer start() throws IOException {
        return new CloudServer().start(0, 0);
    }

    public void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        if (httpServer != null) httpServer.stop(0);
        universalReplies.shutdownNow();
        dropClients();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public int httpPort() {
        return httpServer.getAddress().getPort();
    }

    /** Base address of the HTTP side, e.g. "http://127.0.0.1:41234". */
    public String httpAddress() {
        return "http://" + httpServer.getAddress().getAddress().getHostAddress() + ":" + httpPort();
    }

    /** Closes every app connection (the app sees a disconnect). */
    public void dropClients() {
        for (Client c : clients) c.close();
        clients.clear();
    }

    public List<Client> clients() {
        return clients;
    }

    /** How many requests with this msgId have arrived. */
    public int count(int msgId) {
        AtomicInteger n = counts.get(msgId);
        return n == null ? 0 : n.get();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                s.setTcpNoDelay(true);
                Client client = new Client(s);
                clients.add(client);
                Thread t = new Thread(() -> readLoop(client), "cloud-client-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Client client) {
        try {
            DataInputStream in = new DataInputStream(client.socket.getInputStream());
            while (true) {
                int len = in.readInt();
                byte[] data = new byte[len];
                in.readFully(data);
                dispatch(client, data);
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(client);
            client.close();
        }
    }

    void dispatch(Client client, byte[] data) {
        Value[] req;
        try {
            req = Msg.array(data);
        } catch (Exception e) {
            System.out.println("cloud: unreadable message: " + e);
            return;
        }
        int msgId = Msg.id(req);
        counts.computeIfAbsent(msgId, k -> new AtomicInteger()).incrementAndGet();
        Handler handler = handlers.get(msgId);
        if (handler == null) {
            System.out.println("cloud: no answer for " + msgId);
            return;
        }
        try {
            handler.handle(client, req);
        } catch (Exception e) {
            System.out.println("cloud: answering " + msgId + " failed: " + e);
        }
    }

    /** [20260, caller, callee, seq, typeID, req] -> [20261, "", session, seq, typeID, rsp]. */
    private void handleUniversal(Client from, Value[] req) throws Exception {
        int typeID = (int) Msg.num(req, 4);
        UniversalHandler handler = universal.get(typeID);
        if (handler == null) {
            System.out.println("cloud: no answer for universal type " + typeID);
            return;
        }
        byte[] rsp = handler.handle(from, Msg.bin(req, 5));
        if (rsp != null) {
            long seq = Msg.num(req, 3);
            universalReplies.schedule(() -> {
                try {
                    from.reply(20261, seq, typeID, rsp);
                } catch (IOException gone) {
                    // The app has left: the reply is lost, as on a network.
                }
            }, 100, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the stand-in cloud alone: CloudServer [port [httpPort]] (defaults 6000 and 6001). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6000;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : port + 1;
        CloudServer cloud = new CloudServer().start(port, httpPort);
        System.out.println("cloud: listening on 127.0.0.1:" + cloud.port() + ", http " + cloud.httpAddress());
        Thread.currentThread().join();
    }
}
