/*
 * Tests cloud storage from app start against a local CloudServer with CloudStorageHandlers. setUp
 * registers an account with one device without an SD card and waits until the app resolves this
 * cloud's HTTP address. It also fixes first at noon yesterday. Tests that need a purchase call
 * buyPlan, which stores three 10 s segments and registers the day's play list with
 * ShadowMediaPlayer. Each test walks Splash, Home, the device row, then WebPlayerActivity and
 * further screens via next(), checking the cloud's request counts, plan contents, dialogs, toasts
 * and MediaStore inserts. tearDown clears download rows and resets the Oss and DownloadManager
 * singletons, so the next test starts without them.
 */
package com.prinono.conring.cloud;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinono.conring.AppStart;
import com.prinono.conring.R;
import com.prinono.conring.activity.SplashActivity;
import com.prinono.conring.activity.base.WebViewActivity;
import com.prinono.conring.activity.device.WebPlayerActivity;
import com.prinono.conring.activity.device.cloud.CloudVideoDownloadActivity;
import com.prinono.conring.activity.device.cloud.CloudVideoPlayerActivity;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.util.DownloaderWrapper;
import com.prinono.conring.widget.SmartPlayer;
import com.prinono.conring.widget.wheel.HistoryWheelView;
import com.lzy.okgo.db.DownloadManager;
import com.telberix.agreement.msgpack.dp.RobotAddressV2;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.cloud.CloudServer;
import standin.cloud.CloudStorageHandlers;
import standin.cloud.DeviceHandlers;

