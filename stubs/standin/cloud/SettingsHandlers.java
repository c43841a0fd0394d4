/*
 * Part of the stand-in for the device cloud (see CloudServer): the answers of the device and
 * security settings, as the cloud and as the camera behind it. Device config 1058 -> 1059 and its
 * set 1056 -> 1057 (the whole merged config), DP query and set 20200/20202 -> 20201/20203,
 * forwarded camera gets and sets 20224 -> 20225 (ids it does not know go on to the answer
 * registered before it), alias 1020 -> 1021, unbind 1018 -> 1019 and device status 111 -> 1067 (from the
 * device's record). An SD format (forwarded 1033) leaves the card empty.
 * Every value is kept per device, so what one screen sets another reads back.
 */
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.msgpack.MessagePack;
import org.msgpack.type.Value;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingsHandlers {
    private static final Map<CloudServer, SettingsHandlers> BY_CLOUD = new ConcurrentHashMap<>();
    /** Config field names in wire order after cid (1057/1059 index 6 on). */
    private static final String[] CONFIG = {"vid", "timezone", "timezonestr", "warn_enable", "warn_begin_time",
            "warn_end_time", "warn_week", "led", "sound", "sound_long", "direction", "sensitivity", "auto_record",
            "isNTSC", "isMobile", "location", "multi_warn"};
    /** 1056 request: index of each field it carries. */
    private static final String[] SET_FIELDS = {"timezone", "timezonestr", "warn_enable", "warn_begin_time",
            "warn_end_time", "warn_week", "led", "sound", "sound_long", "direction", "sensitivity", "auto_record",
            "isNTSC", "isMobile", "location", "multi_warn"};
    /** Forwarded sets kept under the id the matching get answers with. */
    private static final Map<Long, Long> SET_TO_GET = new HashMap<>();
    /** Forwarded gets answered with another id (SD state 1023 -> 1022). */
    private static final Map<Long, Long> GET_ANSWER = new HashMap<>();
    private static final Map<Long, String> FORWARD_DEFAULTS = new HashMap<>();

    static {
        SET_TO_GET.put(1015L, 1016L);
        SET_TO_GET.put(1010L, 1009L);
        SET_TO_GET.put(1028L, 1029L);
        SET_TO_GET.put(1030L, 1031L);
        SET_TO_GET.put(1019L, 1018L);
        SET_TO_GET.put(1021L, 1020L);
        SET_TO_GET.put(1035L, 1035L);
        SET_TO_GET.put(1025L, 1025L);
        SET_TO_GET.put(1032L, 1032L);
        GET_ANSWER.put(1023L, 1022L);
        FORWARD_DEFAULTS.put(1016L, "{\"volume\":50}");
        FORWARD_DEFAULTS.put(1026L, "{\"signal\":80}");
        FORWARD_DEFAULTS.put(1009L, "{\"boltenable\":0,\"domeenable\":0}");
        FORWARD_DEFAULTS.put(1029L, "{\"PirEnable\":0,\"Sensor\":1}");
        FORWARD_DEFAULTS.put(1031L, "{\"Rf433Enable\":0,\"Config\":0}");
        FORWARD_DEFAULTS.put(1034L, "{\"SolarVoltage\":13000,\"BatVoltage\":12000,\"Charge\":1,\"Current\":15}");
        FORWARD_DEFAULTS.put(1018L, "{\"tracklevel\":1}");
        FORWARD_DEFAULTS.put(1020L, "{\"trackspeed\":1}");
        FORWARD_DEFAULTS.put(1017L, "{\"sdformat\":0}");
        FORWARD_DEFAULTS.put(1022L, "{\"sdstatus\":1,\"total\":31457280,\"free\":20971520}");
    }

    private final CloudServer cloud;
    private final CloudState state;
    /** cid -> config field -> value (Long or String). */
    public final Map<String, Map<String, Object>> configs = new ConcurrentHashMap<>();

    private SettingsHandlers(CloudServer cloud) {
        this.cloud = cloud;
        this.state = cloud.state;
    }

    public static SettingsHandlers of(CloudServer cloud) {
        return BY_CLOUD.get(cloud);
    }

    static void register(CloudServer cloud) {
        SettingsHandlers h = new SettingsHandlers(cloud);
        BY_CLOUD.put(cloud, h);
        cloud.on(1058, h::getConfig);
        cloud.on(1056, h::setConfig);
        cloud.on(20200, h::queryDp);
        cloud.on(20202, h::setDp);
        cloud.on(1020, h::alias);
        cloud.on(1018, h::unbind);
        cloud.on(111, h::status);
        CloudServer.Handler before = cloud.handlerOf(20224);
        cloud.on(20224, (from, req) -> {
            if (!h.forward(from, req) && before != null) before.handle(from, req);
        });
    }

    public synchronized Map<String, Object> config(String cid) {
        return configs.computeIfAbsent(cid, k -> {
            Map<String, Object> c = new LinkedHashMap<>();
            for (String f : CONFIG) c.put(f, 0L);
            c.put("vid", "0001");
            c.put("timezonestr", "Asia/Shanghai");
            c.put("warn_enable", 1L);
            c.put("warn_end_time", 23L * 60 + 59);
            c.put("warn_week", 127L);
            c.put("led", 1L);
            c.put("sensitivity", 1L);
            c.put("multi_warn", "");
            return c;
        });
    }

    /** The device's DP store, seeded with the values a new camera reports. */
    public synchronized Map<Long, TreeMap<Long, byte[]>> dp(String cid) {
        CloudState.Device d = state.devices.computeIfAbsent(cid, CloudState.Device::new);
        if (!d.dp.containsKey(303L)) {
            long[][] ints = {{303, 0}, {575, 0}, {549, 1}, {514, 30}, {524, 0}, {576, 0}, {560, 2}, {561, 1}};
            for (long[] v : ints) put(d, v[0], one(v[1]));
            for (long id : new long[]{531, 543, 547, 548, 557, 559, 562, 569, 570}) put(d, id, one(false));
            put(d, 540, one("{\"status\":0}"));
        }
        return d.dp;
    }

    /** One packed value (Msg.pack packs an array). */
    private static byte[] one(Object value) {
        try {
            return new MessagePack().write(value);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(CloudState.Device d, long id, byte[] value) {
        d.dp.computeIfAbsent(id, k -> new TreeMap<>()).put(System.currentTimeMillis(), value);
    }

    private Object[] configBody(String cid) {
        Map<String, Object> c = config(cid);
        List<Object> body = new ArrayList<>();
        body.add(0);
        body.add("");
        body.add(cid);
        for (String f : CONFIG) body.add(c.get(f));
        return body.toArray();
    }

    /** [1058, caller, callee, cid] -> [1059, "", session, ret, msg, cid, config...]. */
    private void getConfig(Client from, Value[] req) throws Exception {
        from.reply(1059, configBody(Msg.str(req, 3)));
    }

    /** [1056, caller, callee, cid, fields...]: -1 (or "" for the time zone, nil) keeps a field. */
    private void setConfig(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 3);
        Map<String, Object> c = config(cid);
        for (int i = 0; i < SET_FIELDS.length; i++) {
            int at = 4 + i;
            String f = SET_FIELDS[i];
            if (at >= req.length || req[at].isNilValue() || f.equals("timezone")) continue;
            if (req[at].isRawValue()) {
                String v = Msg.str(req, at);
                if (!(f.equals("timezonestr") && v.isEmpty())) c.put(f, v);
            } else if (Msg.num(req, at) != -1) {
                c.put(f, Msg.num(req, at));
            }
        }
        from.reply(1057, configBody(cid));
    }

    /** [20200, caller, cid, seq, limit, asc, [[id, version]...]] -> [20201, cid, cid, seq, {id: [[version, value]]}]. */
    private void queryDp(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 2);
        Map<Long, TreeMap<Long, byte[]>> dp = dp(cid);
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Value v : req[6].asArrayValue().getElementArray()) {
            long id = v.asArrayValue().get(0).asIntegerValue().getLong();
            TreeMap<Long, byte[]> values = dp.get(id);
            if (values != null && !values.isEmpty()) {
                Map.Entry<Long, byte[]> last = values.lastEntry();
                map.put(id, new Object[]{new Object[]{last.getKey(), last.getValue()}});
            }
        }
        from.send(20201, cid, cid, Msg.num(req, 3), map);
    }

    /** [20202, caller, cid, seq, [[id, version, value]...]] -> [20203, cid, cid, seq, [[id, 0]...]]. */
    private void setDp(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 2);
        CloudState.Device d = state.devices.computeIfAbsent(cid, CloudState.Device::new);
        dp(cid);
        List<Object> results = new ArrayList<>();
        for (Value v : req[4].asArrayValue().getElementArray()) {
            Value[] m = v.asArrayValue().getElementArray();
            long id = m[0].asIntegerValue().getLong();
            // A set without a value is a command (reboot 559, delete 577), not a value to keep.
            if (m.length > 2 && m[2].isRawValue() && m[2].asRawValue().getByteArray().length > 0) {
                put(d, id, m[2].asRawValue().getByteArray());
            }
            results.add(new Object[]{id, 0});
        }
        from.send(20203, cid, cid, Msg.num(req, 3), results);
    }

    /**
     * [20224, caller, cid, seq, action, [[id, version, value]...]]: action 5 gets, 7 sets. Returns
     * false when no id of the list is one these settings know.
     */
    private boolean forward(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 2);
        long seq = Msg.num(req, 3);
        long action = Msg.num(req, 4);
        CloudState.Device d = state.devices.computeIfAbsent(cid, CloudState.Device::new);
        List<Object> answers = new ArrayList<>();
        boolean known = false;
        boolean format = false;
        for (Value v : req[5].asArrayValue().getElementArray()) {
            Value[] m = v.asArrayValue().getElementArray();
            long id = m[0].asIntegerValue().getLong();
            if (action == 7 && SET_TO_GET.containsKey(id)) {
                known = true;
                put(d, SET_TO_GET.get(id), m[2].asRawValue().getByteArray());
            } else if (action != 7 && id == 1033) {
                known = true;
                format = true;
            } else if (action != 7) {
                long answer = GET_ANSWER.containsKey(id) ? GET_ANSWER.get(id) : id;
                TreeMap<Long, byte[]> stored = d.dp.get(answer);
                byte[] value = stored != null && !stored.isEmpty() ? stored.lastEntry().getValue()
                        : FORWARD_DEFAULTS.containsKey(answer) ? FORWARD_DEFAULTS.get(answer).getBytes("UTF-8") : null;
                if (value == null) continue;
                known = true;
                answers.add(new Object[]{answer, System.currentTimeMillis(), value});
            }
        }
        if (!known) return false;
        if (format) {
            emptyCard(d);
            // [119, cid, session, sdcard, storage, used, err]
            from.send(119, cid, from.session, 1, 30L * 1024 * 1024, 0L, 0);
        }
        if (!answers.isEmpty()) from.send(20225, cid, from.session, seq, action, answers);
        return true;
    }

    /** [1020, caller, callee, cid, alias] -> [1021, "", session, 0, "", cid, alias]. */
    private void alias(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 3);
        String alias = Msg.str(req, 4);
        state.devices.computeIfAbsent(cid, CloudState.Device::new).alias = alias;
        from.reply(1021, 0, "", cid, alias);
    }

    /**
     * [1018, caller, callee, cid] -> [1019, "", session, 0, "", cid]; the device leaves the account:
     * its own device is left without owner, a shared one is no longer shared with it.
     */
    private void unbind(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 3);
        if (from.account != null) {
            synchronized (from.account.devices) {
                from.account.devices.remove(cid);
            }
            CloudState.Device d = state.devices.get(cid);
            if (d != null && from.account.account.equals(d.owner)) d.owner = "";
            DeviceHandlers.Info info = DeviceHandlers.of(cloud).info.get(cid);
            if (info != null) info.shares.remove(from.account.account);
        }
        from.reply(1019, 0, "", cid);
    }

    /**
     * [111, caller, cid, cid] -> [1067, cid, session, net, name, version, sys_version, model, uptime, sdcard, err,
     * storage, used, battery, power, mac]: the device's record, its card (MB) as DP 1022 keeps it.
     */
    private void status(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 3).isEmpty() ? Msg.str(req, 2) : Msg.str(req, 3);
        DeviceHandlers.Info i = DeviceHandlers.of(cloud).info(cid);
        JsonObject card = card(state.devices.computeIfAbsent(cid, CloudState.Device::new));
        long total = card.get("total").getAsLong();
        from.send(1067, cid, from.session, i.net, i.netName, i.version, i.sysVersion, "camera", 3600L, i.sdcard, i.err,
                total >> 20, (total - card.get("free").getAsLong()) >> 20, (double) i.battery, 1, i.mac);
    }

    /** A formatted card is empty: its free space (DP 1022) becomes its total. */
    static void emptyCard(CloudState.Device d) {
        JsonObject card = card(d);
        card.add("free", card.get("total"));
        put(d, 1022L, card.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The card as the camera keeps it (DP 1022): sdstatus, total and free (bytes). */
    private static JsonObject card(CloudState.Device d) {
        TreeMap<Long, byte[]> stored = d.dp.get(1022L);
        return new Gson().fromJson(stored != null && !stored.isEmpty()
                ? new String(stored.lastEntry().getValue(), StandardCharsets.UTF_8) : FORWARD_DEFAULTS.get(1022L), JsonObject.class);
    }
}
