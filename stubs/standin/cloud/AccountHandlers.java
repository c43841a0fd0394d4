/*
 * Part of the stand-in for the device cloud (see CloudServer): the account and session answers.
 * Logins of every kind (ClientLoginReq ids -> LoginRsp ids, the update document's address in url;
 * a new password sends 1009 to the account's other sessions), verification codes (1001 -> 1002, the
 * code printed on standard output), the area query (16324 -> 16325), the robot address (universal
 * type 15 -> the HTTP side's address), and push token (1083) and logout (1091), which get no answer.
 * Refusals carry a short text (text(ret)), which the app shows as it is.
 */
package standin.cloud;

import org.msgpack.type.Value;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountHandlers {

    static final int OK = 0;
    static final int WRONG_PASSWORD = 161;
    static final int NO_ACCOUNT = 182;
    static final int WRONG_CODE = 180;
    static final int ACCOUNT_EXISTS = 183;

    /** ClientLoginReq layout: [msgId, caller, callee, account, pass, sessid, newpass, code, countryCode, register_type]. */
    static final int REQ_ACCOUNT = 3;
    static final int REQ_PASS = 4;
    static final int REQ_SESSID = 5;
    static final int REQ_NEWPASS = 6;
    static final int REQ_CODE = 7;
    static final int REQ_COUNTRY = 8;
    static final int REQ_REGISTER_TYPE = 9;

    private final CloudServer cloud;
    private final CloudState state;
    /** Connections that logged out (1091), with their account: the empty 1083 after it clears its token. */
    private final Map<Client, CloudState.Account> loggedOut = new ConcurrentHashMap<>();

    private AccountHandlers(CloudServer cloud) {
        this.cloud = cloud;
        this.state = cloud.state;
    }

    static void register(CloudServer cloud) {
        AccountHandlers h = new AccountHandlers(cloud);
        for (int id : new int[]{1005, 1007, 1010, 1012, 1014, 1052, 1054}) {
            cloud.on(id, h::login);
        }
        cloud.on(1001, h::getCode);
        cloud.on(16324, h::area);
        cloud.on(1083, h::pushToken);
        cloud.on(1091, h::logout);
        cloud.onUniversal(15, h::robotAddress);
    }

    /**
     * Answers with the LoginRsp layout [id+1, caller, callee, ret, msg, sessid, account, is_safe,
     * is_upgrade, msg_count, url]; an error carries the header, ret and msg only.
     */
    private void login(Client from, Value[] req) throws Exception {
        int id = Msg.id(req);
        String account = Msg.str(req, REQ_ACCOUNT);
        String pass = Msg.str(req, REQ_PASS);
        CloudState.Account a = state.accounts.get(account);
        int ret = OK;
        switch (id) {
            case 1005: // register; by e-mail (register_type 1) without a code
                if (Msg.num(req, REQ_REGISTER_TYPE) == 0 && !codeMatches(account, Msg.str(req, REQ_CODE))) {
                    ret = WRONG_CODE;
                } else if (a != null) {
                    ret = ACCOUNT_EXISTS;
                } else {
                    state.codes.remove(account);
                    a = new CloudState.Account(account, pass);
                    a.countryCode = Msg.str(req, REQ_COUNTRY);
                    state.accounts.put(account, a);
                }
                break;
            case 1007: // set a password with a code (forgotten password)
                if (a == null) {
                    ret = NO_ACCOUNT;
                } else if (!codeMatches(account, Msg.str(req, REQ_CODE))) {
                    ret = WRONG_CODE;
                } else {
                    state.codes.remove(account);
                    String newPass = Msg.str(req, REQ_NEWPASS);
                    a.pass = newPass.isEmpty() ? pass : newPass;
                    logoutOthers(from, a, id);
                }
                break;
            case 1010: // change the password
                if (a == null) {
                    ret = NO_ACCOUNT;
                } else if (!a.pass.equals(pass)) {
                    ret = WRONG_PASSWORD;
                } else {
                    a.pass = Msg.str(req, REQ_NEWPASS);
                    logoutOthers(from, a, id);
                }
                break;
            case 1052: // third-party logins: the account is the open id
            case 1054:
                if (a == null) {
                    a = new CloudState.Account(account, "");
                    state.accounts.put(account, a);
                }
                break;
            default: // 1012 login, 1014 re-login
                if (a == null) {
                    ret = NO_ACCOUNT;
                } else if (!a.pass.equals(pass)) {
                    ret = WRONG_PASSWORD;
                }
                break;
        }
        if (ret != OK) {
            System.out.println("cloud: login " + id + " of " + account + " refused: " + ret);
            from.reply(id + 1, ret, text(ret));
            return;
        }
        String sessid = Msg.str(req, REQ_SESSID);
        if (id != 1014 || sessid.isEmpty() || !sessid.equals(a.session)) {
            sessid = state.newSession();
        }
        a.session = sessid;
        from.session = sessid;
        from.account = a;
        System.out.println("cloud: login " + id + " of " + account + ", session " + sessid);
        from.reply(id + 1, OK, "", sessid, a.account, 1, 0, 0, cloud.httpAddress() + AccountInfoHandlers.VERSION_PATH);
        // MsgServerConfig [18, .., [[ip, port]], heartbeat]: the web server (avatar, feedback) is the HTTP side.
        java.net.URI web = java.net.URI.create(cloud.httpAddress());
        from.reply(18, Collections.singletonList(new Object[]{web.getHost(), web.getPort()}), 30);
    }

    /** A new password ends the account's sessions elsewhere: [1009, .., trigger_id] (the request that changed it). */
    private void logoutOthers(Client from, CloudState.Account a, int trigger) throws Exception {
        for (Client c : cloud.clients()) {
            if (c != from && c.account == a) {
                c.reply(1009, trigger);
                c.account = null;
            }
        }
    }

    /** The short text a refusal carries. */
    static String text(int ret) {
        switch (ret) {
            case WRONG_PASSWORD: return "Wrong password";
            case NO_ACCOUNT: return "No such account";
            case WRONG_CODE: return "Wrong code";
            case ACCOUNT_EXISTS: return "Account already exists";
            case AccountInfoHandlers.INVALID_SESSION: return "Not signed in";
            default: return "Refused (" + ret + ")";
        }
    }

    private boolean codeMatches(String account, String code) {
        String sent = state.codes.get(account);
        return sent != null && sent.equals(code);
    }

    /**
     * [1001, caller, callee, language_type, account, type, oem] -> [1002, .., ret, msg, sms_phone];
     * type as GetCodeType: 0 register (a new account), 1 forgotten password (an account), 2 a new
     * phone or e-mail for the logged-in account (not another account).
     */
    private void getCode(Client from, Value[] req) throws Exception {
        String account = Msg.str(req, 4);
        long type = Msg.num(req, 5);
        boolean exists = state.accounts.containsKey(account);
        if (type == 1 && !exists) {
            from.reply(1002, NO_ACCOUNT, text(NO_ACCOUNT), account);
        } else if (type != 1 && exists) {
            from.reply(1002, ACCOUNT_EXISTS, text(ACCOUNT_EXISTS), account);
        } else {
            state.newCode(account);
            from.reply(1002, OK, "", account);
        }
    }

    /**
     * [16324, caller, callee, seq, account, password, countryCode, flag] ->
     * [16325, .., seq, ret, url, countryCode, modifyTimes]; url is the address the app reached.
     * Flag 1 sets the region, flag 0 only asks for it.
     */
    private void area(Client from, Value[] req) throws Exception {
        CloudState.Account a = from.account;
        String countryCode = Msg.str(req, 6);
        int modifyTimes = 0;
        if (a != null) {
            if (Msg.num(req, 7) == 1 && !countryCode.equals(a.countryCode) && !a.countryCode.isEmpty()) {
                a.areaModifyTimes++;
            }
            if (Msg.num(req, 7) == 1 && !countryCode.isEmpty()) {
                a.countryCode = countryCode;
            }
            countryCode = a.countryCode;
            modifyTimes = a.areaModifyTimes;
        }
        if (countryCode.isEmpty()) {
            countryCode = "CN";
        }
        from.reply(16325, Msg.num(req, 3), OK, from.localHost(), countryCode, modifyTimes);
    }

    /** [1083, caller, callee, token, bundleId, pushType]: kept, no answer; after 1091 for the account logged out. */
    private void pushToken(Client from, Value[] req) {
        CloudState.Account a = from.account != null ? from.account : loggedOut.remove(from);
        if (a != null) {
            a.token = Msg.str(req, 3);
        }
    }

    /** [1091, caller, callee]: ends the session, no answer. */
    private void logout(Client from, Value[] req) {
        if (from.account != null) {
            from.account.session = "";
            loggedOut.put(from, from.account);
        }
        from.account = null;
        from.session = "";
    }

    /** Universal type 15 (RobotAddressReq) -> a RobotAddressV2 [[addresses]] with the HTTP side. */
    private byte[] robotAddress(Client from, byte[] req) {
        return Msg.pack(Collections.singletonList(cloud.httpAddress()));
    }
}
