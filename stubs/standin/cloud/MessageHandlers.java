/*
 * Part of the stand-in for the device cloud (see CloudServer): alarm messages. A camera's alarm
 * (addAlarm) is kept as a dp value of its device (dp id -> version ms -> packed value) and counted
 * unread; the message centre gets one row per device with messages (16600 -> 16601), marks them
 * read (16606 -> 16607) and clears a device (16604 -> 16605); a device's page reads its history by
 * dp queries (20200 -> 20201, 20208 -> 20209) and deletes from it (20204 -> 20205). Only test code
 * sets deleteRet to make deletes fail.
 * Message pictures: after each login the cloud pushes its object store (129: one region, bucket
 * BUCKET on its HTTP side), answers the credentials request (16306 -> 16307) with made-up keys,
 * and serves under /BUCKET/ the pictures that addAlarm stored (404 for a key it does not hold)
 * without checking signatures.
 */
package standin.cloud;

import org.msgpack.type.Value;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import javax.imageio.ImageIO;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageHandlers {
    /** Dp ids that hold messages. */
    static final int[] MESSAGE_DPS = {401, 505, 544, 545, 546, 556, 558, 563, 564, 565, 566, 526, 222, 219, 204, 603, 527};
    /** push_type of an alarm row in the message centre. */
    static final int PUSH_ALARM = 3;

    private static final Map<CloudServer, MessageHandlers> BY_CLOUD = new ConcurrentHashMap<>();

    /** Region type of the pushed object store, the one addAlarm gives its pictures. */
    public static final int OSS_REGION = 2;
    public static final String BUCKET = "conring-msg";
    /** Size of every alarm picture. */
    public static final int PICTURE_WIDTH = 320, PICTURE_HEIGHT = 180;

    private final CloudServer cloud;
    private final CloudState state;
    /** Unread messages by cid. */
    public final Map<String, Integer> unread = new ConcurrentHashMap<>();
    /** ret of every delete reply (20205); 0 unless a test sets it. */
    public volatile int deleteRet;
    /** Pictures in the object store by key (<cid>/<time s>_<n>.jpg). */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    private MessageHandlers(CloudServer cloud) {
        this.cloud = cloud;
        this.state = cloud.state;
    }

    public static MessageHandlers of(CloudServer cloud) {
        return BY_CLOUD.get(cloud);
    }

    static void register(CloudServer cloud) {
        MessageHandlers h = new MessageHandlers(cloud);
        BY_CLOUD.put(cloud, h);
        cloud.on(16600, h::count);
        cloud.on(16606, h::ignore);
        cloud.on(16604, h::clear);
        CloudServer.Handler before = cloud.handlerOf(20200);
        cloud.on(20200, (from, req) -> {
            if (h.asksMessages(req) || before == null) h.queryDp(from, req);
            else before.handle(from, req);
        });
        cloud.on(20208, h::queryList);
        cloud.on(20204, h::deleteDp);
        for (int id : new int[]{1005, 1007, 1010, 1012, 1014, 1052, 1054}) {
            CloudServer.Handler login = cloud.handlerOf(id);
            if (login == null) continue;
            cloud.on(id, (from, req) -> {
                login.handle(from, req);
                if (from.account != null) {
                    from.reply(129, (Object) new Object[]{new Object[]{OSS_REGION, BUCKET, cloud.httpAddress()}});
                }
            });
        }
        cloud.on(16306, h::credentials);
        cloud.onHttp("/" + BUCKET + "/", ex -> {
            byte[] jpeg = h.pictures.get(ex.getRequestURI().getPath().substring(BUCKET.length() + 2));
            if (jpeg == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, jpeg.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(jpeg);
            }
        });
    }

    /** [16306, caller, callee, seq, regionType] -> [16307, "", session, seq, ret, isSelf, regionType, ak, sk, token, expiration s]. */
    private void credentials(Client from, Value[] req) throws Exception {
        from.reply(16307, Msg.num(req, 3), 0, false, Msg.num(req, 4), "standin-ak", "standin-sk",
                "standin-token", System.currentTimeMillis() / 1000 + 3600);
    }

    /** A picture of one colour, as a JPEG. */
    private static byte[] picture(int rgb) {
        BufferedImage image = new BufferedImage(PICTURE_WIDTH, PICTURE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < PICTURE_WIDTH; x++) {
            for (int y = 0; y < PICTURE_HEIGHT; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * A camera reports an alarm: dp value [fileIndex, ossType, time (s), dir_type 0, objects]
     * stored at version time*1000, and its fileIndex pictures, each of its own colour, stored
     * under <cid>/<time>_<n>.jpg.
     */
    public void addAlarm(String cid, int dpId, long timeSec, int fileIndex, int[] objects) {
        for (int n = 1; n <= fileIndex; n++) {
            pictures.put(cid + "/" + timeSec + "_" + n + ".jpg", picture(Objects.hash(cid, dpId, timeSec, n) & 0xFFFFFF));
        }
        CloudState.Device d = state.devices.computeIfAbsent(cid, CloudState.Device::new);
        byte[] value = Msg.pack(fileIndex, OSS_REGION, timeSec, 0, objects == null ? new int[0] : objects);
        d.dp.computeIfAbsent((long) dpId, k -> new TreeMap<>()).put(timeSec * 1000, value);
        unread.merge(cid, 1, Integer::sum);
    }

    /** Messages of a device, newest first: [dpId, version, value]. */
    public List<Object[]> messages(String cid) {
        List<Object[]> list = new ArrayList<>();
        CloudState.Device d = state.devices.get(cid);
        if (d == null) return list;
        for (int id : MESSAGE_DPS) {
            TreeMap<Long, byte[]> values = d.dp.get((long) id);
            if (values == null) continue;
            for (Map.Entry<Long, byte[]> e : values.entrySet()) {
                list.add(new Object[]{id, e.getKey(), e.getValue()});
            }
        }
        list.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        return list;
    }

    private List<String> devicesOf(CloudState.Account a) {
        List<String> cids = new ArrayList<>();
        if (a == null) return cids;
        synchronized (a.devices) {
            cids.addAll(a.devices);
        }
        for (CloudState.Device d : state.devices.values()) {
            if (a.account.equals(d.owner) && !cids.contains(d.cid)) cids.add(d.cid);
        }
        return cids;
    }

    /** [16600, caller, callee, seq] -> [16601, "", session, seq, ret, [MsgData...]]. */
    private void count(Client from, Value[] req) throws Exception {
        List<Object> rows = new ArrayList<>();
        for (String cid : devicesOf(from.account)) {
            List<Object[]> msgs = messages(cid);
            if (msgs.isEmpty()) continue;
            CloudState.Device d = state.devices.get(cid);
            Object[] latest = msgs.get(0);
            long timeSec = (Long) latest[1] / 1000;
            // The latest message gives the row's push_type: faces 25, a bell call answered (isOk 1)
            // 23 or missed 24, any other an alarm with the objects it detected.
            int dpId = (Integer) latest[0];
            Value[] value = Msg.array((byte[]) latest[2]);
            int pushType = dpId == 526 ? 25 : dpId == 401 ? (Msg.num(value, 2) == 1 ? 23 : 24) : PUSH_ALARM;
            // MsgData: [cid, alias, share_account, binding_account, version, title, os, push_type, err, time, count,
            // temp, tly, objects]
            rows.add(new Object[]{cid, d.alias, "", "", "", "", d.os, pushType, 0, timeSec,
                    unread.getOrDefault(cid, 0), 0, "", pushType == PUSH_ALARM && value.length > 4 ? value[4] : null});
        }
        from.reply(16601, Msg.num(req, 3), 0, rows);
    }

    /** [16606, caller, callee, seq, cid] -> [16607, "", session, seq, ret]; no cid: every device. */
    private void ignore(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 4);
        if (cid.isEmpty()) {
            for (String c : devicesOf(from.account)) unread.remove(c);
        } else {
            unread.remove(cid);
        }
        from.reply(16607, Msg.num(req, 3), 0);
    }

    /** [16604, caller, callee, seq, cid] -> [16605, "", session, seq, ret, cid]. */
    private void clear(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 4);
        CloudState.Device d = state.devices.get(cid);
        if (d != null) {
            for (int id : MESSAGE_DPS) d.dp.remove((long) id);
        }
        unread.remove(cid);
        from.reply(16605, Msg.num(req, 3), 0, cid);
    }

    /** True when every id a dp query (20200) asks for holds messages. */
    private boolean asksMessages(Value[] req) {
        for (Value v : req[6].asArrayValue()) {
            long id = v.asArrayValue().getElementArray()[0].asIntegerValue().getLong();
            boolean message = false;
            for (int m : MESSAGE_DPS) message |= m == id;
            if (!message) return false;
        }
        return true;
    }

    /**
     * [20200, caller, cid, seq, limit, asc, [[id, version]...]] -> [20201, "", session, seq,
     * {id: [[version, value]...]}]: per id up to limit values older than version (any, when
     * version is 0), newest first; ascending from version when asc.
     */
    private void queryDp(Client from, Value[] req) throws Exception {
        CloudState.Device d = state.devices.get(Msg.str(req, 2));
        int limit = (int) Math.max(1, Msg.num(req, 4));
        boolean asc = Msg.num(req, 5) != 0;
        Map<Long, List<Object>> map = new LinkedHashMap<>();
        for (Value v : req[6].asArrayValue()) {
            Value[] pair = v.asArrayValue().getElementArray();
            long id = Msg.num(pair, 0);
            long version = Msg.num(pair, 1);
            List<Object> values = new ArrayList<>();
            TreeMap<Long, byte[]> stored = d == null ? null : d.dp.get(id);
            if (stored != null) {
                NavigableMap<Long, byte[]> range = asc ? stored.tailMap(version, false)
                        : (version <= 0 ? stored.descendingMap() : stored.headMap(version, false).descendingMap());
                for (Map.Entry<Long, byte[]> e : range.entrySet()) {
                    if (values.size() == limit) break;
                    values.add(new Object[]{e.getKey(), e.getValue()});
                }
            }
            map.put(id, values);
        }
        from.reply(20201, Msg.num(req, 3), map);
    }

    /**
     * [20208, caller, cid, seq, [id...], time] -> [20209, "", session, seq, [[id, version,
     * value]...]]: the 15 newest messages of those ids older than time (ms).
     */
    private void queryList(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 2);
        List<Long> ids = new ArrayList<>();
        for (Value v : req[4].asArrayValue()) ids.add(v.asIntegerValue().getLong());
        long time = Msg.num(req, 5);
        List<Object> result = new ArrayList<>();
        for (Object[] m : messages(cid)) {
            if (result.size() == 15) break;
            if (ids.contains((long) (Integer) m[0]) && (time <= 0 || (Long) m[1] < time)) {
                result.add(m);
            }
        }
        from.reply(20209, Msg.num(req, 3), result);
    }

    /**
     * [20204, caller, cid, seq, [[id, version]...]] -> [20205, "", session, seq, ret]; version -1
     * removes every value of the id.
     */
    private void deleteDp(Client from, Value[] req) throws Exception {
        int ret = deleteRet;
        CloudState.Device d = state.devices.get(Msg.str(req, 2));
        if (ret == 0 && d != null) {
            for (Value v : req[4].asArrayValue()) {
                Value[] pair = v.asArrayValue().getElementArray();
                long id = Msg.num(pair, 0);
                long version = Msg.num(pair, 1);
                if (version == -1) {
                    d.dp.remove(id);
                } else if (d.dp.get(id) != null) {
                    d.dp.get(id).remove(version);
                }
            }
        }
        from.reply(20205, Msg.num(req, 3), ret);
    }
}
