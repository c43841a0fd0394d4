/*
 * Part of the stand-in for the device cloud (see CloudServer): the cloud-storage service on the
 * HTTP side (login, service state, activation, cloud info, video days, play lists with their .ts
 * segments, range delete), the device-region query it needs (universal type 3) and the storage
 * credentials the app asks for at login (universal types 2 and 26: a vid, key and secret the
 * stand-in makes up per account; type 26 lists no AI products). Cloud storage
 * is a paid service: every device answers "not purchased" and activation is refused. Only test
 * code may put a paid plan into `plans`; then that device's recordings are served.
 */
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.msgpack.MessagePack;
import org.msgpack.template.Templates;
import org.msgpack.unpacker.BufferUnpacker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudStorageHandlers {

    /** Service state of a device with no plan: not purchased (0 would offer a free period). */
    static final int NOT_PURCHASED = 1;
    static final int OPEN = 2;

    /** A paid plan: expiry (s), storage type (2 keeps 7 days) and recordings (begin ms -> s). */
    public static class Plan {
        public long expireSec;
        public int ossType = 2;
        public final TreeMap<Long, Integer> segments = new TreeMap<>();
        /** Segments (begin ms) whose .ts answers 404, as a lost upload would. */
        public final java.util.Set<Long> broken = ConcurrentHashMap.newKeySet();
        /** Segments (begin ms) whose .ts answers after 3 s; the HTTP side answers nothing else meanwhile. */
        public final java.util.Set<Long> slow = ConcurrentHashMap.newKeySet();
    }

    private static final Map<CloudServer, CloudStorageHandlers> ALL = new ConcurrentHashMap<>();

    /** Paid plans by cid; empty unless a test fills it. */
    public final Map<String, Plan> plans = new ConcurrentHashMap<>();
    /** Service tokens handed out: token -> account. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Requests served, by path ("/oss/hls/" for every play list and segment). */
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private final CloudServer cloud;
    private final Gson gson = new Gson();

    private CloudStorageHandlers(CloudServer cloud) {
        this.cloud = cloud;
    }

    public static CloudStorageHandlers of(CloudServer cloud) {
        return ALL.get(cloud);
    }

    static void register(CloudServer cloud) {
        CloudStorageHandlers h = new CloudStorageHandlers(cloud);
        ALL.put(cloud, h);
        cloud.onUniversal(3, h::regions);
        cloud.onUniversal(2, (from, req) -> Msg.pack((Object[]) h.credentials(from)));
        cloud.onUniversal(26, (from, req) -> Msg.pack(h.credentials(from)[0], new Object[0]));
        cloud.onHttp("/oss/", h::http);
    }

    /** Storage credentials made up per account (vid, key, secret). */
    private final Map<String, String[]> credentials = new ConcurrentHashMap<>();

    private String[] credentials(Client from) {
        String account = from.account == null ? "" : from.account.account;
        return credentials.computeIfAbsent(account, k -> new String[]{"vid" + cloud.state.newSession(),
                cloud.state.newSession(), cloud.state.newSession()});
    }

    /** How many requests of this path have arrived. */
    public int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** Universal type 3: [cid...] -> {cid: region}; every device is in region 2. */
    private byte[] regions(Client from, byte[] req) throws IOException {
        BufferUnpacker unpacker = new MessagePack().createBufferUnpacker(req);
        List<String> cids = unpacker.read(Templates.tList(Templates.TString));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (String cid : cids) {
            map.put(cid, 2);
        }
        return new MessagePack().write(map);
    }

    private void http(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            String text = new String(body, StandardCharsets.UTF_8);
            if (text.startsWith("{")) {
                JsonObject json = gson.fromJson(text, JsonObject.class);
                json.entrySet().forEach(e -> q.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            } else {
                q.putAll(params(text));
            }
        }
        requests.merge(path.startsWith("/oss/hls/") ? "/oss/hls/" : path, 1, Integer::sum);
        try {
            if (path.startsWith("/oss/hls/")) {
                hls(ex, path);
                return;
            }
            switch (path) {
                case "/oss/v2/login_with_sign":
                case "/oss/v2/ai_service_login":
                    login(ex, q);
                    return;
                case "/oss/v1/oss_activity_list":
                    reply(ex, error(1, "no activity"));
                    return;
            }
            String account = tokens.get(String.valueOf(q.get("token")));
            if (account == null && !q.containsKey("vid")) {
                reply(ex, error(401, "bad token"));
                return;
            }
            String sn = q.get("sn");
            Plan plan = sn == null ? null : plans.get(sn);
            if (path.startsWith("/oss/v1/")) {
                page(ex, path, account, q);
                return;
            }
            switch (path) {
                case "/oss/v2/service_state":
                    Map<String, Object> st = new HashMap<>();
                    st.put("service_status", plan != null ? OPEN : NOT_PURCHASED);
                    st.put("expire_time", plan != null ? plan.expireSec : 0);
                    reply(ex, ok(st));
                    return;
                case "/oss/v2/set_service_status":
                    reply(ex, error(2, "activation refused"));
                    return;
                case "/oss/v2/cloud_info":
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Map.Entry<String, Plan> e : plans.entrySet()) {
                        Map<String, Object> c = new HashMap<>();
                        c.put("sn", e.getKey());
                        c.put("days", e.getValue().expireSec - System.currentTimeMillis() / 1000);
                        c.put("osstype", e.getValue().ossType);
                        c.put("status", "2");
                        list.add(c);
                    }
                    reply(ex, ok(list));
                    return;
            }
            if (plan == null) {
                reply(ex, error(3, "not purchased"));
                return;
            }
            long begin = Long.parseLong(q.get("begin")) * 1000;
            long end = Long.parseLong(q.get("end")) * 1000;
            switch (path) {
                case "/oss/v2/video_days":
                    reply(ex, ok(videoDays(plan, begin, end)));
                    return;
                case "/oss/v2/play_list":
                    reply(ex, ok(cloud.httpAddress() + "/oss/hls/" + sn + "/" + begin / 1000 + "_" + end / 1000 + "/list.m3u8"));
                    return;
                case "/oss/v2/delete_video":
                    synchronized (plan) {
                        if (end == 0) {
                            Map.Entry<Long, Integer> at = plan.segments.floorEntry(begin);
                            if (at != null && begin < at.getKey() + at.getValue() * 1000L) {
                                plan.segments.remove(at.getKey());
                            }
                        } else {
                            plan.segments.subMap(begin, true, end, true).clear();
                        }
                    }
                    reply(ex, ok(null));
                    return;
            }
            reply(ex, error(404, "unknown " + path));
        } catch (RuntimeException e) {
            reply(ex, error(500, e.toString()));
        }
    }

    private void login(HttpExchange ex, Map<String, String> q) throws IOException {
        CloudState.Account a = cloud.state.accountBySession(q.get("access_token"));
        if (a == null) {
            reply(ex, error(401, "not logged in"));
            return;
        }
        String token = cloud.state.newSession();
        tokens.put(token, a.account);
        Map<String, Object> data = new HashMap<>();
        data.put("token", token);
        data.put("account", q.containsKey("account") ? q.get("account") : a.account);
        data.put("expire_time", 86400);
        reply(ex, ok(data));
    }

    /**
     * The service's web pages: the device list links each paid device of the account to its
     * play page; the price page offers no purchase (the stand-in sells nothing).
     */
    private void page(HttpExchange ex, String path, String account, Map<String, String> q) throws IOException {
        StringBuilder html = new StringBuilder("<html><body>");
        if (path.equals("/oss/v1/device_list")) {
            CloudState.Account a = cloud.state.accounts.get(account);
            for (String cid : a == null ? new ArrayList<String>() : a.devices) {
                CloudState.Device d = cloud.state.devices.get(cid);
                if (d != null && plans.containsKey(cid)) {
                    html.append("<a href=\"").append(cloud.httpAddress()).append("/oss/v1/get_play_page?sn=").append(cid).append("&os=").append(d.os)
                            .append("&alias=").append(d.alias).append("&token=").append(q.get("token"))
                            .append("\">").append(d.alias).append("</a>");
                }
            }
        } else {
            html.append("Cloud storage is not purchased.");
        }
        reply(ex, 200, "text/html", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** [{index, exist}] with index the day counted from begin's local midnight. */
    private List<Map<String, Object>> videoDays(Plan plan, long begin, long end) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(begin);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<Map<String, Object>> days = new ArrayList<>();
        for (int index = 0; day.getTimeInMillis() <= end; index++) {
            long from = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            Map<String, Object> d = new HashMap<>();
            d.put("index", index);
            synchronized (plan) {
                d.put("exist", !plan.segments.subMap(from, day.getTimeInMillis()).isEmpty());
            }
            days.add(d);
        }
        return days;
    }

    /** /oss/hls/<sn>/<begin>_<end>/list.m3u8 or .../<beginMs>.ts */
    private void hls(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        Plan plan = p.length == 6 ? plans.get(p[3]) : null;
        if (plan == null) {
            reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String name = p[5];
        if (name.endsWith(".ts")) {
            long begin = Long.parseLong(name.substring(0, name.length() - 3));
            Integer duration;
            synchronized (plan) {
                duration = plan.broken.contains(begin) ? null : plan.segments.get(begin);
            }
            if (plan.slow.contains(begin)) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            reply(ex, duration == null ? 404 : 200, "video/mp2t", duration == null ? new byte[0] : segment(begin));
            return;
        }
        String[] range = p[4].split("_");
        long from = Long.parseLong(range[0]) * 1000;
        long to = Long.parseLong(range[1]) * 1000;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
        synchronized (plan) {
            for (Map.Entry<Long, Integer> e : plan.segments.subMap(from, true, to, true).entrySet()) {
                m3u8.append("#EXTINF:").append(e.getValue()).append(",\n").append(e.getKey()).append(".ts\n");
            }
        }
        m3u8.append("#EXT-X-ENDLIST\n");
        reply(ex, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A small MPEG-TS body: 4 packets of 188 bytes, sync byte 0x47, payload from the begin time. */
    public static byte[] segment(long begin) {
        byte[] ts = new byte[188 * 4];
        for (int i = 0; i < ts.length; i++) {
            ts[i] = (byte) (i % 188 == 0 ? 0x47 : (begin >> (i % 8)) + i);
        }
        return ts;
    }

    private Map<String, Object> ok(Object data) {
        Map<String, Object> r = new HashMap<>();
        r.put("ret", 0);
        r.put("msg", "ok");
        r.put("data", data);
        return r;
    }

    private Map<String, Object> error(int ret, String msg) {
        Map<String, Object> r = new HashMap<>();
        r.put("ret", ret);
        r.put("msg", msg);
        return r;
    }

    private void reply(HttpExchange ex, Map<String, Object> json) throws IOException {
        reply(ex, 200, "application/json", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
