package com.prinono.conring.video;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylan.publicApi.JniPlay;
import com.prinono.conring.AppStart;
import com.prinono.conring.R;
import com.prinono.conring.activity.SplashActivity;
import com.prinono.conring.activity.device.PlayerVideoActivity;
import com.prinono.conring.activity.home.HomeActivity;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import standin.cloud.DeviceHandlers;
import standin.cloud.VideoHandlers;

/** The live-view jobs, from the launcher and the device list on, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class PlayerVideoTest {
    private static final String ACCOUNT = "13800000170";
    private static final String CID = "150000000170";

    private CloudServer cloud;
    private VideoHandlers camera;

    @Before
    public void setUp() throws Exception {
        cloud = AppStart.startCloud();
        camera = VideoHandlers.of(cloud);
    }

    @After
    public void tearDown() {
        JniPlay.DisconnectFromPeer();
        cloud.stop();
    }

    /** Logs in with one camera of the given os, starts at the launcher and shows the device list. */
    private HomeActivity home(int os) {
        DeviceHandlers.of(cloud).addDevice(ACCOUNT, CID, "Hall", os);
        AppStart.connect(cloud);
        AppStart.register(cloud, ACCOUNT, "secret170");
        waitUntil("session", AppConnector.getInstance()::isSessionAvailable);
        PreferenceUtil.updatePrivacyAccepted(true);
        PreferenceUtil.setNeedShowGuide(app());
        PreferenceUtil.setDidCheckAddress(app(), camera.gateAddress());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Taps the first device's live button and opens the player it starts. */
    private PlayerVideoActivity player(int os) {
        HomeActivity home = home(os);
        RecyclerView list = home.findViewById(R.id.video_list);
        waitUntil("device row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        row(list, 0).findViewById(R.id.ll_realtime).performClick();
        Intent intent = started(home, PlayerVideoActivity.class);
        return Robolectric.buildActivity(PlayerVideoActivity.class, intent).setup().get();
    }

    /** The last activity of the given type the screen started (others it started are skipped). */
    private static Intent started(Activity from, Class<?> type) {
        Intent found = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + i);
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found = i;
        }
        assertNotNull(type.getSimpleName() + " not started", found);
        return found;
    }

    private static String flow(Activity player) {
        TextView flow = player.findViewById(R.id.tv_flow);
        return flow.getVisibility() == View.VISIBLE ? flow.getText().toString() : "";
    }

    @Test
    public void liveViewOfOnlineCameraRendersAndShowsFlow() {
        PlayerVideoActivity player = player(15);
        waitUntil("rendering", () -> JniPlay.getRenderTarget() != null);
        waitUntil("flow", () -> flow(player).contains("K/s"));
        assertEquals(CID, JniPlay.getPeer());
        assertEquals("1280x720", PreferenceUtil.getResolution(app(), CID));
        assertTrue(camera.camera(CID).viewers.size() > 0);
    }
}
