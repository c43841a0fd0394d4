package com.prinono.conring;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telberix.agreement.AppConnector;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import standin.cloud.CloudState;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private CloudServer cloud;
    private final AppConnector connector = AppConnector.getInstance();

    @Before
    public void setUp() throws Exception {
        cloud = AppStart.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void startConnectsAndRegisteredAccountGetsSession() {
        waitUntil("connected", connector::isServerConnected);
        AppStart.register(cloud, "13800000001", "secret1");
        waitUntil("session", connector::isSessionAvailable);
        String session = cloud.state.accounts.get("13800000001").session;
        assertEquals(session, connector.getSession());
        assertEquals(session, PreferenceUtil.getSessionId(app()));
    }

    @Test
    public void wrongPasswordLeavesSessionUnavailable() {
        cloud.state.accounts.put("13800000002",
                new CloudState.Account("13800000002", Utils.getMD5("right1".getBytes())));
        AppStart.storeLogin("13800000002", "wrong1");
        AppStart.connect(cloud);
        waitUntil("code 161", () -> connector.getReportedErrorCode() == 161);
        assertFalse(connector.isSessionAvailable());
    }

    @Test
    public void disconnectReconnectsAndLogsInAgain() {
        AppStart.register(cloud, "13800000003", "secret3");
        waitUntil("session", connector::isSessionAvailable);
        int logins = cloud.count(1012) + cloud.count(1014);
        cloud.dropClients();
        waitUntil("logged in again", () -> cloud.count(1012) + cloud.count(1014) > logins
                && connector.isSessionAvailable() && cloud.clients().size() == 1);
        assertEquals(cloud.state.accounts.get("13800000003").session, connector.getSession());
    }
}