/**
 * Cloud storage from the app's start: the purchase check, and with a plan the tests set up
 * themselves, the day's timeline with playback, range delete, range download with the download
 * manager, the downloaded clip's player, the screenshot and the service's web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {

    private static final String ACCOUNT = "13800000081";
    private static final String CID = "200000000081";
    private CloudServer cloud;
    private CloudStorageHandlers storage;
    /** Noon yesterday: three 10 s recordings start here. */
    private long first;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own cloud; its state, such as plans and request counts, lives only
        // for this test.
        cloud = AppStart.startCloud();
        storage = CloudStorageHandlers.of(cloud);
        AppStart.connect(cloud);
        AppStart.register(cloud, ACCOUNT, "cloud81");
        // With sdcard 0, the device's recordings button takes the cloud-storage way that every
        // test below follows.
        DeviceHandlers.of(cloud).addDevice(ACCOUNT, CID, "Garden", 15).sdcard = 0;
        // Until the resolved address equals this cloud's, HTTP calls such as service_state could
        // go to an older address.
        waitUntil("service address", () -> RobotAddressV2.get().getFinalAddress().equals(cloud.httpAddress()));
        PreferenceUtil.updatePrivacyAccepted(true);
        PreferenceUtil.setNeedShowGuide(app());
        // Example: run at 09:30 on the 10th, this yields 12:00:00.000 on the 9th in local time,
        // whatever the current minute.
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_MONTH, -1);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        first = noon.getTimeInMillis();
    }

    /**
     * Oss and the download table keep the first test's context, token and rows, and the download
     * manager its tasks; a new process would start without them.
     */
    @After
    public void tearDown() throws Exception {
        cloud.stop();
        // Download rows and the video DB cache outlive the cloud, so they are emptied before the
        // singletons are dropped.
        DownloaderWrapper.deleteDownloadItem(DownloaderWrapper.getDownloadItems());
        DownloaderWrapper.getVideoDBCache().clear();
        forget(Oss.class);
        forget(DownloadManager.class);
    }

    /**
     * Sets the class's static field instance to null, so the next access builds a new object with
     * the new test's context.
     */
    private static void forget(Class<?> singleton) throws ReflectiveOperationException {
        java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The purchase a test alone may make: a 30-day plan with the three recordings. */
    private CloudStorageHandlers.Plan buyPlan() {
        // expireSec is in seconds: now plus 30 × 86400 = 2,592,000 s. The segment keys are in
        // milliseconds: first, first + 10,000 and first + 20,000, each 10 s long, 30 s in all.
        CloudStorageHandlers.Plan plan = new CloudStorageHandlers.Plan();
        plan.expireSec = System.currentTimeMillis() / 1000 + 30 * 86400;
        for (int i = 0; i < 3; i++) {
            plan.segments.put(first + i * 10_000L, 10);
        }
        storage.plans.put(CID, plan);
        // The play list of yesterday that WebPlayerActivity asks for, as the player reads it.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(first);
        // first is exactly noon, so zeroing the hour gives midnight of that day. begin is that
        // midnight in seconds and begin + 86399 its last second, the range in the play-list path.
        day.set(Calendar.HOUR_OF_DAY, 0);
        long begin = day.getTimeInMillis() / 1000;
        // Registers the play list as 30,000 ms long, matching the three segments, so the shadowed
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cloud.httpAddress() + "/oss/hls/" + CID + "/"
                + begin + "_" + (begin + 86399) + "/list.m3u8"), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        return plan;
    }

    /** Starts the next screen of the app that was asked for (system pages such as settings are passed over). */
    private <T extends Activity> T next(Class<T> type) {
        // A one-slot array lets the lambda hand the found intent back out.
        Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            // Requests without a component, such as implicit system pages, are skipped. The first
            // one with a component must then be of the expected class, or the assert fails rather
            // than waiting on.
            if (intent != null && intent.getComponent() != null) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private HomeActivity home() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = next(HomeActivity.class);
        // ll_sd_info exists only once a device row is bound, so this waits for the list to be
        // fetched.
        waitUntil("the device on the list", () -> home.findViewById(R.id.ll_sd_info) != null);
        return home;
    }

    /** A tap, then the main looper runs (the bound views ignore a second tap until it has). */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the looper runs what the click posted before the next tap, which the bound views
        // need.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void confirmDialog() {
        // Waits for a dialog that is actually showing, not one that was dismissed earlier.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
    }

    /** From the home screen's device row to the timeline of the latest day with recordings. */
    private WebPlayerActivity player() {
        home().findViewById(R.id.ll_sd_info).performClick();
        WebPlayerActivity player = next(WebPlayerActivity.class);
        // Waits for playback and for the delete button to be fully opaque, which the delete and
        // download tests need before tapping it.
        waitUntil("playing the timeline", () -> ((SmartPlayer) player.findViewById(R.id.smart_player)).isPlaying()
                && player.findViewById(R.id.iv_del).getAlpha() == 1f);
        return player;
    }

    @Test
    public void notPurchasedOffersThePurchasePageAndGoesNoFurther() {
        home().findViewById(R.id.ll_sd_info).performClick();
        // Without a plan, the cloud is asked for the service state, and the dialog that follows is
        // confirmed to reach the purchase page.
        waitUntil("service state asked", () -> storage.requests("/oss/v2/service_state") > 0);
        confirmDialog();
        WebViewActivity page = next(WebViewActivity.class);
        String url = page.getIntent().getStringExtra(WebViewActivity.URL);
        assertTrue(url, url.startsWith(cloud.httpAddress() + "/oss/v1/get_price?sn=" + CID));
        // Neither the day list nor any HLS path was requested, so the app stopped at the purchase
        // step.
        assertEquals(0, storage.requests("/oss/v2/video_days") + storage.requests("/oss/hls/"));

        // From the live view's cloud item the playback page stops at the purchase prompt too.
        Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.ll_realtime).performClick();
        // A new HomeActivity is built and its live-view button clicked; the live view's cloud
        // entry is found by its Cloud_storage text and the entry's parent is clicked.
        Activity live = next(com.prinono.conring.activity.device.PlayerVideoActivity.class);
        java.util.ArrayList<View> items = new java.util.ArrayList<>();
        live.getWindow().getDecorView().findViewsWithText(items, live.getString(R.string.Cloud_storage), View.FIND_VIEWS_WITH_TEXT);
        ((View) items.get(0).getParent()).performClick();
        WebPlayerActivity player = next(WebPlayerActivity.class);
        // The prompt is recognised by the ISNOTOPENED_CLOUD_POP text in the dialog's content view.
        waitUntil("purchase prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && player.getString(R.string.ISNOTOPENED_CLOUD_POP).contentEquals(
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_notify_content)).getText()));
        assertEquals(0, storage.requests("/oss/v2/video_days") + storage.requests("/oss/hls/"));
        assertFalse(((SmartPlayer) player.findViewById(R.id.smart_player)).isPlaying());
    }

    @Test
    public void paidDeviceShowsTheDayAndSeeks() {
        buyPlan();
        WebPlayerActivity player = player();
        HistoryWheelView wheel = player.findViewById(R.id.history_view);
        assertTrue(wheel.getCurrentTime() >= first && wheel.getCurrentTime() < first + 30_000);
        // at is the relative position before the drag. The drag width is 15,000 × 10 × density /
        // 360,000 px; at Robolectric's default density 1 that is about 0.42 px. Moving the finger
        // left by it advances the wheel by 15 s.
        long at = wheel.getRelativeTime();

        // Drag the wheel 15 s on: the player seeks 15 s into the day's play list.
        float px = 15_000 * 10 * player.getResources().getDisplayMetrics().density / 360_000f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 - px, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 - px, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Allows 500 ms either way between the player's position and the expected at + 15,000 ms.
        assertEquals(at + 15_000, ((SmartPlayer) player.findViewById(R.id.smart_player)).getCurrentPosition(), 500);
    }

    @Test
    public void rangeDeleteRemovesTheRecordings() {
        CloudStorageHandlers.Plan plan = buyPlan();
        WebPlayerActivity player = player();
        // Delete mode, confirm the range with sure, then confirm the dialog; each tap idles the
        // looper first.
        tap(player, R.id.iv_del);
        tap(player, R.id.sure);
        confirmDialog();
        // The cloud empties the plan's segments when the delete request covers all three
        // recordings.
        waitUntil("deleted", () -> plan.segments.isEmpty());
        waitUntil("toast", () -> player.getString(R.string.DELETED_SUC).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Range download from the player into the download manager, until the clip is merged. */
    private void download(WebPlayerActivity player) {
        // Download mode then sure, as for delete. If a dialog is showing right after, it is
        // confirmed so the download goes on.
        tap(player, R.id.iv_download);
        tap(player, R.id.sure);
        Dialog mobile = ShadowDialog.getLatestDialog();
        if (mobile != null && mobile.isShowing()) {
            mobile.findViewById(R.id.confirm).performClick();
        }
    }

    /** The clip the manager merged, named by the range chosen on the wheel. */
    private static File merged() {
        // listFiles returns null if the directory is missing or unreadable; both that and an empty
        // result give null. Only the first match is returned.
        File[] files = new File(Utils.ROOT_PATH).listFiles((dir, name) -> name.startsWith(CID + "-") && name.endsWith(".mp4"));
        return files == null || files.length == 0 ? null : files[0];
    }

    private static byte[] joined(CloudStorageHandlers.Plan plan) throws Exception {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // The expected file is each segment's bytes in the order plan.segments iterates its keys.
        for (long begin : plan.segments.keySet()) {
            all.write(CloudStorageHandlers.segment(begin));
        }
        return all.toByteArray();
    }

    @Test
    public void rangeDownloadRetriesTheFailedSegmentAndMerges() throws Exception {
        CloudStorageHandlers.Plan plan = buyPlan();
        // The second segment fails and the first is served slowly; the manager's first row must
        // then show status 4 and no merged file may exist.
        plan.broken.add(first + 10_000);
        // The first segment comes slowly, so the manager shows the item downloading before it fails.
        plan.slow.add(first);
        download(player());
        CloudVideoDownloadActivity manager = next(CloudVideoDownloadActivity.class);
        RecyclerView list = manager.findViewById(R.id.cloud_video_download_list);
        waitUntil("the failed segment shown", () -> rowShows(list, 4));
        assertNull(merged());

        // With the break cleared, tapping the row retries. Status 7 marks it merged, and the file
        // must equal the joined segments byte for byte.
        plan.broken.clear();
        list.getChildAt(0).performClick();
        waitUntil("shown merged", () -> rowShows(list, 7));
        assertArrayEquals(joined(plan), Files.readAllBytes(merged().toPath()));
    }

    @Test
    public void managerLeftAndReopenedStillShowsTheFreeSpace() {
        buyPlan();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 blocks total, free and available on the download path, so the shown free
        // space is 1000 × BLOCK_SIZE.
        ShadowStatFs.registerStats(Utils.ROOT_PATH, 1000, 1000, 1000);
        download(player());
        waitUntil("download item saved", () -> !DownloaderWrapper.getDownloadItems().isEmpty());
        // The manager is built directly with the cid, not through next(), so its lifecycle can be
        // driven below.
        ActivityController<CloudVideoDownloadActivity> manager = Robolectric.buildActivity(
                CloudVideoDownloadActivity.class, new Intent().putExtra("cid", CID)).setup();
        TextView remain = manager.get().findViewById(R.id.cloud_video_storage_remain);
        waitUntil("free space shown", () -> remain.getText().toString()
                .endsWith(Formatter.formatFileSize(app(), 1000L * ShadowStatFs.BLOCK_SIZE)));
        // The user leaves the manager and comes back; meanwhile the storage fills up.
        manager.pause().stop().restart().start().resume();
        // The stats shrink to 500 free blocks after resume, so the second wait passes only if the
        // screen reads the free space again after coming back.
        ShadowStatFs.registerStats(Utils.ROOT_PATH, 1000, 500, 500);
        waitUntil("new free space shown", () -> remain.getText().toString()
                .endsWith(Formatter.formatFileSize(app(), 500L * ShadowStatFs.BLOCK_SIZE)));
    }

    @Test
    public void downloadedClipPlaysAndGoesToTheGallery() throws Exception {
        buyPlan();
        download(player());
        CloudVideoDownloadActivity manager = next(CloudVideoDownloadActivity.class);
        RecyclerView list = manager.findViewById(R.id.cloud_video_download_list);
        waitUntil("merged", () -> merged() != null);
        File mp4 = merged();
        // The merged file gets a 30 s media entry, so the clip player can open it and report a
        // non-zero length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        waitUntil("shown merged", () -> rowShows(list, 7));
        list.getChildAt(0).performClick();

        CloudVideoPlayerActivity clip = next(CloudVideoPlayerActivity.class);
        SmartPlayer player = clip.findViewById(R.id.smart_player);
        waitUntil("the clip opened", () -> player.getVideoLength() > 0);
        tap(clip, R.id.play_btn);
        assertTrue(player.isPlaying());
        tap(clip, R.id.iv_title_right);
        // The clip goes to MediaStore's external video collection under its own file name, and the
        // file stays where it was.
        ContentValues saved = lastInsert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        assertEquals(mp4.getName(), saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(mp4.exists());
    }

    private static ContentValues lastInsert(android.net.Uri collection) {
        ShadowContentResolver resolver = shadowOf(app().getContentResolver());
        ContentValues last = null;
        // Scans every insert the resolver recorded and keeps the last one for the given
        // collection; it fails if there was none.
        for (ShadowContentResolver.InsertStatement s : resolver.getInsertStatements()) {
            if (s.getUri().equals(collection)) {
                last = s.getContentValues();
            }
        }
        assertTrue("nothing saved to " + collection, last != null);
        return last;
    }

    @Test
    public void screenshotGoesToTheGallery() {
        buyPlan();
        WebPlayerActivity player = player();
        // The picture comes from the player's texture, which the device's compositor provides.
        SmartPlayer smartPlayer = player.findViewById(R.id.smart_player);
        // The texture view needs a SurfaceTexture, and onSurfaceTextureAvailable must be called by
        // hand before a screenshot can be taken.
        SurfaceTexture texture = new SurfaceTexture(0);
        smartPlayer.getTextureView().setSurfaceTexture(texture);
        smartPlayer.onSurfaceTextureAvailable(texture, 320, 180);
        tap(player, R.id.iv_take_pic);
        // The toast must carry this exact text, and a PNG must be inserted into the external
        // images collection.
        assertEquals("截图已保存至图库", ShadowToast.getTextOfLatestToast());
        assertTrue(lastInsert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".png"));
    }

    @Test
    public void devicePageOfTheServiceOpensThePlayer() throws Exception {
        buyPlan();
        HomeActivity home = home();
        // After the tab switch the looper is idled, so the service entry is in place before it is
        // clicked.
        home.findViewById(R.id.tab_rb_3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_cloud_storage_service).performClick();
        WebViewActivity page = next(WebViewActivity.class);
        WebView web = findWebView(page.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(cloud.httpAddress() + "/oss/v1/device_list?"));

        // The user taps the device on the page the service sent.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        WebPlayerActivity player = next(WebPlayerActivity.class);
        waitUntil("playing", () -> ((SmartPlayer) player.findViewById(R.id.smart_player)).isPlaying());
    }

    /**
     * Depth-first search of the view tree; it returns the first WebView found or null.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Whether the manager's first row shows this download status. */
    private static boolean rowShows(RecyclerView list, int status) {
        // Only the manager's first row is checked. status is an index into cloud_download_states,
        // and the row matches when a view shows that entry's text; an empty list gives false.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        if (list.getChildCount() > 0) {
            String text = list.getResources().getStringArray(R.array.cloud_download_states)[status];
            list.getChildAt(0).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }
}
