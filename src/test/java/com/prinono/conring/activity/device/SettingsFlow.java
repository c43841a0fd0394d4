package com.prinono.conring.activity.device;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinono.conring.AppStart;
import com.prinono.conring.R;
import com.prinono.conring.activity.SplashActivity;
import com.prinono.conring.activity.home.HomeActivity;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.utils.PreferenceUtil;
import com.ys.module.item.YscocoItemRelativiLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer;
import standin.cloud.DeviceHandlers;

/**
 * Test helper of the settings screens: the stand-in cloud with one device of an account, the app
 * from SplashActivity to the home device list, and the device's settings screen opened from the
 * list's settings button.
 */
final class SettingsFlow {
    final CloudServer cloud;
    final String cid;
    final DeviceHandlers.Info info;
    HomeActivity home;

    private SettingsFlow(CloudServer cloud, String cid, DeviceHandlers.Info info) {
        this.cloud = cloud;
        this.cid = cid;
        this.info = info;
    }

    /** A cloud with account (own device cid of os), the app logged in and on the home list. */
    static SettingsFlow start(String account, String cid, int os) throws Exception {
        return start(account, cid, os, null);
    }

    /** As above; with sharedBy the device is that account's, shared with this one. */
    static SettingsFlow start(String account, String cid, int os, String sharedBy) throws Exception {
        // Oss keeps the Context of the test that first made it (each test has its own app and
        // preferences), so it would read an earlier test's account: a new process makes it anew.
        java.lang.reflect.Field oss = com.telberix.agreement.oss.Oss.class.getDeclaredField("instance");
        oss.setAccessible(true);
        oss.set(null, null);
        CloudServer cloud = AppStart.startCloud();
        AppStart.connect(cloud);
        AppStart.register(cloud, account, "secret9");
        waitUntil("session", AppConnector.getInstance()::isSessionAvailable);
        SettingsFlow f = new SettingsFlow(cloud, cid, DeviceHandlers.of(cloud).addDevice(sharedBy == null ? account : sharedBy, cid, "Cam", os));
        if (sharedBy != null) f.info.shares.add(account);
        // The cloud-storage address is kept across tests; the HTTP calls go to this cloud once it is known.
        waitUntil("storage address", () -> cloud.httpAddress().equals(
                com.telberix.agreement.msgpack.dp.RobotAddressV2.get().getFinalAddress()));
        PreferenceUtil.updatePrivacyAccepted(true);
        PreferenceUtil.setNeedShowGuide(app());
        SplashActivity splash = show(SplashActivity.class, new Intent(app(), SplashActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        f.home = f.next(splash, HomeActivity.class);
        waitUntil("device in the list", () -> JFGDevices.getInstance().getDeviceInfoByCid(cid) != null
                && f.settingsButton() != null);
        return f;
    }

    private View settingsButton() {
        RecyclerView list = home.findViewById(R.id.video_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView.findViewById(R.id.ll_setting);
    }

    /** Taps the list's settings button and shows the settings screen it starts. */
    DeviceSettingActivity openSettings() {
        settingsButton().performClick();
        DeviceSettingActivity a = next(home, DeviceSettingActivity.class);
        waitUntil("config shown", () -> cloud.count(1058) > 0 && shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    /** Leaves the settings screen (back) and opens it again from the list. */
    DeviceSettingActivity reopen(DeviceSettingActivity a) {
        a.onBackPressed();
        return openSettings();
    }

    /** Shows the screen of the given class that from started (earlier starts are passed over). */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = take(from, type).intent;
        shadowOf(app()).clearNextStartedActivities();
        return show(type, intent);
    }

    /** Shows the screen that from started for a result; returnResult hands its result back. */
    <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = take(from, type);
        shadowOf(app()).clearNextStartedActivities();
        T child = show(type, started.intent);
        forResult.put(child, started);
        return child;
    }

    /** What each child shown by nextForResult was started with. */
    private final java.util.Map<Activity, ShadowActivity.IntentForResult> forResult = new java.util.HashMap<>();

    private ShadowActivity.IntentForResult take(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
            assertNotNull("no " + type.getSimpleName() + " started", started);
        } while (started.intent.getComponent() == null
                || !type.getName().equals(started.intent.getComponent().getClassName()));
        return started;
    }

    /** Every screen shown, destroyed by stop() so that no request of theirs outlives the test. */
    private static final List<ActivityController<?>> SHOWN = new ArrayList<>();

    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, parceled(intent));
        SHOWN.add(c);
        T a = c.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A copy of the intent made through a Parcel, as Android hands extras between screens. */
    private static Intent parceled(Intent intent) {
        if (intent == null) return null;
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** Hands the finished child's result back to from, as Android does. */
    void returnResult(Activity from, Activity child) {
        ShadowActivity c = shadowOf(child);
        shadowOf(from).receiveResult(forResult.remove(child).intent, c.getResultCode(), parceled(c.getResultIntent()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String right(Activity a, int id) {
        View row = a.findViewById(id);
        if (row instanceof YscocoItemRelativiLayout) {
            YscocoItemRelativiLayout item = (YscocoItemRelativiLayout) row;
            return item.getRightText().isEmpty() ? item.getRightNoIconText() : item.getRightText();
        }
        return ((com.ys.module.item.YscocoItemTwoRelativiLayout) row).getRightText();
    }

    /** Picks a row of a list screen (SingleSelectActivity) and goes back, which returns it. */
    static void pick(Activity select, int row) {
        pick(select, R.id.rv_list, row);
    }

    static void pick(Activity select, int listId, int... rows) {
        RecyclerView list = select.findViewById(listId);
        for (int row : rows) {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            View button = item.findViewById(R.id.ll_item);
            (button != null ? button : item).performClick();
        }
        select.onBackPressed();
    }

    /** Taps the confirm button of the dialog shown last. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void stop() {
        for (ActivityController<?> c : SHOWN) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself is already gone
            }
        }
        SHOWN.clear();
        shadowOf(app()).clearNextStartedActivities();
        cloud.stop();
    }
}
