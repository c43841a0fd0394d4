package com.prinono.conring;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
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
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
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

    /**
     * Starts a stand-in cloud on free loopback ports. First, on this thread, it has Robolectric's
     * native runtime set up its cached JNI classes (a buffer copy does that): it does so lazily, and
     * two threads that decode their first pictures at once (Glide's, the app's) can crash it.
     */
    public static CloudServer startCloud() throws IOException {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        return CloudServer.start();
    }

    /**
     * Sets the server setting to 127.0.0.1 and the cloud's port, then (re)connects the app as it
     * does on start, and waits for the connection. Store a login first to have it log in.
     */
    public static void connect(CloudServer cloud) {
        forgetEarlierLogin();
        PreferenceUtil.setIP(app(), "127.0.0.1");
        PreferenceUtil.setPort(app(), cloud.port());
        AppConnector.getInstance().initSessionConnector();
        waitUntil("connected to the cloud", () -> cloud.clients().size() > 0
                && AppConnector.getInstance().isServerConnected());
    }

    /**
     * The connector is a process-wide singleton that outlives a test, and a login it sent in an
     * earlier test blocks new logins until its checker runs 5 s later on a clock that starts again
     * with each test: a new process would have no login in flight.
     */
    private static void forgetEarlierLogin() {
        try {
            Field pending = AppConnector.class.getDeclaredField("mHasPendingLoginCheckerAction");
            pending.setAccessible(true);
            pending.setBoolean(AppConnector.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** Runs the main looper (advancing the clock 100 ms each 10 ms) until the condition holds; fails after 20 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("not reached: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
