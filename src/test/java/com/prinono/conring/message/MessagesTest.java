/*
 * Drives the message centre and a device's message page through the real screens against a local
 * cloud server, checking both what the views show and what the server then holds. setUp re-arms
 * the ButterKnife debounce, empties the per-process object-store maps and starts a fresh server.
 * alarms seeds messages on the server before home logs in and reaches the message tab, and
 * openDevice then moves on to a device page. The static helpers lay out RecyclerViews by hand so
 * rows can be read, and most checks poll with waitUntil because the app answers the server
 * asynchronously.
 */
package com.prinono.conring.message;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessageService;
import com.prinono.conring.AppStart;
import com.prinono.conring.R;
import com.prinono.conring.activity.SplashActivity;
import com.prinono.conring.activity.device.WebPlayerActivity;
import com.prinono.conring.activity.home.AlarmFragment;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.activity.message.MessageActivity;
import com.prinono.conring.activity.message.MessageProvider;
import com.prinono.conring.activity.message.MessagePicturesActivity;
import com.prinono.conring.activity.message.T02MessageActivity;
import com.prinono.conring.push.MyHmsMessageService;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.oss.OssHelper;
import com.telberix.agreement.utils.PreferenceUtil;
import com.ys.module.titlebar.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.TreeMap;

import standin.cloud.CloudServer;
import standin.cloud.DeviceHandlers;
import standin.cloud.MessageHandlers;
import standin.cloud.Msg;

