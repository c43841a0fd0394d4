/*
 * Part of the stand-in for the device cloud (see CloudServer): everything it keeps, in memory only.
 * Handler classes of each area keep their data here.
 */
package standin.cloud;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class CloudState {

    public static class Account {
        public final String account;
        /** md5 of the password, as the app sends it. */
        public volatile String pass;
        public volatile String session = "";
        public volatile String token = "";
        public volatile String countryCode = "";
        public volatile int areaModifyTimes;
        public final List<String> devices = new ArrayList<>();

        public Account(String account, String pass) {
            this.account = account;
            this.pass = pass;
        }
    }

    public static class Device {
        public final String cid;
        public volatile String alias = "";
        public volatile int os;
        public volatile String owner = "";
        /** DP values: dp id -> version -> value bytes. */
        public final Map<Long, TreeMap<Long, byte[]>> dp = new ConcurrentHashMap<>();

        public Device(String cid) {
            this.cid = cid;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Codes sent out (by SMS or e-mail on the real cloud): account -> code. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** Messages kept for the accounts: account -> messages (raw msgpack values of each area). */
    public final Map<String, List<Object>> messages = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();

    public Account accountBySession(String session) {
        if (session == null || session.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (session.equals(a.session)) return a;
        }
        return null;
    }

    /** Makes a 6-digit code for the account, keeps it and prints it on standard output. */
    public String newCode(String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        System.out.println("cloud: code for " + account + ": " + code);
        return code;
    }

    public String newSession() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }
}
