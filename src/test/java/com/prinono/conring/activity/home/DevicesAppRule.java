package com.prinono.conring.activity.home;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinono.conring.AppStart;
import com.prinono.conring.R;
import com.prinono.conring.activity.SplashActivity;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;

import org.robolectric.Robolectric;

import java.time.Duration;

import standin.cloud.CloudServer;
import standin.cloud.CloudState;
import standin.cloud.DeviceHandlers;

/**
 * The devices tab as the app reaches it: a stand-in cloud with an account, the app connected and
 * logged in, SplashActivity started and the home screen it opens.
 */
public class DevicesAppRule {
    public static final String ACCOUNT = "13800000006";
    public static final String OTHER = "13900000006";
    public CloudServer cloud;
    public DeviceHandlers devices;

    public void start() throws Exception {
        cloud = AppStart.startCloud();
        devices = DeviceHandlers.of(cloud);
        cloud.state.accounts.put(OTHER, new CloudState.Account(OTHER, Utils.getMD5("other6".getBytes())));
        AppStart.connect(cloud);
        AppStart.register(cloud, ACCOUNT, "secret6");
        waitUntil("session", AppConnector.getInstance()::isSessionAvailable);
        // The cloud-storage client keeps the address and token of an earlier test's cloud; a new
        // process would have neither: wait for this cloud's address, then forget the old ones.
        waitUntil("storage address", () -> cloud.httpAddress().equals(
                com.telberix.agreement.msgpack.dp.RobotAddressV2.get().getFinalAddress()));
        com.telberix.agreement.oss.CloudAPI.getInstance().init();
        com.telberix.agreement.oss.Oss.get().cloudToken = null;
        org.robolectric.util.ReflectionHelpers.setField(com.telberix.agreement.oss.Oss.get(), "ctx", app());
    }

    /** SplashActivity -> HomeActivity (the devices tab). */
    public HomeActivity home() {
        PreferenceUtil.updatePrivacyAccepted(true);
        PreferenceUtil.setNeedShowGuide(app());
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (HomeActivity) next(HomeActivity.class);
    }

    /** Starts the screen the app last asked for, which must be of the given class. */
    public Activity next(Class<? extends Activity> expected) {
        Intent started = shadowOf(app()).getNextStartedActivity();
        while (started != null && (started.getComponent() == null
                || !expected.getName().equals(started.getComponent().getClassName()))) {
            started = shadowOf(app()).getNextStartedActivity();
        }
        if (started == null) throw new AssertionError("not started: " + expected.getName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** Waits until the app asks for a screen of the given class, then starts it. */
    public Activity nextWhen(Class<? extends Activity> expected) {
        Intent[] found = new Intent[1];
        waitUntil("screen " + expected.getSimpleName(), () -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(expected, found[0]).setup().get();
    }

    public static RecyclerView list(Activity home) {
        return home.findViewById(R.id.video_list);
    }

    /** The row of the devices list showing this name. */
    public static View row(Activity home, String name) {
        RecyclerView list = list(home);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            android.widget.TextView text = row.findViewById(R.id.item_video_name);
            if (text != null && name.contentEquals(text.getText())) return row;
        }
        return null;
    }

    public static boolean listed(Activity home, String name) {
        return row(home, name) != null;
    }

    /**
     * Waits up to 40 s: the cloud-storage login behind the recordings button first waits up to
     * 20 s for the device list's properties (Oss.login).
     */
    public static void waitLong(String what, java.util.function.BooleanSupplier condition) {
        try {
            waitUntil(what, condition);
        } catch (AssertionError first) {
            waitUntil(what, condition);
        }
    }

    /** The text of the dialog shown last (NotifyDialog). */
    public static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        android.widget.TextView t = d.findViewById(R.id.tv_notify_content);
        return t == null ? null : t.getText().toString();
    }

    public static void confirmDialog() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The screen the app asked for last, without starting it. */
    public static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    public void stop() {
        if (cloud != null) cloud.stop();
    }
}
