/*
 * Exercises the home devices tab with a fresh app per test. One long test runs its steps in order
 * on the same HomeActivity: an own device and a shared one are listed with their state, the
 * battery icon arrives later, pull-to-refresh picks up a new device, an alarm push shows a banner
 * that hides again, and stopping the cloud brings up the connecting banner. The other test turns
 * off safe login before the home screen opens and expects a warning banner that leads to the
 * account page.
 */
package com.prinono.conring.activity.home;

import static com.prinono.conring.AppStart.waitUntil;
import static com.prinono.conring.activity.home.DevicesAppRule.ACCOUNT;
import static com.prinono.conring.activity.home.DevicesAppRule.OTHER;
import static com.prinono.conring.activity.home.DevicesAppRule.listed;
import static com.prinono.conring.activity.home.DevicesAppRule.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import static com.prinono.conring.AppStart.app;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinono.conring.R;
import com.prinono.conring.activity.userInfo.MyAccountActivity;
import com.telberix.agreement.utils.PreferenceUtil;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the devices tab lists own and shared devices, refreshes, and shows the banners. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private final DevicesAppRule app = new DevicesAppRule();

    @Before
    public void setUp() throws Exception {
        app.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void ownAndSharedDevicesAreListedWithTheirState() throws Exception {
        // The battery level is set on the returned device info before the home screen loads the
        // list.
        app.devices.addDevice(ACCOUNT, "200000000601", "Door", 27).battery = 37;
        // Garden belongs to OTHER and is shared with ACCOUNT. Its row must show the shared mark
        // and the recharge row, while Door, owned by ACCOUNT, hides both.
        app.devices.addDevice(OTHER, "13000000000000602", "Garden", 13).shares.add(ACCOUNT);
        HomeActivity home = app.home();
        waitUntil("two rows", () -> listed(home, "Door") && listed(home, "Garden"));

        View door = row(home, "Door");
        assertEquals(home.getString(R.string.online), ((TextView) door.findViewById(R.id.tv_online)).getText().toString());
        assertEquals(View.GONE, door.findViewById(R.id.view_shared).getVisibility());
        assertEquals(View.GONE, door.findViewById(R.id.ll_flow_recharge).getVisibility());
        View garden = row(home, "Garden");
        assertEquals(View.VISIBLE, garden.findViewById(R.id.view_shared).getVisibility());
        assertEquals(View.VISIBLE, garden.findViewById(R.id.ll_flow_recharge).getVisibility());
        // The battery level arrives through the forwarded DP get, one second after the list.
        waitUntil("battery shown", () -> row(home, "Door").findViewById(R.id.iv_battery).getVisibility() == View.VISIBLE);

        // Pull to refresh asks for the list again.
        app.devices.addDevice(ACCOUNT, "200000000603", "Porch", 15);
        SwipeRefreshLayout refresh = home.findViewById(R.id.swlf_refrsh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitUntil("new row", () -> listed(home, "Porch"));

        // An alarm push with a person shows the banner for two seconds.
        TextView banner = home.findViewById(R.id.notify_text);
        // Before any push the banner has no left drawable. The safe-login test expects one there.
        assertNull(banner.getCompoundDrawables()[0]);
        app.devices.push("200000000601", 3, new int[]{1});
        // The expected text is the alias in quotes followed by MESSAGE_HUMAN_DETECTION, for
        // example "Door" and then that string.
        waitUntil("alarm banner", () -> banner.getVisibility() == View.VISIBLE
                && banner.getText().toString().equals("\"Door\"" + home.getString(R.string.MESSAGE_HUMAN_DETECTION)));
        // Advancing the clock three seconds covers the banner's two-second display, so it must be
        // GONE afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, banner.getVisibility());

        // Losing the cloud shows the connection banner until the session is back.
        app.cloud.stop();
        waitUntil("connecting banner", () -> banner.getVisibility() == View.VISIBLE
                && banner.getText().toString().endsWith(home.getString(R.string.connecting)));
    }

    @Test
    public void accountWithoutSafeLoginIsPromptedToSecureIt() {
        // The flag is set before app.home(), so the home screen reads it when it builds the
        // banner.
        PreferenceUtil.setIsSafeLogin(app(), false);
        HomeActivity home = app.home();
        TextView banner = home.findViewById(R.id.notify_text);
        // The banner carries the warning icon, and a tap opens the account page.
        assertNotNull(banner.getCompoundDrawables()[0]);
        banner.performClick();
        app.next(MyAccountActivity.class);
    }
}
