/*
 * Part of the stand-in for the device cloud (see CloudServer): the account screens' answers.
 * Forgotten password by e-mail (1060 -> 1061, the mail printed on standard output), account info
 * (1024 -> 1025) and its change (1026 -> 1027, a new e-mail or phone needs the code sent to it),
 * account deletion (16016 -> 16017, 16004 -> 16005, 16014 -> 16015), and on the HTTP side
 * index.php?mod=client with act=photo (avatar), act=upload_photo and act=feedback_photo, the
 * update document and the release it points to, and the privacy and terms pages (plain text).
 */
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;

import org.msgpack.type.Value;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountInfoHandlers {

    static final int INVALID_SESSION = 122;
    /** The update document (AppCheckDTO JSON); its address goes out in the login reply's url. */
    static final String VERSION_PATH = "/app/version.json";
    /** The release the update document offers. */
    static final String APK_PATH = "/app.apk";

    /** What the cloud keeps of an account beyond its login. */
    public static class Profile {
        public volatile int sound = 1;
        public volatile int vibrate = 1;
        public volatile String smsPhone = "";
        public volatile String alias = "";
        public volatile String email = "";
        public volatile byte[] photo;
        public volatile String deactivateToken = "";
        public volatile boolean codeChecked;
    }

    /** One feedback as it arrived: text, category and the number of photos. */
    public static class Feedback {
        public final String account;
        public final String content;
        public final int optionId;
        public final int photos;

        Feedback(String account, String content, int optionId, int photos) {
            this.account = account;
            this.content = content;
            this.optionId = optionId;
            this.photos = photos;
        }
    }

    public final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    public final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();
    /** The newest release the update document lists (the app's own versionCode is 1). */
    public volatile int latestVersionCode = 1;
    private final CloudState state;
    private final CloudServer cloud;

    private AccountInfoHandlers(CloudServer cloud) {
        this.state = cloud.state;
        this.cloud = cloud;
    }

    static AccountInfoHandlers register(CloudServer cloud) {
        AccountInfoHandlers h = new AccountInfoHandlers(cloud);
        cloud.on(1060, h::forgetByEmail);
        cloud.on(1024, h::getInfo);
        cloud.on(1026, h::setInfo);
        cloud.on(16016, h::deactivateCode);
        cloud.on(16004, h::checkCode);
        cloud.on(16014, h::deactivate);
        cloud.onHttp("/index.php", h::http);
        cloud.onHttp(VERSION_PATH, h::version);
        cloud.onHttp(APK_PATH, h::apk);
        cloud.onHttp("/privacy.html", ex -> page(ex, "Privacy policy\n\nThis cloud keeps accounts, devices and messages in memory only, and forgets them when it stops.\n"));
        cloud.onHttp("/treaty.html", ex -> page(ex, "Terms of use\n\nThis cloud runs on this machine only, for trying the app and its tests.\n"));
        return h;
    }

    /** A new profile has the account itself as its phone or e-mail, as it was registered. */
    public Profile profile(String account) {
        return profiles.computeIfAbsent(account, k -> {
            Profile p = new Profile();
            p.smsPhone = account.matches("\\d+") ? account : "";
            p.email = account.contains("@") ? account : "";
            return p;
        });
    }

    /** [1060, caller, callee, language_type, account, oem] -> [1061, .., ret, msg, email]. */
    private void forgetByEmail(Client from, Value[] req) throws Exception {
        String account = Msg.str(req, 4);
        if (!state.accounts.containsKey(account)) {
            from.reply(1061, AccountHandlers.NO_ACCOUNT, AccountHandlers.text(AccountHandlers.NO_ACCOUNT), account);
            return;
        }
        String code = state.newCode(account);
        System.out.println("cloud: mail to " + account + ": reset your password with code " + code);
        from.reply(1061, AccountHandlers.OK, "", account);
    }

    /** [1024, caller, callee] -> [1025, .., ret, msg, vid, sound, vibrate, sms_phone, alias, email]. */
    private void getInfo(Client from, Value[] req) throws Exception {
        replyInfo(from, 1025, AccountHandlers.OK);
    }

    private void replyInfo(Client from, int id, int ret) throws Exception {
        if (from.account == null) {
            from.reply(id, INVALID_SESSION, AccountHandlers.text(INVALID_SESSION));
            return;
        }
        Profile p = profile(from.account.account);
        from.reply(id, ret, ret == AccountHandlers.OK ? "" : AccountHandlers.text(ret), 1, p.sound, p.vibrate, p.smsPhone, p.alias, p.email);
    }

    /** [1026, caller, callee, sound, vibrate, sms_phone, alias, email, code] -> 1027 as 1025. */
    private void setInfo(Client from, Value[] req) throws Exception {
        if (from.account == null) {
            replyInfo(from, 1027, INVALID_SESSION);
            return;
        }
        Profile p = profile(from.account.account);
        String phone = Msg.str(req, 5);
        String email = Msg.str(req, 7);
        String code = Msg.str(req, 8);
        String changed = !phone.equals(p.smsPhone) && !phone.isEmpty() ? phone
                : !email.equals(p.email) && !email.isEmpty() ? email : null;
        if (changed != null && !code.equals(state.codes.get(changed))) {
            replyInfo(from, 1027, AccountHandlers.WRONG_CODE);
            return;
        }
        if (changed != null) {
            state.codes.remove(changed);
        }
        p.sound = (int) Msg.num(req, 3);
        p.vibrate = (int) Msg.num(req, 4);
        p.smsPhone = phone;
        p.alias = Msg.str(req, 6);
        p.email = email;
        replyInfo(from, 1027, AccountHandlers.OK);
    }

    /** [16016, caller, callee, seq, language_type, vid, vkey] -> [16017, .., seq, ret, token]; the code is printed. */
    private void deactivateCode(Client from, Value[] req) throws Exception {
        long seq = Msg.num(req, 3);
        if (from.account == null) {
            from.reply(16017, seq, INVALID_SESSION, "");
            return;
        }
        Profile p = profile(from.account.account);
        p.deactivateToken = state.newSession();
        p.codeChecked = false;
        state.newCode(from.account.account);
        from.reply(16017, seq, AccountHandlers.OK, p.deactivateToken);
    }

    /** [16004, caller, callee, seq, account, code, token, vid, vkey] -> [16005, .., seq, ret]. */
    private void checkCode(Client from, Value[] req) throws Exception {
        long seq = Msg.num(req, 3);
        CloudState.Account a = from.account;
        Profile p = a == null ? null : profile(a.account);
        boolean ok = p != null && Msg.str(req, 6).equals(p.deactivateToken)
                && Msg.str(req, 5).equals(state.codes.get(a.account));
        if (ok) {
            p.codeChecked = true;
            state.codes.remove(a.account);
        }
        from.reply(16005, seq, ok ? AccountHandlers.OK : AccountHandlers.WRONG_CODE);
    }

    /** [16014, caller, callee, seq, token, vid, vkey] -> [16015, .., seq, ret]; removes the account. */
    private void deactivate(Client from, Value[] req) throws Exception {
        long seq = Msg.num(req, 3);
        CloudState.Account a = from.account;
        Profile p = a == null ? null : profile(a.account);
        if (p == null || !p.codeChecked || !Msg.str(req, 4).equals(p.deactivateToken) || !a.devices.isEmpty()) {
            from.reply(16015, seq, AccountHandlers.WRONG_CODE);
            return;
        }
        state.accounts.remove(a.account);
        profiles.remove(a.account);
        System.out.println("cloud: account " + a.account + " deleted");
        from.reply(16015, seq, AccountHandlers.OK);
    }

    private void http(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        CloudState.Account a = state.accountBySession(q.get("sessid"));
        byte[] body = readAll(ex.getRequestBody());
        String act = q.getOrDefault("act", "");
        if (a == null) {
            send(ex, 403, "text/plain", new byte[0]);
        } else if (act.equals("photo")) {
            byte[] photo = profile(a.account).photo;
            send(ex, photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
        } else if (act.equals("upload_photo")) {
            List<byte[]> files = Multipart.files(ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (!files.isEmpty()) {
                profile(a.account).photo = files.get(0);
            }
            send(ex, files.isEmpty() ? 400 : 200, "application/json", "{\"ret\":0}".getBytes(StandardCharsets.UTF_8));
        } else if (act.equals("feedback_photo")) {
            int photos = body.length == 0 ? 0 : Multipart.files(ex.getRequestHeaders().getFirst("Content-Type"), body).size();
            int option = 0;
            try {
                option = Integer.parseInt(q.getOrDefault("option_id", "0"));
            } catch (NumberFormatException ignored) {
            }
            feedbacks.add(new Feedback(a.account, q.getOrDefault("content", ""), option, photos));
            System.out.println("cloud: feedback from " + a.account + " (" + photos + " photos)");
            send(ex, 200, "application/json", "{\"ret\":0,\"act\":\"feedback_photo_rsp\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** {android: {conring|netcam: VersionDTO}} with latestVersionCode. */
    private void version(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        String v = "{\"versionCode\":" + latestVersionCode + ",\"versionName\":\"1." + latestVersionCode
                + "\",\"url\":\"" + cloud.httpAddress() + APK_PATH + "\",\"content\":\"\",\"force\":0}";
        send(ex, 200, "application/json", ("{\"android\":{\"conring\":" + v + ",\"netcam\":" + v + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /** The release the update document lists: its version name as the body. */
    private void apk(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        // The body is only the version name as text, served with the Android package type, so a
        // download from here is not an installable package as a real release would be.
        send(ex, 200, "application/vnd.android.package-archive", ("1." + latestVersionCode).getBytes(StandardCharsets.UTF_8));
    }

    private static void page(HttpExchange ex, String text) throws IOException {
        readAll(ex.getRequestBody());
        send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** The file parts of a multipart/form-data body. */
    static final class Multipart {
        static List<byte[]> files(String contentType, byte[] body) {
            List<byte[]> files = new java.util.ArrayList<>();
            if (contentType == null || !contentType.contains("boundary=")) return files;
            byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String b = new String(boundary, StandardCharsets.ISO_8859_1);
            int at = text.indexOf(b);
            while (at >= 0) {
                int next = text.indexOf(b, at + b.length());
                if (next < 0) break;
                String part = text.substring(at + b.length(), next);
                int head = part.indexOf("\r\n\r\n");
                if (head >= 0 && part.substring(0, head).contains("filename=")) {
                    String data = part.substring(head + 4, part.length() - 2);
                    files.add(data.getBytes(StandardCharsets.ISO_8859_1));
                }
                at = next;
            }
            return files;
        }
    }
}
