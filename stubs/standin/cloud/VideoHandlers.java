/*
 * Part of the stand-in for the device cloud (see CloudServer): the camera behind the cloud for the
 * live view. Peer sessions of the JniPlay stand-in (PEER_CONNECT -> PEER_STATE, PEER_DISCONNECT),
 * audio control 9, SD format 118 -> 119, gyro config 1116 -> 1117, and the forwarded camera gets and
 * sets 20224 -> 20225 of presets (1000, 1001), zoom and focus (1003-1007), gun-ball (1011, 1012, 1014)
 * and wake-up (1025; ids it does not answer go on to the answer registered before it). It also serves
 * the playback gate's lists (did_normal.txt, iccid_normal.txt). Values are kept per camera.
 */
package standin.cloud;

import com.cylan.publicApi.JniPlay;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.msgpack.type.Value;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoHandlers {
    /** RECV_DISCONN causes the app reads: no such peer, peer offline. */
    public static final int CAUSE_PEER_NOT_EXIST = 100;
    public static final int CAUSE_PEER_DISCONNECT = 101;
    public static final int MAX_PRESETS = 8;

    /** One preset position: {index, name, type, code} as the app's PresetCollect. */
    public static class Preset {
        public final int index;
        public final String name;

        Preset(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }

    /** What the camera keeps. */
    public static class Camera {
        public volatile int width = 1280;
        public volatile int height = 720;
        public volatile int fps = 15;
        public volatile int kbps = 800;
        public volatile boolean speaker;
        public volatile boolean mike;
        /** Asleep (a battery camera): DP 540 reads status 1 and peers are refused until 1025 wakes it. */
        public volatile boolean asleep;
        public volatile int wakeups;
        public final List<Preset> presets = new ArrayList<>();
        public volatile int preset = -1;
        public volatile double curzoom = 1;
        public volatile int maxzoom = 4;
        public volatile int zoomcontrol;
        public volatile int focuscontrol;
        public volatile int presetCall = -1;
        public volatile int presetSet = -1;
        public volatile int maxlevel = 3600;
        public volatile int maxvert = 900;
        public volatile int curlevel;
        public volatile int curvert;
        public volatile int gunballChannel;
        public volatile String tly = "0";
        public volatile String round = "{\"nx\":640,\"ny\":360,\"nr\":360,\"videoWidth\":1280,\"videoHeight\":720}";
        /** Clients watching this camera. */
        public final Set<Client> viewers = ConcurrentHashMap.newKeySet();
    }

    private static final Map<CloudServer, VideoHandlers> BY_CLOUD = new ConcurrentHashMap<>();

    private final CloudServer cloud;
    public final Map<String, Camera> cameras = new ConcurrentHashMap<>();
    /** The gate's lists: CIDs whose playback needs a listed SIM, and the listed SIMs. */
    public final Set<String> gateDids = ConcurrentHashMap.newKeySet();
    public final Set<String> gateIccids = ConcurrentHashMap.newKeySet();

    private VideoHandlers(CloudServer cloud) {
        this.cloud = cloud;
    }

    public static VideoHandlers of(CloudServer cloud) {
        return BY_CLOUD.get(cloud);
    }

    static void register(CloudServer cloud) {
        VideoHandlers h = new VideoHandlers(cloud);
        BY_CLOUD.put(cloud, h);
        cloud.on(JniPlay.PEER_CONNECT, h::peerConnect);
        cloud.on(JniPlay.PEER_DISCONNECT, h::peerDisconnect);
        cloud.on(9, h::audio);
        cloud.on(118, h::format);
        cloud.on(1116, h::gyro);
        CloudServer.Handler before = cloud.handlerOf(20224);
        cloud.on(20224, (from, req) -> {
            if (!h.forward(from, req) && before != null) before.handle(from, req);
        });
        cloud.onHttp("/qipc/did_normal.txt", ex -> h.list(ex, h.gateDids));
        cloud.onHttp("/qipc/iccid_normal.txt", ex -> h.list(ex, h.gateIccids));
    }

    public Camera camera(String cid) {
        return cameras.computeIfAbsent(cid, k -> new Camera());
    }

    /** The folder the app's gate setting (PreferenceUtil.setDidCheckAddress) points at. */
    public String gateAddress() {
        return cloud.httpAddress() + "/qipc/";
    }

    private void list(com.sun.net.httpserver.HttpExchange ex, Set<String> items) throws java.io.IOException {
        byte[] body = String.join("\n", items).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Puts the camera to sleep (DP 540 status 1) or wakes it (status 0). */
    public void setAsleep(String cid, boolean asleep) {
        camera(cid).asleep = asleep;
        Map<Long, TreeMap<Long, byte[]>> dp = SettingsHandlers.of(cloud).dp(cid);
        TreeMap<Long, byte[]> values = dp.computeIfAbsent(540L, k -> new TreeMap<>());
        long version = Math.max(System.currentTimeMillis(), values.isEmpty() ? 0 : values.lastKey() + 1);
        values.put(version, Msg.pack("{\"status\":" + (asleep ? 1 : 0) + "}"));
    }

    /** Ends every session on the camera with the given cause (e.g. it went offline). */
    public void dropViewers(String cid, int cause) throws Exception {
        Camera c = camera(cid);
        for (Client v : c.viewers) v.send(JniPlay.PEER_STATE, cid, cause, 0, 0, 0, 0);
        c.viewers.clear();
    }

    /** Changes the frame rate the camera sends (0 stalls the stream) on its open sessions. */
    public void setFps(String cid, int fps) throws Exception {
        Camera c = camera(cid);
        c.fps = fps;
        for (Client v : c.viewers) v.send(JniPlay.PEER_STATE, cid, 0, c.width, c.height, c.fps, c.kbps);
    }

    /** [PEER_CONNECT, "", cid, playBack] -> [PEER_STATE, cid, code, width, height, fps, kbps]. */
    private void peerConnect(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 2);
        DeviceHandlers devices = DeviceHandlers.of(cloud);
        DeviceHandlers.Info info = devices == null ? null : devices.info.get(cid);
        int code = 0;
        if (info == null || !cloud.state.devices.containsKey(cid)) {
            code = CAUSE_PEER_NOT_EXIST;
        } else if (info.net == 0 || camera(cid).asleep) {
            code = CAUSE_PEER_DISCONNECT;
        }
        Camera c = camera(cid);
        if (code == 0) c.viewers.add(from);
        System.out.println("cloud: peer " + cid + (Msg.num(req, 3) != 0 ? " playback" : " live") + " -> " + code);
        from.send(JniPlay.PEER_STATE, cid, code, c.width, c.height, c.fps, c.kbps);
    }

    private void peerDisconnect(Client from, Value[] req) {
        camera(Msg.str(req, 2)).viewers.remove(from);
    }

    /** [9, caller, cid, speaker, mike]: no answer. */
    private void audio(Client from, Value[] req) {
        Camera c = camera(Msg.str(req, 2));
        c.speaker = Msg.num(req, 3) != 0;
        c.mike = Msg.num(req, 4) != 0;
    }

    /** [118, caller, cid] -> [119, cid, session, sdcard, storage KB, used KB, err]; a card is needed, and is left empty. */
    private void format(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 2);
        DeviceHandlers.Info i = DeviceHandlers.of(cloud).info.computeIfAbsent(cid, k -> new DeviceHandlers.Info());
        if (i.sdcard == 1) {
            i.err = 0;
            SettingsHandlers.emptyCard(cloud.state.devices.computeIfAbsent(cid, CloudState.Device::new));
        }
        from.send(119, cid, from.session, i.sdcard, i.sdcard == 1 ? 30L * 1024 * 1024 : 0L, 0L, i.err);
    }

    /** [1116, caller, cid, key] -> [1117, cid, session, ret, msg, key, value] (tly text, round bytes). */
    private void gyro(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 2);
        String key = Msg.str(req, 3);
        Camera c = camera(cid);
        if ("round".equals(key)) {
            from.send(1117, cid, from.session, 0, "", key, c.round.getBytes(StandardCharsets.UTF_8));
        } else {
            from.send(1117, cid, from.session, 0, "", key, c.tly);
        }
    }

    private static JsonObject json(Value[] m) {
        if (m.length < 3 || !m[2].isRawValue()) return new JsonObject();
        String s = new String(m[2].asRawValue().getByteArray(), StandardCharsets.UTF_8);
        int at = s.indexOf('{');
        return at < 0 ? new JsonObject() : JsonParser.parseString(s.substring(at)).getAsJsonObject();
    }

    private static int num(JsonObject o, String key, int def) {
        return o.has(key) ? o.get(key).getAsInt() : def;
    }

    private static String presetJson(Preset p, int type, int code) {
        JsonObject o = new JsonObject();
        o.addProperty("name", p.name);
        o.addProperty("index", p.index);
        o.addProperty("type", type);
        o.addProperty("code", code);
        return o.toString();
    }

    /**
     * [20224, caller, cid, seq, action, [[id, version, value]...]]: action 5 gets, 7 sets. Returns
     * false when no id of the list is one the camera answers here.
     */
    private boolean forward(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 2);
        long seq = Msg.num(req, 3);
        long action = Msg.num(req, 4);
        Camera c = camera(cid);
        List<Object> answers = new ArrayList<>();
        boolean known = false;
        boolean wakeup = false;
        for (Value v : req[5].asArrayValue().getElementArray()) {
            Value[] m = v.asArrayValue().getElementArray();
            long id = m[0].asIntegerValue().getLong();
            String answer = null;
            if (action != 7) {
                if (id == 1001) {
                    StringBuilder sb = new StringBuilder("{\"data\":[");
                    synchronized (c.presets) {
                        for (int k = 0; k < c.presets.size(); k++) {
                            if (k > 0) sb.append(',');
                            sb.append(presetJson(c.presets.get(k), 0, 0));
                        }
                    }
                    answer = sb.append("]}").toString();
                } else if (id == 1003) {
                    answer = "{\"curzoom\":" + c.curzoom + ",\"maxzoom\":" + c.maxzoom + "}";
                } else if (id == 1011) {
                    answer = "{\"boltenable\":1,\"domeenable\":1,\"maxlevel\":" + c.maxlevel + ",\"maxvert\":" + c.maxvert
                            + ",\"curlevel\":" + c.curlevel + ",\"curvert\":" + c.curvert + ",\"motostatus\":0}";
                } else {
                    continue;
                }
            } else {
                JsonObject o = json(m);
                if (id == 1000) {
                    answer = preset(c, o);
                } else if (id == 1004) {
                    c.zoomcontrol = num(o, "zoomcontrol", 0);
                    if (c.zoomcontrol == 1) c.curzoom = Math.min(c.maxzoom, c.curzoom + 1);
                    else if (c.zoomcontrol == 2) c.curzoom = Math.max(1, c.curzoom - 1);
                } else if (id == 1005) {
                    c.focuscontrol = num(o, "foscuscontrol", 0);
                } else if (id == 1006) {
                    c.presetCall = num(o, "presetcall", -1);
                } else if (id == 1007) {
                    c.presetSet = num(o, "presetset", -1);
                } else if (id == 1012) {
                    c.curlevel = num(o, "level", c.curlevel);
                    c.curvert = num(o, "vert", c.curvert);
                } else if (id == 1014) {
                    c.gunballChannel = num(o, "switchButton", 0);
                } else if (id == 1025) {
                    if (num(o, "wakeup", 0) == 1) wakeup = true;
                    continue;
                } else {
                    continue;
                }
            }
            known = true;
            if (answer != null) answers.add(new Object[]{id, System.currentTimeMillis(), answer.getBytes(StandardCharsets.UTF_8)});
        }
        if (wakeup) {
            c.wakeups++;
            if (c.asleep) setAsleep(cid, false);
            return false;
        }
        if (!known) return false;
        if (!answers.isEmpty()) from.send(20225, cid, from.session, seq, action, answers);
        return true;
    }

    /** 1000 {index, name, type}: 1 adds (code 1 when full), 2 goes to it, 3 deletes. */
    private String preset(Camera c, JsonObject o) {
        int type = num(o, "type", 0);
        int index = num(o, "index", -1);
        String name = o.has("name") && !o.get("name").isJsonNull() ? o.get("name").getAsString() : "";
        synchronized (c.presets) {
            if (type == 1) {
                if (c.presets.size() >= MAX_PRESETS) return presetJson(new Preset(index, name), 1, 1);
                int free = 0;
                while (true) {
                    boolean used = false;
                    for (Preset p : c.presets) used |= p.index == free;
                    if (!used) break;
                    free++;
                }
                Preset p = new Preset(free, name);
                c.presets.add(p);
                c.preset = free;
                return presetJson(p, 1, 0);
            }
            Preset found = null;
            for (Preset p : c.presets) if (p.index == index) found = p;
            if (found == null) return presetJson(new Preset(index, name), type, 1);
            if (type == 3) c.presets.remove(found);
            else c.preset = found.index;
            return presetJson(found, type, 0);
        }
    }
}