/** The message jobs, from the launcher screen on, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Account registered in home, with the single camera CID added to it; CID is also used by
     * MessagePictureSaveTest.
     */
    private static final String ACCOUNT = "13800000110";
    static final String CID = "200000000110";
    /**
     * Base alarm time in epoch seconds, one hour before the class is initialised; alarms count
     * back from it, and one test adds a later message at BASE + 60.
     */
    private static final long BASE = System.currentTimeMillis() / 1000 - 3600;

    /**
     * Package-visible so MessagePictureSaveTest can read the server's HTTP address; replaced in
     * every setUp and stopped in tearDown.
     */
    CloudServer cloud;
    /**
     * The server's message handlers: tests seed alarms through them and read back the unread map,
     * the stored messages and the delete result.
     */
    private MessageHandlers messages;

    @Before
    public void setUp() throws Exception {
        // ButterKnife's click debounce is process-wide and is lifted by a post to the main looper,
        // which an earlier test's looper may have dropped.
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        // The field is static, hence the null target; without re-arming it, a first click in this
        // test could be swallowed as a repeat.
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        // The object store clients are per process; each test's cloud has its own HTTP port.
        for (String name : new String[]{"pushOSSConfigs", "ossCredentialProviderMap", "stsMap"}) {
            // Cleared before startCloud below, so none of these maps still holds entries made for
            // an earlier test's server.
            Field f = OssHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            ((android.util.SparseArray<?>) f.get(null)).clear();
        }
        cloud = AppStart.startCloud();
        messages = MessageHandlers.of(cloud);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Motion alarms, one a minute back from BASE. */
    void alarms(String cid, int dpId, int n) {
        // Each pass stores one alarm with the given DP id; for n = 3 the times are BASE, BASE - 60
        // and BASE - 120 seconds.
        for (int i = 0; i < n; i++) messages.addAlarm(cid, dpId, BASE - i * 60L, 1, null);
    }

    /** Logs in with one camera (SD card as given), starts at the launcher and opens the message tab. */
    HomeActivity home(int sdcard) {
        AppStart.connect(cloud);
        AppStart.register(cloud, ACCOUNT, "secret110");
        // addDevice returns the server's record for the camera, and its sdcard field is set
        // directly; the cloud-player test passes 0.
        DeviceHandlers.of(cloud).addDevice(ACCOUNT, CID, "Door", 15).sdcard = sdcard;
        waitUntil("session", AppConnector.getInstance()::isSessionAvailable);
        PreferenceUtil.updatePrivacyAccepted(true);
        PreferenceUtil.setNeedShowGuide(app());
        // The splash screen decides where to go; the wait holds until it has started an activity,
        // and that intent then builds the home screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Tapping the tab brings up the message fragment; centre stays null until that fragment
        // has a view.
        home.findViewById(R.id.tab_rb_2).performClick();
        waitUntil("message tab", () -> centre(home) != null);
        return home;
    }

    /** The message centre's own view (the device tab has views with the same ids). */
    private static View centre(FragmentActivity activity) {
        // Returns the view of the first AlarmFragment that has one, or null while none does, so
        // callers can poll it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlarmFragment && f.getView() != null) return f.getView();
        }
        return null;
    }

    static View row(RecyclerView list, int position) {
        // Measuring and laying out by hand binds view holders without a real layout pass; row 19
        // of the twenty-row category list is read inside this 480 by 4000 frame.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String badge(RecyclerView list, int position) {
        // A hidden badge reads as an empty string, so waits can compare text whether or not a
        // count is shown.
        TextView info = row(list, position).findViewById(R.id.msg_item_info);
        return info.getVisibility() == View.VISIBLE ? info.getText().toString() : "";
    }

    static int rows(RecyclerView list) {
        // Returns 0 for a missing list or adapter, so it can be polled before the page's fragment
        // exists, when pageList gives null.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started intent, so a second call sees the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the centre's first row and opens the device page it starts. */
    T02MessageActivity openDevice(Activity centre) {
        RecyclerView list = centre((FragmentActivity) centre).findViewById(R.id.msg_list);
        waitUntil("centre rows", () -> rows(list) > 0);
        // The click goes to the row's title area, which should start the device page that next
        // checks.
        row(list, 0).findViewById(R.id.ll_title).performClick();
        return next(centre, T02MessageActivity.class);
    }

    static RecyclerView pageList(FragmentActivity page, String tab) {
        // Device-page fragments are found by tag, "all" or "move"; the result is null until the
        // fragment exists and has a view.
        Fragment f = page.getSupportFragmentManager().findFragmentByTag(tab);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.message_list);
    }

    /** A ButterKnife-bound click, then the main looper runs (which lifts its debounce). */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void centreShowsUnreadPerDeviceAndPullRefreshes() throws Exception {
        alarms(CID, 505, 2);
        HomeActivity home = home(1);
        RecyclerView list = centre(home).findViewById(R.id.msg_list);
        // Two alarms give one row for the camera with a badge of 2.
        waitUntil("one row", () -> rows(list) == 1);
        assertEquals("2", badge(list, 0));
        assertEquals("Door", ((TextView) row(list, 0).findViewById(R.id.msg_item_title)).getText().toString());

        // One more alarm, newer than the others and of another DP, should raise the badge to 3 and
        // become the row's content text after refresh.
        messages.addAlarm(CID, 544, BASE + 60, 1, new int[]{1});
        SwipeRefreshLayout refresh = centre(home).findViewById(R.id.swlf_refrsh);
        // No swipe gesture is made here, so the refresh listener is read from the layout's private
        // field and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil("3 unread", () -> "3".equals(badge(list, 0)));
        assertEquals(home.getString(R.string.MESSAGE_HUMAN_DETECTION),
                ((TextView) row(list, 0).findViewById(R.id.msg_item_content)).getText().toString());
    }

    @Test
    public void emptyCentreShowsItsEmptyView() {
        HomeActivity home = home(1);
        // With no alarms seeded, the wait holds until the server's count for 16600 is above zero;
        // then the empty view should show and the list be gone.
        waitUntil("count answered", () -> cloud.count(16600) > 0);
        waitUntil("empty view", () -> centre(home).findViewById(R.id.msg_info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, centre(home).findViewById(R.id.msg_list).getVisibility());
    }

    @Test
    public void ignoreAllClearsEveryBadge() {
        alarms(CID, 505, 3);
        HomeActivity home = home(1);
        RecyclerView list = centre(home).findViewById(R.id.msg_list);
        waitUntil("badge", () -> rows(list) == 1 && "3".equals(badge(list, 0)));
        TitleBar title = centre(home).findViewById(R.id.tb_title);
        // The title bar's right button is expected to empty the server's unread map as well as
        // every badge.
        title.getmRightBtn().performClick();
        waitUntil("badges cleared", () -> badge(list, 0).isEmpty());
        assertTrue(messages.unread.isEmpty());
    }

    @Test
    public void openingDeviceMarksReadAndListsItsMessages() {
        alarms(CID, 505, 4);
        HomeActivity home = home(1);
        T02MessageActivity page = openDevice(home);
        // Opening the device page alone should remove CID from the server's unread map.
        waitUntil("read on the cloud", () -> !messages.unread.containsKey(CID));
        waitUntil("4 messages", () -> rows(pageList(page, "all")) == 4);
        assertEquals(CID, page.getIntent().getStringExtra("cid"));
    }

    @Test
    public void longPressDeletesWholeConversation() {
        alarms(CID, 505, 2);
        HomeActivity home = home(1);
        RecyclerView list = centre(home).findViewById(R.id.msg_list);
        waitUntil("row", () -> rows(list) == 1);
        // A long press opens a dialog with a delete item and then a confirm dialog; each is the
        // latest dialog when it is clicked.
        row(list, 0).findViewById(R.id.ll_title).performLongClick();
        click(ShadowDialog.getLatestDialog(), R.id.del);
        click(ShadowDialog.getLatestDialog(), R.id.confirm);
        waitUntil("row removed", () -> rows(list) == 0);
        assertEquals(View.VISIBLE, centre(home).findViewById(R.id.msg_info).getVisibility());
        assertTrue(messages.messages(CID).isEmpty());
    }

    @Test
    public void categoryTabLoadsMorePagesOnScroll() {
        // Twenty alarms of one DP plus one of another; the move tab is expected to list only the
        // twenty, fifteen of them on its first page.
        alarms(CID, 505, 20);
        alarms(CID, 545, 1);
        T02MessageActivity page = openDevice(home(1));
        page.findViewById(R.id.move_rb).performClick();
        waitUntil("first page", () -> rows(pageList(page, "move")) == 15);
        RecyclerView list = pageList(page, "move");
        // Scrolling to the last row inside the wait keeps asking for the next page until all 20
        // rows are loaded.
        list.scrollToPosition(14);
        waitUntil("second page", () -> {
            list.scrollToPosition(rows(list) - 1);
            return rows(list) == 20;
        });
        // The scroll comes to rest: the pictures paused while the page loaded are drawn.
        list.smoothScrollBy(0, -10);
        // Child 1 of the smart player holds the cover image; child 0 is the part other tests click
        // to open pictures.
        ImageView cover = (ImageView) ((ViewGroup) row(list, 19).findViewById(R.id.smart_player)).getChildAt(1);
        waitUntil("row picture drawn after loading more", () -> cover.getDrawable() != null);
    }

    /** Without an SD card known to the app, "look" opens the cloud player at the message's time. */
    @Test
    public void lookOpensCloudPlayerWithoutSdCard() {
        alarms(CID, 505, 1);
        T02MessageActivity page = openDevice(home(0));
        waitUntil("row", () -> rows(pageList(page, "all")) == 1);
        row(pageList(page, "all"), 0).findViewById(R.id.look).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(WebPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player gets the message time in milliseconds: the single alarm is at BASE seconds,
        // so BASE * 1000.
        assertEquals(BASE * 1000, intent.getLongExtra("timeFromPrePage", 0));
    }

    @Test
    public void pictureShowsFullScreenFromTheCloud() {
        alarms(CID, 505, 2);
        HomeActivity home = home(1);
        // Waits until a signed link starts with this server's HTTP address, so picture loads go to
        // this server.
        waitUntil("picture links signed", () -> OssHelper.signer(MessageHandlers.OSS_REGION, "a.jpg")
                .startsWith(cloud.httpAddress()));
        T02MessageActivity page = openDevice(home);
        waitUntil("rows", () -> rows(pageList(page, "all")) == 2);
        ViewGroup first = row(pageList(page, "all"), 0).findViewById(R.id.smart_player);
        ImageView cover = (ImageView) first.getChildAt(1);
        waitUntil("row picture drawn", () -> cover.getDrawable() != null);
        page.findViewById(R.id.move_rb).performClick();
        waitUntil("motion rows", () -> rows(pageList(page, "move")) == 2);
        ViewGroup player = row(pageList(page, "move"), 0).findViewById(R.id.smart_player);
        // Tapping child 0 of the row's player opens the full-screen pictures of the motion tab;
        // the pager holds both of its pictures.
        player.getChildAt(0).performClick();
        MessagePicturesActivity pictures = next(page, MessagePicturesActivity.class);
        ViewPager pager = pictures.findViewById(R.id.pic_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager is as wide as the picture, so fitting it keeps its size.
        ImageView photo = (ImageView) pager.getChildAt(0);
        waitUntil("full-screen picture drawn", () -> photo.getDrawable() != null);
        assertEquals(MessageHandlers.PICTURE_WIDTH, photo.getDrawable().getIntrinsicWidth());
        assertEquals(MessageHandlers.PICTURE_HEIGHT, photo.getDrawable().getIntrinsicHeight());

        // The message at the pager's current index must point into the bucket, under this camera's
        // id, on this server.
        String url = MessageProvider.getInstance().getMessageStructByContentIndex(CID, pager.getCurrentItem()).glideUrl.toStringUrl();
        assertTrue(url, url.startsWith(cloud.httpAddress() + "/" + MessageHandlers.BUCKET + "/" + CID + "/"));
    }

    @Test
    public void deletesSelectedMessagesThenClearsCategory() {
        alarms(CID, 505, 2);
        // The latest: a face with its temperature, [regionType, time, [[name, Temperature]]].
        cloud.state.devices.get(CID).dp.computeIfAbsent(526L, k -> new TreeMap<>()).put((BASE + 60) * 1000,
                Msg.pack(MessageHandlers.OSS_REGION, BASE + 60, new Object[]{new Object[]{"Ann", 37.9}}));
        T02MessageActivity page = openDevice(home(1));
        RecyclerView list = pageList(page, "all");
        waitUntil("rows", () -> rows(list) == 3);
        TitleBar title = page.findViewById(R.id.tb_title);
        // After the title's right button, the first row's select box is checked and the delete is
        // confirmed with the dialog's del item.
        title.getmRightBtn().performClick();
        ((CheckBox) row(list, 0).findViewById(R.id.select)).setChecked(true);
        // delete goes through tap because it is a ButterKnife-bound click; the dialog clicks are
        // plain ones.
        tap(page, R.id.delete);
        click(ShadowDialog.getLatestDialog(), R.id.del);
        waitUntil("one deleted", () -> rows(list) == 2 && messages.messages(CID).size() == 2);
        // With the newest message, the face, deleted from row 0, the row now on top has no
        // temperature text.
        assertEquals("", ((TextView) row(list, 0).findViewById(R.id.temp_degree)).getText().toString());

        title.getmRightBtn().performClick();
        // Second pass: select-all and then delete should empty both the list and the server.
        tap(page, R.id.del_all_msg);
        tap(page, R.id.delete);
        click(ShadowDialog.getLatestDialog(), R.id.del);
        waitUntil("cleared", () -> rows(list) == 0 && messages.messages(CID).isEmpty());
    }

    @Test
    public void failedDeleteKeepsMessagesAndSaysSo() {
        alarms(CID, 505, 2);
        T02MessageActivity page = openDevice(home(1));
        RecyclerView list = pageList(page, "all");
        waitUntil("rows", () -> rows(list) == 2);
        // Sets the result the server returns for deletes to 1; the fail toast should appear, and
        // the list and the server should both keep two messages.
        messages.deleteRet = 1;
        ((TitleBar) page.findViewById(R.id.tb_title)).getmRightBtn().performClick();
        ((CheckBox) row(list, 0).findViewById(R.id.select)).setChecked(true);
        tap(page, R.id.delete);
        click(ShadowDialog.getLatestDialog(), R.id.del);
        String fail = page.getString(R.string.Cloud_Delete_fail);
        waitUntil("fail toast", () -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(list));
        assertEquals(2, messages.messages(CID).size());
    }

    @Test
    public void pushTokenReachesCloudAndNotificationOpensMessages() {
        alarms(CID, 505, 1);
        home(1);
        // The token the push SDK gives the app must reach this account on the server.
        String token = HmsInstanceId.getInstance(app()).getToken();
        waitUntil("token on the cloud", () -> token.equals(cloud.state.accounts.get(ACCOUNT).token));

        // The push payload carries the camera name "Door", which the notification text must start
        // with.
        Intent push = new Intent(HmsMessageService.ACTION).putExtra(HmsMessageService.EXTRA_DATA, "[122,\"\",\"Door\"]");
        // Starting the push service with this intent runs the app's handler once, so exactly one
        // notification is expected.
        Robolectric.buildService(MyHmsMessageService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Door "));
        // The saved intent of the notification's PendingIntent is the one a tap would start; it
        // should open MessageActivity, whose list shows the camera with an unread badge.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), tap.getComponent().getClassName());
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, tap).setup().get();
        RecyclerView list = centre((FragmentActivity) centre).findViewById(R.id.msg_list);
        waitUntil("row", () -> rows(list) == 1);
        assertFalse(badge(list, 0).isEmpty());
    }
}
