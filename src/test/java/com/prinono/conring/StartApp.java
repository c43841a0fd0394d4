/*
 * A Robolectric test method used as a launch command. It is skipped unless the system property
 * start is true. It starts a local cloud server on loopback, makes sure the chosen account exists
 * there and is stored in the app, connects the app and waits for a session. It then walks through
 * at most four screens from the launcher, printing each step with a "start:" prefix, and finally
 * stops the server.
 */
package com.prinono.conring;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prinono.conring.activity.device.addDevice.LuAddPhoneNumberActivity;
import com.prinono.conring.engine.ClientUDP;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.cloud.CloudServer;
import standin.cloud.CloudState;
import standin.cloud.VideoHandlers;

/**
 * The start command (not a test): `mvn -o -q test -Dtest=StartApp -Dstart=true` starts the
 * stand-in cloud on loopback, the app under Robolectric from MyApp and the launcher, and prints
 * the connection state, the session and each screen shown. Options: -Dstart.port=6000 (0 = free),
 * -Dstart.account=..., -Dstart.password=... (an account the cloud knows and the app has stored).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Loaded by name at run time; if the class can't be loaded, the run prints that and skips the
     * screen walk.
     */
    private static final String LAUNCHER = "com.prinono.conring.activity.SplashActivity";

    @Test
    public void run() throws Exception {
        // Assume marks the test as skipped, not failed, when the property is absent.
        Assume.assumeTrue("run with -Dstart=true", Boolean.getBoolean("start"));
        // With 0 the server picks free ports; a fixed port p also takes p + 1 as its second port,
        // e.g. 6000 and 6001.
        int port = Integer.getInteger("start.port", 0);
        String account = System.getProperty("start.account", "13800000000");
        String password = System.getProperty("start.password", "123456");

        CloudServer cloud = new CloudServer().start(port, port == 0 ? 0 : port + 1);
        print("cloud on 127.0.0.1:" + cloud.port() + ", http " + cloud.httpAddress());
        // putIfAbsent keeps an account the server already knows; the stored MD5 of the password
        // matches what storeLogin saves, so the app's login can succeed.
        cloud.state.accounts.putIfAbsent(account, new CloudState.Account(account, Utils.getMD5(password.getBytes())));
        print("app started: " + app().getClass().getName());
        // The login is stored before connect, so the new connection logs in with these
        // credentials.
        AppStart.storeLogin(account, password);
        AppStart.connect(cloud);
        // The other fixed outside addresses point at the stand-ins too, as in the tests.
        PreferenceUtil.setDidCheckAddress(app(), VideoHandlers.of(cloud).gateAddress());
        // commit writes synchronously, so the value is in place before any screen reads it.
        app().getSharedPreferences(LuAddPhoneNumberActivity.PREFS, 0).edit()
                .putString(LuAddPhoneNumberActivity.KEY_ACTIVE_URL, cloud.httpAddress() + "/Api/IotApi/activePrePkg").commit();
        app().getSharedPreferences(ClientUDP.PREFS, 0).edit().putString(ClientUDP.KEY_BROADCAST_ADDR, "127.0.0.1").commit();
        AppConnector connector = AppConnector.getInstance();
        waitUntil("connection", connector::isServerConnected);
        print("connected to " + connector.getServerAddress() + ":" + cloud.port());
        // Waits until a session exists or a reported error code above 3 appears; the next print
        // shows either the session or that code and its description.
        waitUntil("session", () -> connector.isSessionAvailable() || connector.getReportedErrorCode() > 3);
        print("session " + (connector.isSessionAvailable() ? "available: " + connector.getSession() + " (" + account + ")"
                : "unavailable: " + connector.getReportedErrorCode() + " " + connector.getReportedErrorDesc(connector.getReportedErrorCode())));

        // Recorded as accepted before the first screen is built.
        PreferenceUtil.updatePrivacyAccepted(true);
        Class<?> next;
        try {
            next = Class.forName(LAUNCHER);
        } catch (ClassNotFoundException e) {
            print("launcher " + LAUNCHER + " is not in the build yet");
            next = null;
        }
        // The cap of four screens ends a chain of screens that keep starting one another.
        for (int screens = 0; next != null && screens < 4; screens++) {
            Activity activity;
            try {
                // setup drives the screen through create, start, resume and visible; catching
                // Throwable turns any error from the screen's code into a printed line that ends
                // the walk.
                activity = Robolectric.buildActivity(next.asSubclass(Activity.class)).setup().get();
            } catch (Throwable t) {
                print("screen " + next.getName() + " failed to start: " + t);
                break;
            }
            print("screen shown: " + activity.getClass().getName());
            // Advances the looper clock by 2 s and runs the tasks posted in that time, so a screen
            // that starts the next one after a delay gets to do it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Takes the oldest recorded start from the app's shadow; an intent without an explicit
            // component ends the walk.
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started == null || started.getComponent() == null) {
                break;
            }
            try {
                next = Class.forName(started.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                // An unloadable class ends the walk here, just as an unloadable launcher skips it.
                print("screen " + started.getComponent().getClassName() + " is not in the build yet");
                break;
            }
        }
        cloud.stop();
    }

    private static void print(String line) {
        System.out.println("start: " + line);
    }
}
