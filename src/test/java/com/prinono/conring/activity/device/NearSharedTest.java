/*
 * Robolectric test for sharing a camera from its live view. A DevicesAppRule provides the cloud,
 * the device handlers and the home screen. The test opens the live view from the camera's row and
 * then the share screen. It checks that an unknown account is refused, that a known account is
 * added both to the list and to the device's shares, and that a long press with confirmation
 * removes it again.
 */
package com.prinono.conring.activity.device;

import static com.prinono.conring.AppStart.waitUntil;
import static com.prinono.conring.activity.home.DevicesAppRule.ACCOUNT;
import static com.prinono.conring.activity.home.DevicesAppRule.OTHER;
import static com.prinono.conring.activity.home.DevicesAppRule.confirmDialog;
import static com.prinono.conring.activity.home.DevicesAppRule.listed;
import static com.prinono.conring.activity.home.DevicesAppRule.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinono.conring.R;
import com.prinono.conring.activity.home.DevicesAppRule;
import com.prinono.conring.activity.home.HomeActivity;
import com.telberix.agreement.device.JFGDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: share a device with another account from its live view, list and remove the share. */
@RunWith(RobolectricTestRunner.class)
public class NearSharedTest {
    private static final String CID = "200000000681";
    /**
     * Built with each test instance; setUp starts it and tearDown stops it.
     */
    private final DevicesAppRule app = new DevicesAppRule();

    @Before
    public void setUp() throws Exception {
        app.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static int rows(RecyclerView list) {
        // The list is measured and laid out at 1000 by 2000 before children are counted, so the
        // count matches the adapter's current rows on each poll.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildCount();
    }

    @Test
    public void shareListAndRemove() {
        app.devices.addDevice(ACCOUNT, CID, "Kitchen", 15);
        HomeActivity home = app.home();
        // The row must be listed and the camera online before the row is tapped to open the live
        // view.
        waitUntil("row, online", () -> listed(home, "Kitchen") && JFGDevices.isDeviceOnline(CID));
        DevicesAppRule.started();
        row(home, "Kitchen").performClick();
        PlayerVideoActivity live = (PlayerVideoActivity) app.next(PlayerVideoActivity.class);
        live.findViewById(R.id.ll_share).performClick();
        NearSharedActivity share = (NearSharedActivity) app.next(NearSharedActivity.class);
        RecyclerView list = share.findViewById(R.id.shared_list);

        // An account the cloud does not know is refused.
        ((EditText) share.findViewById(R.id.edit)).setText("13700000000");
        share.findViewById(R.id.add_share).performClick();
        // A single request counted under 1046 marks the refused attempt, and the shares must stay
        // empty.
        waitUntil("refused", () -> app.cloud.count(1046) == 1);
        assertTrue(app.devices.info.get(CID).shares.isEmpty());

        ((EditText) share.findViewById(R.id.edit)).setText(OTHER);
        share.findViewById(R.id.add_share).performClick();
        // rows lays the list out again on every poll, until the one new share appears.
        waitUntil("shared and listed", () -> rows(list) == 1);
        assertEquals(View.VISIBLE, share.findViewById(R.id.shared_layout).getVisibility());
        TextView user = list.getChildAt(0).findViewById(R.id.tv_share_user);
        assertTrue(user.getText().toString().contains(OTHER));
        assertTrue(app.devices.info.get(CID).shares.contains(OTHER));

        // A long press on the user name offers removal, and confirmDialog accepts it.
        user.performLongClick();
        confirmDialog();
        waitUntil("removed", () -> rows(list) == 0);
        assertTrue(app.devices.info.get(CID).shares.isEmpty());
        // With no shares left, the share section is hidden.
        assertEquals(View.GONE, share.findViewById(R.id.shared_layout).getVisibility());
    }
}
