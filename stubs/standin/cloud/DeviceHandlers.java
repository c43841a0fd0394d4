/*
 * Part of the stand-in for the device cloud (see CloudServer): the devices of the accounts.
 * Bind by CID (1016 -> 1017), the set-up bind (16200 -> 16201, answered once the camera
 * stand-in reports online), the QR token (16222 -> 16223, the camera reports the token it read),
 * device lists (1028 -> 1029, 16204 -> 16205, 16218 -> 16219), multi-get (20212 -> 20213),
 * account info (1024 -> 1025), share list, share, unshare (1050, 1046, 1048), alias (16212), the
 * forwarded DP get (20224 -> 20225: ICCID 1013, SD 1022, battery 1027), and the pushes 1064, 1065
 * and 1066. A CID is "made" (known to the cloud) when a test adds it or a camera reports online.
 */
package standin.cloud;

import standin.camera.CameraStandIn;

import org.msgpack.type.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceHandlers {
    static final int OK = 0;
    static final int ALREADY_BOUND = 8;
    static final int NOT_EXIST = 9;
    static final int SHARE_FAILED = 1;

    /** What the cloud knows of a device beyond CloudState.Device. */
    public static class Info {
        public volatile int net = 1;
        public volatile int sdcard = 1;
        public volatile int err;
        public volatile int battery = 80;
        /** 1 while the battery charges over USB. */
        public volatile int charging;
        public volatile String version = "1.0.0";
        public volatile String sysVersion = "2.0.0";
        /** The network the camera is on. */
        public volatile String netName = "HomeNet";
        public volatile String mac = "";
        public volatile String iccid = "89860000000000000001";
        public final List<String> shares = Collections.synchronizedList(new ArrayList<>());
    }

    private static final Map<CloudServer, DeviceHandlers> BY_CLOUD = new ConcurrentHashMap<>();

    private final CloudServer cloud;
    private final CloudState state;
    public final Map<String, Info> info = new ConcurrentHashMap<>();
    /** Set-up binds waiting for their camera: cid -> the app connection that asked. */
    private final Map<String, Client> pending = new ConcurrentHashMap<>();
    /** QR tokens: random -> the app connection that asked. */
    private final Map<String, Client> randoms = new ConcurrentHashMap<>();

    private DeviceHandlers(CloudServer cloud) {
        this.cloud = cloud;
        this.state = cloud.state;
    }

    public static DeviceHandlers of(CloudServer cloud) {
        return BY_CLOUD.get(cloud);
    }

    static void register(CloudServer cloud) {
        DeviceHandlers h = new DeviceHandlers(cloud);
        BY_CLOUD.put(cloud, h);
        cloud.on(1016, h::bindByCid);
        cloud.on(16200, h::setupBind);
        cloud.on(16222, h::random);
        cloud.on(CameraStandIn.CAMERA_ONLINE, h::cameraOnline);
        cloud.on(CameraStandIn.CAMERA_QR, h::cameraQr);
        cloud.on(1028, h::cidList);
        cloud.on(16204, h::seqCidList);
        cloud.on(16218, h::sceneList);
        CloudServer.Handler multiGetBefore = cloud.handlerOf(20212);
        cloud.on(20212, (from, req) -> h.multiGet(from, req, multiGetBefore));
        if (cloud.handlerOf(1024) == null) {
            // The account screens' handler answers from the profile when registered.
            cloud.on(1024, h::accountInfo);
        }
        cloud.on(1050, h::shareList);
        cloud.on(1046, h::share);
        cloud.on(1048, h::unshare);
        cloud.on(16212, h::alias);
        cloud.onHttp("/Api/IotApi/activePrePkg", h::activeSim);
        // Universal type 2: the cloud-storage credentials [vid, key, secret] the app signs its
        // storage login with (asked before the recordings of a row open); the HTTP side does not
        // check the signature. A later registration of type 2 replaces this one.
        cloud.onUniversal(2, (from, req) -> Msg.pack("0001", "standin-key", "standin-secret"));
        cloud.on(20224, h::forwardGet);
    }

    /** SIM activations received (the form fields of each), for the phone-number page. */
    public final List<Map<String, String>> simActivations = Collections.synchronizedList(new ArrayList<>());

    /**
     * The SIM vendor's activation (form POST appId, simId, phone, remark, actPkg, timeStamp, sign):
     * answers {"code":0} once the sign (MD5 of the sorted fields and the api key, upper case)
     * checks, else {"code":1,"msg":"sign"}.
     */
    private void activeSim(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        Map<String, String> form = new java.util.TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        StringBuilder text = new StringBuilder();
        for (String k : new String[]{"actPkg", "appId", "phone", "remark", "simId", "timeStamp"}) {
            text.append(k).append('=').append(form.get(k)).append('&');
        }
        text.append("apiKey=YOUR_API_KEY");
        String sign;
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            sign = String.format("%032X", new java.math.BigInteger(1, md5));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new java.io.IOException(e);
        }
        boolean ok = sign.equals(form.get("sign"));
        if (ok) simActivations.add(form);
        byte[] reply = (ok ? "{\"code\":0}" : "{\"code\":1,\"msg\":\"sign\"}").getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, reply.length);
        ex.getResponseBody().write(reply);
        ex.close();
    }

    /** Makes a device known to the cloud, owned by account ("" for none yet). */
    public Info addDevice(String account, String cid, String alias, int os) {
        CloudState.Device d = state.devices.computeIfAbsent(cid, CloudState.Device::new);
        d.alias = alias;
        d.os = os;
        if (!account.isEmpty()) own(account, d);
        return info.computeIfAbsent(cid, k -> new Info());
    }

    private void own(String account, CloudState.Device d) {
        d.owner = account;
        CloudState.Account a = state.accounts.get(account);
        if (a != null && !a.devices.contains(d.cid)) a.devices.add(d.cid);
    }

    Info info(String cid) {
        return info.computeIfAbsent(cid, k -> new Info());
    }

    /** Devices an account sees: its own, then those shared with it. */
    private List<CloudState.Device> devicesOf(CloudState.Account a) {
        List<CloudState.Device> list = new ArrayList<>();
        if (a == null) return list;
        for (CloudState.Device d : state.devices.values()) {
            if (a.account.equals(d.owner)) list.add(d);
        }
        for (CloudState.Device d : state.devices.values()) {
            if (info(d.cid).shares.contains(a.account)) list.add(d);
        }
        return list;
    }

    private String sharer(CloudState.Account a, CloudState.Device d) {
        return a.account.equals(d.owner) ? "" : d.owner;
    }

    /** [1016, caller, callee, cid, is_rebind, timezone, alias, mac, bindCode] -> [1017, .., ret, msg, cid, session, account]. */
    private void bindByCid(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 3);
        CloudState.Device d = state.devices.get(cid);
        String account = from.account == null ? "" : from.account.account;
        if (d == null) {
            from.reply(1017, NOT_EXIST, "cid not exist", cid, from.session, "");
        } else if (!d.owner.isEmpty() && !d.owner.equals(account)) {
            from.reply(1017, ALREADY_BOUND, "cid bound", cid, from.session, d.owner);
        } else {
            String alias = Msg.str(req, 6);
            if (!alias.isEmpty()) d.alias = alias;
            own(account, d);
            System.out.println("cloud: " + cid + " bound to " + account);
            from.reply(1017, OK, "", cid, from.session, account);
        }
    }

    /** [16200, caller, cid, seq, random, mac, rebind, vid, pid, sn]: answered when the camera is online. */
    private void setupBind(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 2);
        CloudState.Device d = state.devices.get(cid);
        if (d != null && info.containsKey(cid) && online.contains(cid)) {
            finishBind(from, cid, Msg.num(req, 3));
        } else {
            pending.put(cid, from);
        }
    }

    private final java.util.Set<String> online = ConcurrentHashMap.newKeySet();

    /** [16201, "", session, seq, ret, cid, account, vid, sn]. */
    private void finishBind(Client to, String cid, long seq) throws Exception {
        CloudState.Device d = state.devices.computeIfAbsent(cid, CloudState.Device::new);
        String account = to.account == null ? "" : to.account.account;
        if (!d.owner.isEmpty() && !d.owner.equals(account)) {
            to.reply(16201, seq, ALREADY_BOUND, cid, d.owner, "0001", cid);
            return;
        }
        if (d.alias.isEmpty()) d.alias = cid;
        own(account, d);
        System.out.println("cloud: " + cid + " set up for " + account);
        to.reply(16201, seq, OK, cid, account, "0001", cid);
    }

    /** The camera stand-in joined the Wi-Fi it was given: [CAMERA_ONLINE, cid, mac, os]. */
    private void cameraOnline(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 1);
        cameraMade(cid, Msg.str(req, 2), (int) Msg.num(req, 3));
        Client app = pending.remove(cid);
        if (app != null) finishBind(app, cid, 0);
    }

    /** A camera read the phone's QR code: [CAMERA_QR, cid, random, mac, os]. */
    private void cameraQr(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 1);
        cameraMade(cid, Msg.str(req, 3), (int) Msg.num(req, 4));
        Client app = randoms.remove(Msg.str(req, 2));
        if (app != null) finishBind(app, cid, 0);
    }

    private void cameraMade(String cid, String mac, int os) {
        CloudState.Device d = state.devices.computeIfAbsent(cid, CloudState.Device::new);
        d.os = os;
        info(cid).mac = mac;
        online.add(cid);
        System.out.println("cloud: camera " + cid + " online");
    }

    /** [16222, caller, callee, seq, random, cid] -> [16223, .., seq, ret, cid, account]. */
    private void random(Client from, Value[] req) throws Exception {
        randoms.put(Msg.str(req, 4), from);
        from.reply(16223, Msg.num(req, 3), OK, Msg.str(req, 5), from.account == null ? "" : from.account.account);
    }

    /** MsgCidData: [cid, sn, alias, share_account, os, regionType, vid, version, net, netName, sdcard, err, battery, signal, is_recv_warn]. */
    private Object[] cidData(CloudState.Account a, CloudState.Device d) {
        Info i = info(d.cid);
        return new Object[]{d.cid, d.cid, d.alias, sharer(a, d), d.os, 0, "0001", i.version, i.net,
                i.netName, i.sdcard, i.err, i.battery, 4, 1};
    }

    private List<Object> cidDataList(CloudState.Account a) {
        List<Object> list = new ArrayList<>();
        for (CloudState.Device d : devicesOf(a)) list.add(cidData(a, d));
        return list;
    }

    /** [1029, .., ret, msg, vid, [[vid, scene_id, enable, image_id, scene_name, mode, [MsgCidData]]]]. */
    private void cidList(Client from, Value[] req) throws Exception {
        Object[] scene = {1, 1, 1, 1, "Home", 0, cidDataList(from.account)};
        from.reply(1029, OK, "", 1, Collections.singletonList(scene));
    }

    /** [16205, .., seq, ret, vid, [scene]]. */
    private void seqCidList(Client from, Value[] req) throws Exception {
        Object[] scene = {1, 1, 1, 1, "Home", 0, cidDataList(from.account)};
        from.reply(16205, Msg.num(req, 3), OK, 1, Collections.singletonList(scene));
    }

    /** [16219, .., seq, ret, time, [[vid, scene_id, enable, image_id, scene_name, mode, [CidList]]]]. */
    private void sceneList(Client from, Value[] req) throws Exception {
        List<Object> cids = new ArrayList<>();
        for (CloudState.Device d : devicesOf(from.account)) {
            cids.add(new Object[]{d.cid, d.cid, d.alias, sharer(from.account, d), d.os, 0, "0001"});
        }
        Object[] scene = {1, 1, 1, 1, "Home", 0, cids};
        from.reply(16219, Msg.num(req, 3), OK, System.currentTimeMillis() / 1000, Collections.singletonList(scene));
    }

    /**
     * [20212, caller, callee, seq, limit, asc, {cid: [[id, version]]}, equal] -> [20213, .., seq,
     * {cid: {id: [[version, value]]}}]: the cameras answer from the DP values the cloud keeps; cids
     * it does not know are handed on to an earlier answer.
     */
    private void multiGet(Client from, Value[] req, CloudServer.Handler before) throws Exception {
        Map<String, Object> body = new HashMap<>();
        boolean unknown = false;
        if (req.length > 6 && req[6].isMapValue()) {
            for (Map.Entry<Value, Value> e : req[6].asMapValue().entrySet()) {
                String cid = e.getKey().asRawValue().getString();
                CloudState.Device d = state.devices.get(cid);
                if (d == null) {
                    unknown = true;
                    continue;
                }
                Map<Long, Object> values = new HashMap<>();
                for (Value v : e.getValue().asArrayValue().getElementArray()) {
                    long id = v.asArrayValue().getElementArray()[0].asIntegerValue().getLong();
                    java.util.TreeMap<Long, byte[]> stored = d.dp.get(id);
                    Info i = info(cid);
                    if (id == 201) {
                        // [net, ssid]: the camera's network as the cloud last saw it.
                        values.put(id, Collections.singletonList(new Object[]{1L, Msg.pack(i.net, i.netName)}));
                    } else if (id == 204) {
                        // [hasSdcard, err].
                        values.put(id, Collections.singletonList(new Object[]{1L, Msg.pack(i.sdcard == 1, i.err)}));
                    } else if (stored != null && !stored.isEmpty()) {
                        values.put(id, Collections.singletonList(new Object[]{stored.lastKey(), stored.lastEntry().getValue()}));
                    }
                }
                body.put(cid, values);
            }
        }
        if (unknown && body.isEmpty() && before != null) {
            before.handle(from, req);
            return;
        }
        from.reply(20213, Msg.num(req, 3), body);
    }

    /** [1025, .., ret, msg, vid, sound, vibrate, sms_phone, alias]. */
    private void accountInfo(Client from, Value[] req) throws Exception {
        String phone = from.account == null ? "" : from.account.account;
        from.reply(1025, OK, "", 1, 1, 1, phone.matches("\\d+") ? phone : "", phone);
    }

    private CloudState.Device owned(Client from, String cid) {
        CloudState.Device d = state.devices.get(cid);
        return d != null && from.account != null && from.account.account.equals(d.owner) ? d : null;
    }

    /** [1050, .., cid] -> [1051, .., ret, msg, cid, account, [accounts]]. */
    private void shareList(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 3);
        List<String> shares = owned(from, cid) == null ? new ArrayList<>() : new ArrayList<>(info(cid).shares);
        from.reply(1051, OK, "", cid, from.account == null ? "" : from.account.account, shares);
    }

    /** [1046, .., cid, account] -> [1047, .., ret, msg, cid, account]. */
    private void share(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 3);
        String to = Msg.str(req, 4);
        CloudState.Device d = owned(from, cid);
        if (d == null || !state.accounts.containsKey(to) || to.equals(d.owner) || info(cid).shares.contains(to)) {
            from.reply(1047, SHARE_FAILED, "share refused", cid, to);
            return;
        }
        info(cid).shares.add(to);
        from.reply(1047, OK, "", cid, to);
    }

    /** [1048, .., cid, account] -> [1049, .., ret, msg, cid, account]. */
    private void unshare(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 3);
        String to = Msg.str(req, 4);
        boolean removed = owned(from, cid) != null && info(cid).shares.remove(to);
        from.reply(1049, removed ? OK : SHARE_FAILED, "", cid, to);
    }

    /** [16212, caller, cid, seq, alias]: no answer. */
    private void alias(Client from, Value[] req) {
        CloudState.Device d = state.devices.get(Msg.str(req, 2));
        if (d != null) d.alias = Msg.str(req, 4);
    }

    /**
     * [20224, caller, cid, seq, action, [[id, version, value]]] -> [20225, cid, session, seq,
     * action, [[id, version, value]]]: the camera answers from what the cloud keeps of it.
     */
    private void forwardGet(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 2);
        Info i = info(cid);
        List<Object> list = new ArrayList<>();
        for (Value v : req[5].asArrayValue().getElementArray()) {
            long id = v.asArrayValue().getElementArray()[0].asIntegerValue().getLong();
            String json;
            if (id == 1013) json = "{\"iccid\":\"" + i.iccid + "\"}";
            else if (id == 1022) json = "{\"sdstatus\":" + i.sdcard + "}";
            else if (id == 1027) json = "{\"BatInfo\":" + i.battery + ",\"UsbChg\":" + i.charging + ",\"SolorChg\":0}";
            else continue;
            list.add(new Object[]{id, System.currentTimeMillis(), json.getBytes("UTF-8")});
        }
        from.send(20225, cid, from.session, Msg.num(req, 3), Msg.num(req, 4), list);
    }

    private void toViewers(String cid, Object... message) throws Exception {
        CloudState.Device d = state.devices.get(cid);
        for (Client c : cloud.clients()) {
            if (c.account != null && d != null
                    && (c.account.account.equals(d.owner) || info(cid).shares.contains(c.account.account))) {
                Object[] m = message.clone();
                m[2] = c.session;
                c.send(m);
            }
        }
    }

    /** 1064 [1064, "", session, cid, net, name, version]. */
    public void pushOnline(String cid) throws Exception {
        Info i = info(cid);
        online.add(cid);
        toViewers(cid, 1064, "", "", cid, i.net, state.devices.get(cid).alias, i.version);
    }

    /** 1065 [1065, "", session, cid]. */
    public void pushOffline(String cid) throws Exception {
        online.remove(cid);
        info(cid).net = 0;
        toViewers(cid, 1065, "", "", cid);
    }

    /** 1066 MsgPush [1066, "", session, push_type, cid, err, objects]; type 3 is an alarm. */
    public void push(String cid, int pushType, int[] objects) throws Exception {
        toViewers(cid, 1066, "", "", pushType, cid, 0, objects);
    }
}
