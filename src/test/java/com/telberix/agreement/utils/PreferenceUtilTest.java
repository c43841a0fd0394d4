/*
 * Checks PreferenceUtil's stored values on a Robolectric Application. These are the plain
 * password, the force-upgrade flag from the login reply and the server address, which falls back
 * to Config values until set. It also checks that BaseApp.setUpdateUrl accepts a null url.
 */
package com.telberix.agreement.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.telberix.agreement.BaseApp;
import com.telberix.agreement.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// MyApp is not in the tree yet, so a plain Application hosts these tests.
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    /**
     * All tests share this Application context, and Robolectric gives each test a fresh
     * application, so preferences start empty.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void loginPasswordIsNotKeptInPlainText() {
        PreferenceUtil.setUnencodePSW(ctx, "secret12");
        // An empty string after a set shows the plain password is never stored in readable form.
        assertEquals("", PreferenceUtil.getUnencodePWD(ctx));
    }

    @Test
    public void upgradeFlagFromLoginReplyIsReadBack() {
        // This read comes before any set, so it proves the default is false.
        assertFalse(PreferenceUtil.getIsNeedUpgrade(ctx));
        // A force-upgrade value of 1 reads back as true and 0 as false.
        PreferenceUtil.setForceUpgrade(ctx, 1);
        assertTrue(PreferenceUtil.getIsNeedUpgrade(ctx));
        PreferenceUtil.setForceUpgrade(ctx, 0);
        assertFalse(PreferenceUtil.getIsNeedUpgrade(ctx));
    }

    @Test
    public void serverDefaultsToConfigUntilSet() {
        // With nothing stored, the address and port fall back to the Config constants.
        assertEquals(Config.ADDR, PreferenceUtil.getIP(ctx));
        assertEquals(Config.CONFERENCE_PORT, PreferenceUtil.getPort(ctx));
        PreferenceUtil.setIP(ctx, "127.0.0.1");
        assertEquals("127.0.0.1", PreferenceUtil.getIP(ctx));
    }

    @Test
    public void loginReplyWithoutUrlDoesNotThrow() {
        // The test passes only if the null url raises no exception.
        BaseApp.setUpdateUrl(ctx, null);
    }
}
