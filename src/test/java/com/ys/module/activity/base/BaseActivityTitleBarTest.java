/*
 * Hosts a TitleBar in a minimal BaseActivity screen and checks what its buttons do. The back
 * button finishes the screen unless a left callback is set, in which case the callback runs
 * instead. The right button runs its callback without finishing.
 */
package com.ys.module.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ys.module.R;
import com.ys.module.titlebar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTitleBarTest {

    /** A screen on BaseActivity whose content is a TitleBar. */
    public static class TitleScreen extends BaseActivity {
        /**
         * This is set inside setContentView, before init() uses it.
         */
        TitleBar titleBar;
        /**
         * Counts right-button clicks so the test can check the callback ran exactly once.
         */
        int rightClicks;

        @Override
        protected int setLayoutId() {
            // The layout id is returned for BaseActivity, but the setContentView override below
            // ignores it and builds the TitleBar in code.
            return R.layout.title_bar;
        }

        @Override
        public void setContentView(int layoutResID) {
            titleBar = new TitleBar(this);
            // This calls the View overload, so it does not recurse into the int override above.
            setContentView(titleBar);
        }

        @Override
        protected void init() {
            // init() assumes BaseActivity calls setContentView(setLayoutId()) first. Otherwise
            // titleBar is still null here.
            titleBar.setTitle("Screen");
            titleBar.setRightBtnText("Save");
            titleBar.setRightCallback(v -> rightClicks++);
        }
    }

    @Test
    public void backFinishesScreenAndRightButtonCallsBack() {
        // setup() takes the activity through create, start and resume, so init() has run and the
        // buttons are wired before any click.
        TitleScreen screen = Robolectric.buildActivity(TitleScreen.class).setup().get();

        screen.titleBar.getmRightBtn().performClick();
        assertEquals(1, screen.rightClicks);
        assertFalse(screen.isFinishing());

        // No left callback was set, so the back button falls back to finishing the activity.
        screen.titleBar.findViewById(R.id.iv_title_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leftCallbackReplacesFinish() {
        TitleScreen screen = Robolectric.buildActivity(TitleScreen.class).setup().get();
        int[] left = {0};
        // Setting a left callback replaces the default finish, so the click below only bumps the
        // counter.
        screen.titleBar.setCallback(v -> left[0]++);

        screen.titleBar.findViewById(R.id.iv_title_back).performClick();
        assertEquals(1, left[0]);
        assertFalse(screen.isFinishing());
    }
}
