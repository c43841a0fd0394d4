/*
 * Robolectric tests for SD-card playback opened from the device list. setUp starts a cloud,
 * connects, registers an account, waits for a session, adds a camera and stores the resolution the
 * playback entry needs. Each test adds recordings to the cloud as a start time in seconds plus a
 * length, then opens the home screen and taps the camera row's SD item. It builds the started
 * playback activity from the captured intent and waits until the recording index has been read.
 * The checks cover the day buttons, the per-minute count of the chosen day, the playback start
 * time, and the empty case.
 */
package com.prinono.conring.activity.device;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.prinono.conring.AppStart;
import com.prinono.conring.R;
import com.prinono.conring.activity.home.HomeActivity;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.cloud.CloudServer;
import standin.cloud.DeviceHandlers;
import standin.cloud.HistoryHandlers;

/** Job 15: SD-card playback from the device list's SD row. */
@RunWith(RobolectricTestRunner.class)
public class HistoryVideoTest {
    private static final String ACCOUNT = "13800000151";
    private static final String CID = "200000000151";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AppStart.startCloud();
        AppStart.connect(cloud);
        AppStart.register(cloud, ACCOUNT, "secret15");
        // The device is added only once a session is available.
        waitUntil("session", AppConnector.getInstance()::isSessionAvailable);
        DeviceHandlers.of(cloud).addDevice(ACCOUNT, CID, "Hall", 17);
        // Live view stored the camera's resolution; the SD row opens nothing without it.
        PreferenceUtil.setResolution(app(), CID, "1280x720");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The device list's SD row opens playback; returns the screen once its index has been read. */
    private HistoryVideoActivity openFromDeviceList() {
        // A new home screen is built for each test; its list fills asynchronously, so the wait
        // also requires laid-out children, because getChildAt needs a child view.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.video_list);
        waitUntil("device row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.ll_sd_info).performClick();
        // A one-element array lets the lambda keep the intent it found; each poll takes the next
        // started intent, so any other activity started first is passed over.
        Intent[] started = new Intent[1];
        waitUntil("playback started", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null
                && started[0].getComponent() != null
                && HistoryVideoActivity.class.getName().equals(started[0].getComponent().getClassName()));
        HistoryVideoActivity history = Robolectric.buildActivity(HistoryVideoActivity.class, started[0]).setup().get();
        // Either day buttons appear or the switcher moves to child 1, which the empty test shows
        // is the no-video view.
        waitUntil("index read", () -> history.mDaysRadioGroup.getChildCount() > 0
                || history.mSwitcher.getDisplayedChild() == 1);
        return history;
    }

    /**
     * Returns Unix seconds for a local time a number of days back with seconds zeroed; leftover
     * milliseconds vanish in the division, so at(1, 23, 30) is yesterday at 23:30:00.
     */
    private static long at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void daysTimelineAndPlayFromChosenTime() {
        // Ten minutes from 10:00 two days ago, and two minutes from 23:30 yesterday.
        HistoryHandlers.of(cloud).addRecording(CID, at(2, 10, 0), 10 * 60);
        HistoryHandlers.of(cloud).addRecording(CID, at(1, 23, 30), 2 * 60);
        HistoryVideoActivity history = openFromDeviceList();

        // Two days, the newest shown with its two minutes, played from its last recording.
        assertEquals(2, history.mDaysRadioGroup.getChildCount());
        RadioButton newest = (RadioButton) history.mDaysRadioGroup.getChildAt(0);
        assertTrue(newest.isChecked());
        // The progress layout has one entry per recorded minute, so 2 * 60 seconds gives 2.
        assertEquals(2, history.mProgressLayout.getCount());
        // Playback starts at the day's last recorded minute: two minutes from 23:30 cover 23:30
        // and 23:31, so the time shows 23:31, after at least one request has been counted under
        // 11.
        waitUntil("played from 23:31", () -> cloud.count(11) > 0 && history.mTimeView.getText().toString().startsWith("23:31"));
        waitUntil("video shown", () -> history.loadingLayout.getVisibility() == View.GONE);

        // The other day: its ten minutes, and playback from its last one.
        history.mDaysRadioGroup.getChildAt(1).performClick();
        assertEquals(10, history.mProgressLayout.getCount());
        // Ten minutes from 10:00 cover 10:00 through 10:09, so the last one is 10:09.
        waitUntil("played from 10:09", () -> history.mTimeView.getText().toString().startsWith("10:09"));
    }

    @Test
    public void emptySdCardShowsNoVideo() {
        // No recordings were added, so the index is empty.
        HistoryVideoActivity history = openFromDeviceList();
        assertEquals(1, history.mSwitcher.getDisplayedChild());
        assertEquals(0, history.mDaysRadioGroup.getChildCount());
        // No request counted under 11 is made when there is nothing to play.
        assertEquals(0, cloud.count(11));
    }
}
