/*
 * Drives the live-view player from the home screen's device list against a local cloud server. It
 * checks what reaches the camera, either as fields of the server's camera model or as DP values
 * the server stores. home adds a camera of a given os before logging in and waits until the app
 * sees it online; open taps the row's live button, and playing also waits for the first flow
 * report. The player's peer, render target, mike and speaker are read through static JniPlay
 * calls, so tearDown resets all four before stopping the server. Touch helpers build MotionEvents
 * by hand for the pinch, rocker and zoom tests.
 */
package com.prinono.conring.video;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylan.panorama.Panoramic360View;
import com.cylan.publicApi.JniPlay;
import com.prinono.conring.AppStart;
import com.prinono.conring.R;
import com.prinono.conring.activity.SplashActivity;
import com.prinono.conring.activity.device.PlayerVideoActivity;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.widget.TouchImageView;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.msgpack.util.PathGetter;
import com.telberix.agreement.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import standin.cloud.CloudServer;
import standin.cloud.DeviceHandlers;
import standin.cloud.Msg;
import standin.cloud.SettingsHandlers;
import standin.cloud.VideoHandlers;

/** The live-view jobs, from the launcher and the device list on, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class PlayerVideoTest {
    /**
     * Account and camera id of the one camera each test adds.
     */
    private static final String ACCOUNT = "13800000170";
    private static final String CID = "150000000170";

    private CloudServer cloud;
    /**
     * Camera-side handlers of the server: the camera model tests read, its gate address and its
     * sleep state.
     */
    private VideoHandlers camera;
    /**
     * Server record of the camera from the last home call; tests change its net and err fields to
     * alter what the server reports.
     */
    private DeviceHandlers.Info info;

    @Before
    public void setUp() throws Exception {
        cloud = AppStart.startCloud();
        camera = VideoHandlers.of(cloud);
        // ButterKnife's click debounce is a static flag re-armed through the main looper, which a
        // new test replaces.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        // Resets the player's static state, so the next test's peer and render-target checks start
        // from none.
        JniPlay.DisconnectFromPeer();
        JniPlay.StopRendeRemoteView();
        JniPlay.EnableMike(false);
        JniPlay.EnableSpeaker(false);
        cloud.stop();
    }

    /** Logs in with one camera of the given os, starts at the launcher and shows the device list. */
    private HomeActivity home(int os) {
        // The record is kept in info so tests can change what the server reports after the home
        // screen is up.
        info = DeviceHandlers.of(cloud).addDevice(ACCOUNT, CID, "Hall", os);
        AppStart.connect(cloud);
        AppStart.register(cloud, ACCOUNT, "secret170");
        waitUntil("session", AppConnector.getInstance()::isSessionAvailable);
        PreferenceUtil.updatePrivacyAccepted(true);
        PreferenceUtil.setNeedShowGuide(app());
        // The gate address is stored as already checked, using the camera handler's address.
        PreferenceUtil.setDidCheckAddress(app(), camera.gateAddress());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The wait ends only when the app's device table marks the camera online, which the player
        // tests rely on.
        waitUntil("camera online in the list", () -> JFGDevices.isDeviceOnline(CID));
        return home;
    }

    private static View row(RecyclerView list, int position) {
        // Binds holders without a real layout pass by measuring and laying out at 480 by 4000.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Taps the first device's live button and opens the player it starts. */
    private PlayerVideoActivity player(int os) {
        return open(home(os));
    }

    private PlayerVideoActivity open(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.video_list);
        waitUntil("device row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The row's live button starts the player; started picks its intent out of everything the
        // home screen started.
        row(list, 0).findViewById(R.id.ll_realtime).performClick();
        Intent intent = started(home, PlayerVideoActivity.class);
        return Robolectric.buildActivity(PlayerVideoActivity.class, intent).setup().get();
    }

    /** The last activity of the given type the screen started (others it started are skipped). */
    private static Intent started(Activity from, Class<?> type) {
        Intent found = null;
        // Drains every started intent and keeps the last one of the wanted class, so later calls
        // find none of these; each is printed to help when the assertion fails.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + i);
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found = i;
        }
        assertNotNull(type.getSimpleName() + " not started", found);
        return found;
    }

    private static String flow(Activity player) {
        TextView flow = player.findViewById(R.id.tv_flow);
        // Hidden flow text reads as an empty string, so waits for "K/s" only pass once it is
        // shown.
        return flow.getVisibility() == View.VISIBLE ? flow.getText().toString() : "";
    }

    @Test
    public void liveViewOfOnlineCameraRendersAndShowsFlow() {
        PlayerVideoActivity player = player(15);
        // The player should render, report flow, connect to this camera, store 1280x720 as its
        // resolution and be counted as a viewer on the server.
        waitUntil("rendering", () -> JniPlay.getRenderTarget() != null);
        waitUntil("flow", () -> flow(player).contains("K/s"));
        assertEquals(CID, JniPlay.getPeer());
        assertEquals("1280x720", PreferenceUtil.getResolution(app(), CID));
        assertTrue(camera.camera(CID).viewers.size() > 0);
    }

    /** Opens the player and waits for the first flow report. */
    private PlayerVideoActivity playing(int os) {
        PlayerVideoActivity player = player(os);
        waitUntil("playing", () -> flow(player).contains("K/s"));
        return player;
    }

    /** The quick-menu item with the given label. */
    private static View menu(Activity player, String label) {
        View found = find(player.findViewById(R.id.quick_menu_layout), label);
        assertNotNull("menu " + label, found);
        return found;
    }

    private static View find(View v, String label) {
        // Depth-first: a tv_name TextView whose text matches returns its parent, the clickable
        // item; the first match in child order wins, and null means none.
        if (v.getId() == R.id.tv_name && label.equals(((TextView) v).getText().toString())) return (View) v.getParent();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The last value the cloud keeps of a DP of the camera, as msgpack array elements. */
    private org.msgpack.type.Value[] dp(long id) throws Exception {
        // DPs are keyed by id and then by a sorted key, whose last entry is taken as the latest
        // value.
        Map<Long, TreeMap<Long, byte[]>> dp = SettingsHandlers.of(cloud).dp(CID);
        TreeMap<Long, byte[]> values = dp.get(id);
        // Returns null when the camera has no value for this DP yet.
        return values == null ? null : Msg.array(values.lastEntry().getValue());
    }

    private long dpNum(long id) throws Exception {
        Map<Long, TreeMap<Long, byte[]>> dp = SettingsHandlers.of(cloud).dp(CID);
        TreeMap<Long, byte[]> values = dp.get(id);
        // Returns -1 when no value is stored, otherwise the value read as a single integer.
        return values == null ? -1 : Msg.read(values.lastEntry().getValue()).asIntegerValue().getLong();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are both now, with meta state 0.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Two fingers spread 60 px further in steps: the picture grows by 60 px of its width. */
    @Test
    public void pinchZoomFollowsTheFingers() {
        playing(15);
        View video = JniPlay.getRenderTarget();
        touch(video, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down: pointer index 1 shifted into the index bits of
        // ACTION_POINTER_DOWN, at x 200, which is 100 px from the first finger.
        pinch(video, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200);
        // Moves to x 220, 240 and 260, spreading the fingers from 100 to 160 px apart.
        for (int x = 220; x <= 260; x += 20) pinch(video, MotionEvent.ACTION_MOVE, x);
        // The scale grows by the spread divided by the view's width; for a 600 px wide view that
        // is 1 + 60 / 600 = 1.1.
        assertEquals(1 + 60f / video.getWidth(), video.getScaleX(), 0.001);
    }

    private static void pinch(View v, int action, float x) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Both fingers sit on y 100 and the first at x 100, so their distance is the second
        // finger's x minus 100.
        at[0].x = at[0].y = at[1].y = 100;
        at[1].x = x;
        long now = SystemClock.uptimeMillis();
        // Two pointers; meta and button state 0, precision 1 on both axes, and device, edge flags,
        // source and flags all 0.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static String tips(Activity player) {
        TextView tips = player.findViewById(R.id.tv_tips);
        return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "";
    }

    /** Stopping the live view keeps its last frame, which the device's row then shows. */
    @Test
    public void stoppedLiveViewLeavesItsLastFrameOnTheRow() {
        HomeActivity home = home(15);
        PlayerVideoActivity player = open(home);
        waitUntil("playing", () -> flow(player).contains("K/s"));
        // tb_player stops the live view; a freshly built home screen should then show the camera's
        // cached picture as a bitmap.
        player.findViewById(R.id.tb_player).performClick();
        RecyclerView list = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.video_list);
        waitUntil("device row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        ImageView cover = row(list, 0).findViewById(R.id.iv_cache_pic);
        // The drawable's string is the failure message, so a wrong kind of drawable is named.
        assertTrue(String.valueOf(cover.getDrawable()), cover.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void cameraGoneOfflineShowsOfflineError() {
        HomeActivity home = home(15);
        // Net 0 is set on the server record after the device list saw the camera online. The
        // player should then show OFFLINE_ERR and never set a peer or render target.
        info.net = 0;
        PlayerVideoActivity player = open(home);
        waitUntil("offline error", () -> tips(player).equals(player.getString(R.string.OFFLINE_ERR)));
        assertEquals(null, JniPlay.getPeer());
        assertEquals(null, JniPlay.getRenderTarget());
    }

    @Test
    public void hdTabSetsStreamModeOnCamera() throws Exception {
        PlayerVideoActivity player = playing(16);
        ViewGroup switcher = player.findViewById(R.id.sv_switch_stream);
        // Picks whichever tab is not selected, so the click always changes the mode: if tab 1 is
        // selected the target is 0, else 1.
        int tab = switcher.getChildAt(1).isSelected() ? 0 : 1;
        switcher.getChildAt(tab).performClick();
        // DP 513 on the server and the app's stored stream mode should both equal the tab index.
        waitUntil("DP 513 = " + tab, () -> dpNumQuiet(513) == tab);
        assertEquals(tab, PreferenceUtil.getStreamMode(app(), CID));
    }

    private long dpNumQuiet(long id) {
        // Any read failure counts as -1, so a poll keeps waiting instead of failing.
        try {
            return dpNum(id);
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void snapshotWritesPhoto() {
        PlayerVideoActivity player = playing(15);
        // The snapshot is expected to write a .png into this photo folder; list() gives null while
        // the folder does not exist.
        File dir = new File(PathGetter.getJiaFeiGouPhotos());
        player.findViewById(R.id.screen_shot).performClick();
        waitUntil("photo", () -> {
            String[] names = dir.list();
            return names != null && names.length > 0 && names[0].endsWith(".png");
        });
    }

    @Test
    public void listenTurnsSpeakerOnAtCamera() {
        PlayerVideoActivity player = playing(15);
        player.findViewById(R.id.tb_voice).performClick();
        // Listening should turn on the camera's speaker and the app's, leaving the camera's mike
        // off.
        waitUntil("camera speaker", () -> camera.camera(CID).speaker);
        assertTrue(JniPlay.isSpeakerEnabled());
        assertEquals(false, camera.camera(CID).mike);
    }

    @Test
    public void talkWithPermissionOpensMike() {
        // Permission is granted up front, so the mic button can open the mike on both sides
        // without asking; the speaker stays off.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PlayerVideoActivity player = playing(15);
        player.findViewById(R.id.tb_mic).performClick();
        waitUntil("camera mike", () -> camera.camera(CID).mike);
        assertTrue(JniPlay.isMikeEnabled());
        assertEquals(false, camera.camera(CID).speaker);
    }

    @Test
    public void talkWithoutPermissionAsksFirstAndSendsNothing() {
        // With permission denied, the mic button should only raise a showing dialog, and neither
        // the app nor the camera opens a mike.
        shadowOf(app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        PlayerVideoActivity player = playing(15);
        player.findViewById(R.id.tb_mic).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertNotNull(asked);
        assertTrue(asked.isShowing());
        assertEquals(false, JniPlay.isMikeEnabled());
        assertEquals(false, camera.camera(CID).mike);
    }

    @Test
    public void fullscreenAndBack() {
        PlayerVideoActivity player = playing(15);
        player.findViewById(R.id.ll_fullscreen).performClick();
        // Runs posted work on the main looper before the orientation and title are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(View.GONE, player.findViewById(R.id.ll_title).getVisibility());
        // Leaving full screen through iv_zoom is read back without idling the looper.
        player.findViewById(R.id.iv_zoom).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_title).getVisibility());
    }

    @Test
    public void rockerPansAndResetReturnsHome() throws Exception {
        PlayerVideoActivity player = playing(16);
        View rocker = player.findViewById(R.id.rocker_controller);
        // A 300 by 300 layout puts the rocker's centre at (150, 150); moving to (300, 150) drags
        // to the right edge.
        rocker.layout(0, 0, 300, 300);
        touch(rocker, MotionEvent.ACTION_DOWN, 150, 150);
        touch(rocker, MotionEvent.ACTION_MOVE, 300, 150);
        // Element 0 of the last DP 537 value is 1 while held right, 0 after release, 5 after plus
        // and 9 after reset, with element 1 then 100.
        waitUntil("pan right", () -> dpQuiet(537) == 1);
        touch(rocker, MotionEvent.ACTION_UP, 300, 150);
        waitUntil("stop", () -> dpQuiet(537) == 0);
        player.findViewById(R.id.plus).performClick();
        waitUntil("zoom in", () -> dpQuiet(537) == 5);

        player.findViewById(R.id.ll_reset).performClick();
        // Reset asks first; the dialog's confirm sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil("reset", () -> dpQuiet(537) == 9);
        assertEquals(100, dp(537)[1].asIntegerValue().getInt());
    }

    /** Direction of the last DP 537 the camera got, -1 for none. */
    private int dpQuiet(long id) {
        try {
            org.msgpack.type.Value[] v = dp(id);
            // A missing DP reads as -1, as does any failure to read or decode it.
            return v == null ? -1 : v[0].asIntegerValue().getInt();
        } catch (Exception e) {
            return -1;
        }
    }

    private RecyclerView presets(PlayerVideoActivity player) {
        // The quick-menu item labelled ptz_collect_text opens the preset panel, and the preset
        // list inside it is returned.
        menu(player, player.getString(R.string.ptz_collect_text)).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_ptz_contro).getVisibility());
        return player.findViewById(R.id.rlc_ptz);
    }

    private void addPreset(PlayerVideoActivity player, String name) {
        // Opens the name dialog, types the name and taps its right button; the server adds the
        // preset asynchronously.
        player.findViewById(R.id.ll_ptz_collect).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_edit_content)).setText(name);
        d.findViewById(R.id.tv_edit_right).performClick();
    }

    @Test
    public void presetsListAddAndGoTo() {
        PlayerVideoActivity player = playing(16);
        RecyclerView list = presets(player);
        addPreset(player, "Door");
        waitUntil("preset added", () -> list.getAdapter().getItemCount() == 1);
        // The preset is stored on the camera under the typed name, and tapping its row sends the
        // camera to index 0.
        assertEquals("Door", camera.camera(CID).presets.get(0).name);
        row(list, 0).findViewById(R.id.rl_item).performClick();
        waitUntil("camera at preset", () -> camera.camera(CID).preset == 0);
    }

    @Test
    public void ninthPresetIsRefused() {
        PlayerVideoActivity player = playing(16);
        RecyclerView list = presets(player);
        for (int i = 0; i < 8; i++) addPreset(player, "P" + i);
        waitUntil("eight presets", () -> list.getAdapter().getItemCount() == 8);
        // Reads the server's count for 20224 before the ninth add, so the wait below ends once the
        // ninth request has been sent.
        int asked = cloud.count(20224);
        addPreset(player, "P8");
        waitUntil("ninth asked", () -> cloud.count(20224) > asked);
        waitUntil("answered", () -> true);
        // After the ninth request, both the camera and the list still hold eight presets.
        assertEquals(8, camera.camera(CID).presets.size());
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void zoomDialogZoomsCameraAndStoresPreset() {
        PlayerVideoActivity player = playing(16);
        presets(player);
        player.findViewById(R.id.ll_device_zoom).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Waits for the dialog to fill in its zoom text before pressing.
        waitUntil("zoom data", () -> ((TextView) d.findViewById(R.id.tv_zoom)).getText().length() > 0);
        View add = d.findViewById(R.id.rl_add_zoom);
        // Holding add should set zoomcontrol 1 and releasing should set 0; the camera model then
        // reports curzoom of exactly 2.0.
        touch(add, MotionEvent.ACTION_DOWN, 1, 1);
        waitUntil("zooming in", () -> camera.camera(CID).zoomcontrol == 1);
        touch(add, MotionEvent.ACTION_UP, 1, 1);
        waitUntil("zoom stopped", () -> camera.camera(CID).zoomcontrol == 0);
        assertEquals(2.0, camera.camera(CID).curzoom, 0);
        // Storing the preset from the dialog should set presetSet 0 on the camera.
        d.findViewById(R.id.rl_set_preset).performClick();
        waitUntil("preset stored", () -> camera.camera(CID).presetSet == 0);
    }

    @Test
    public void gunballOverlayShownAndSwitcherPicksChannel() {
        PlayerVideoActivity player = playing(26);
        ViewGroup video = player.findViewById(R.id.video_layout);
        // The wait looks for a TouchImageView among the video layout's children as the overlay.
        waitUntil("overlay", () -> {
            for (int i = 0; i < video.getChildCount(); i++) {
                if (video.getChildAt(i) instanceof TouchImageView) return true;
            }
            return false;
        });
        // The switcher picks the gun or the ball channel on the camera.
        ViewGroup switcher = player.findViewById(R.id.sv_switch_stream);
        assertEquals(View.VISIBLE, switcher.getVisibility());
        // Child 1 of the switcher should set gunballChannel 1 on the camera.
        switcher.getChildAt(1).performClick();
        waitUntil("gun channel", () -> camera.camera(CID).gunballChannel == 1);
    }

    @Test
    public void infraredModeIsSetOnCamera() {
        PlayerVideoActivity player = playing(15);
        player.findViewById(R.id.ll_infrared).performClick();
        // Choosing item_night_vision_3 in the dialog should store a positive DP 575 on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_night_vision_3).performClick();
        waitUntil("DP 575", () -> dpNumQuiet(575) > 0);
    }

    @Test
    public void sleepingBatteryCameraIsWokenAndShowsBattery() {
        // The camera is set asleep before the player opens; once flow shows, it should have been
        // woken at least once and the battery icon shown.
        camera.setAsleep(CID, true);
        PlayerVideoActivity player = playing(27);
        assertTrue(camera.camera(CID).wakeups > 0);
        waitUntil("battery badge", () -> player.findViewById(R.id.iv_battery).getVisibility() == View.VISIBLE);
    }

    @Test
    public void faultySdCardIsFormattedFromPlayer() {
        HomeActivity home = home(15);
        // err is set to 2 on the server record before the player opens; the camera is expected to
        // clear it once the card is formatted.
        info.err = 2;
        PlayerVideoActivity player = open(home);
        waitUntil("playing", () -> flow(player).contains("K/s"));
        // The scene list carries no SD state: the card and its fault as the camera reports them.
        JFGDevices.getInstance().getDeviceInfoByCid(CID).sdcard = 1;
        JFGDevices.getInstance().getDeviceInfoByCid(CID).err = 2;
        menu(player, player.getString(R.string.SD_video)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Done once the server's count for 118 is above zero and its record's err is back to 0.
        waitUntil("formatted by the camera", () -> cloud.count(118) > 0 && info.err == 0);
    }

    @Test
    public void panoramicViewTakesCameraMountAndCircle() {
        // tly is set on the camera model before playing; the app should copy the camera's round
        // into its stored circle config and use perspective mode 1.
        camera.camera(CID).tly = "1";
        PlayerVideoActivity player = playing(21);
        waitUntil("circle stored", () -> camera.camera(CID).round.equals(PreferenceUtil.getRoundConfig(app(), CID)));
        assertEquals(1, PreferenceUtil.getPerspectiveMode(app(), CID));
        // The render target should be a Panoramic360View in wall mount, with a camera parameter cx
        // of 640.
        Panoramic360View view = (Panoramic360View) JniPlay.getRenderTarget();
        assertEquals(Panoramic360View.MountMode.WALL, view.getMountMode());
        assertEquals(640, view.getCameraParam().cx);
    }
}
