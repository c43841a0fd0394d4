package com.prinono.conring;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylan.publicApi.JniPlay;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.msgpack.request.AccountType;
import com.telberix.agreement.msgpack.request.ClientLoginReq;
import com.telberix.agreement.msgpack.request.MsgGetCodeReq;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;

/**
 * Test helper for the start: Robolectric has already started MyApp (the manifest's Application);
 * this starts the stand-in cloud on loopback, points the app's server setting at it and waits for
 * what the app reaches while the main looper and the clock run.
 */
public final class AppStart {

    private static final long WAIT_MS = 20_000;

    private AppStart() {
    }

    public static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** Starts a stand-in cloud on free loopback ports and connects the app to it. */
    public static CloudServer startCloud() throws IOException {
        CloudServer cloud = CloudServer.start();
        connect(cloud);
        return cloud;
    }

    /** Sets the server setting to 127.0.0.1 and the cloud's port, then (re)connects the app. */
    public static void connect(CloudServer cloud) {
        PreferenceUtil.setIP(app(), "127.0.0.1");
        PreferenceUtil.setPort(app(), cloud.port());
        AppConnector.getInstance().initSessionConnector();
    }

    /** Stores a login as the login screen does (the account and its password). */
    public static void storeLogin(String account, String password) {
        PreferenceUtil.setBindingPhone(app(), account);
        PreferenceUtil.setLoginAccount(app(), account);
        PreferenceUtil.setPSW(app(), Utils.getMD5(password.getBytes()));
        PreferenceUtil.setUnencodePSW(app(), password);
        PreferenceUtil.setIsLogout(app(), false);
    }

    /**
     * Registers an account with the app's own requests: 1001 for a code (read from the cloud, which
     * prints it), then 1005; then stores the login as the register screen does on success.
     */
    public static void register(CloudServer cloud, String account, String password) {
        waitUntil("connected", () -> AppConnector.getInstance().isServerConnected());
        MsgGetCodeReq codeReq = new MsgGetCodeReq();
        codeReq.language_type = Utils.getLanguageType(app());
        codeReq.account = account;
        codeReq.type = 0;
        JniPlay.SendBytes(codeReq.toBytes());
        waitUntil("code for " + account, () -> cloud.state.codes.containsKey(account));

        ClientLoginReq req = new ClientLoginReq(AccountType.Register, app());
        req.account = account;
        req.pass = Utils.getMD5(password.getBytes());
        req.register_type = 0;
        req.code = cloud.state.codes.get(account);
        req.countryCode = "CN";
        JniPlay.SendBytes(req.toBytes());
        waitUntil("registered " + account, () -> cloud.state.accounts.containsKey(account));
        storeLogin(account, password);
    }

    /** Runs the main looper (advancing the clock) until the condition holds; fails after 20 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("not reached: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
