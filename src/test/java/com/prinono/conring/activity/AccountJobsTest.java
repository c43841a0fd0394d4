/*
 * Drives the account features end to end under Robolectric. Each test reaches a screen through the
 * helpers in AccountScreens, then taps and types through the screens the app opens. It checks the
 * outcome on screen and in the local cloud's state: accounts, issued codes, profiles and message
 * counts. setUp starts a fresh cloud and clears ActivityCollectorUtils.activities, and tearDown
 * stops the cloud and clears the list again. Steps that wait on the network use waitUntil with a
 * condition instead of a fixed sleep.
 */
package com.prinono.conring.activity;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static com.prinono.conring.activity.AccountScreens.awaitScreen;
import static com.prinono.conring.activity.AccountScreens.dialogText;
import static com.prinono.conring.activity.AccountScreens.idle;
import static com.prinono.conring.activity.AccountScreens.launch;
import static com.prinono.conring.activity.AccountScreens.next;
import static com.prinono.conring.activity.AccountScreens.relaunchedSignedOut;
import static com.prinono.conring.activity.AccountScreens.signedIn;
import static com.prinono.conring.activity.AccountScreens.started;
import static com.prinono.conring.activity.AccountScreens.tap;
import static com.prinono.conring.activity.AccountScreens.tapDialog;
import static com.prinono.conring.activity.AccountScreens.tapRow;
import static com.prinono.conring.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.prinono.conring.R;
import com.prinono.conring.activity.account.ForgetPswdActivity;
import com.prinono.conring.activity.account.LoginActivity;
import com.prinono.conring.activity.account.RegisterEmailActivity;
import com.prinono.conring.activity.account.RegisterPhoneActivity;
import com.prinono.conring.activity.base.WebViewActivity;
import com.prinono.conring.activity.device.setting.EditDeviceAliasActivity;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.activity.setting.AboutActivity;
import com.prinono.conring.activity.setting.FeedbackActivity;
import com.prinono.conring.activity.setting.SettingActivity;
import com.prinono.conring.activity.userInfo.AreaSettingActivity;
import com.prinono.conring.activity.userInfo.EditPswdActivity;
import com.prinono.conring.activity.userInfo.LogoutAccountActivity;
import com.prinono.conring.activity.userInfo.LogoutActivity;
import com.prinono.conring.activity.userInfo.MyAccountActivity;
import com.prinono.conring.activity.userInfo.VarifyAccountActivity;
import com.prinono.conring.engine.MyService;
import com.prinono.conring.websupport.SupportService;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.liteOrm.util.AccountRecordServiceImp;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;
import com.ys.module.util.app.ActivityCollectorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.cloud.CloudServer;
import standin.cloud.CloudState;

/** The account area's jobs, each from the launcher or home through the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The current test's cloud; its state maps are written to seed accounts and read to check
     * results.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        ActivityCollectorUtils.activities.clear();
        cloud = com.prinono.conring.AppStart.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
        ActivityCollectorUtils.activities.clear();
    }

    /**
     * The cloud record keeps the MD5 of the password, so "secret1" is stored hashed. The account
     * has no session until the app logs in with it.
     */
    private void addAccount(String account, String password) {
        cloud.state.accounts.put(account, new CloudState.Account(account, Utils.getMD5(password.getBytes())));
    }

    /**
     * signedIn registers the account and waits for a session. launch then runs the splash through
     * its delay and requires the next started screen to be HomeActivity.
     */
    private HomeActivity home(String account) {
        signedIn(cloud, account);
        return launch(HomeActivity.class);
    }

    /**
     * Opens the third tab and then the account row. next asserts that the started screen is
     * MyAccountActivity and builds it from that intent.
     */
    private MyAccountActivity myAccount(String account) {
        HomeActivity home = home(account);
        tap(home, R.id.tab_rb_3);
        tap(home, R.id.rl_account);
        return next(MyAccountActivity.class);
    }

    // 1. First launch: the privacy dialog; disagree closes, agree goes on to the guide.
    @Test
    public void privacyDialogDisagreeClosesAgreeGoesToGuide() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment dialog = (DialogFragment) splash.getFragmentManager().findFragmentByTag("privacy_policy");
        // Disagree must finish the splash and leave privacy unaccepted, which is why the second
        // splash shows the dialog again.
        dialog.getView().findViewById(R.id.btn_disgree).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PreferenceUtil.checkPrivacyAccepted());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog = (DialogFragment) splash.getFragmentManager().findFragmentByTag("privacy_policy");
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(PreferenceUtil.checkPrivacyAccepted());
        // The splash starts its next screen only after its delay, so the looper is advanced before
        // next checks for GuideActivity.
        launchDelay();
        next(GuideActivity.class);
    }

    /**
     * Advances the main looper's clock by 2 seconds, running any delayed posts due in that span;
     * launch in AccountScreens uses the same span.
     */
    private static void launchDelay() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    // 2. The guide's login and register buttons (register by e-mail outside zh-CN).
    @Test
    public void guideOpensLoginAndRegister() {
        // With privacy already accepted, the splash shows no dialog and the guide is launched
        // directly.
        PreferenceUtil.updatePrivacyAccepted(true);
        GuideActivity guide = launch(GuideActivity.class);
        tap(guide, R.id.login);
        next(LoginActivity.class);
        // Checked right after the login tap, so that tap alone is what makes the guide no longer
        // due.
        assertFalse(PreferenceUtil.needShowGuide(app()));
        tap(guide, R.id.register);
        next(RegisterEmailActivity.class);
    }

    // 3. Log in: empty fields refused, wrong password and unknown account told, then home.
    @Test
    public void loginShowsErrorsThenGoesHome() {
        PreferenceUtil.updatePrivacyAccepted(true);
        addAccount("13800000021", "secret1");
        // Connected before the guide so the login requests reach the cloud.
        com.prinono.conring.AppStart.connect(cloud);
        GuideActivity guide = launch(GuideActivity.class);
        tap(guide, R.id.login);
        LoginActivity login = next(LoginActivity.class);

        // Both refusals are asserted straight after the tap, with no waitUntil. An empty account
        // gives ACCOUNT_EMPTY first; once an account is filled in, the empty password gets the
        // under-six notice.
        type(login, R.id.et_account, "");
        tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.ACCOUNT_EMPTY), dialogText());
        type(login, R.id.et_account, "13800000021");
        type(login, R.id.et_pwd, "");
        tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.PASSWORD_LESSTHAN_SIX), dialogText());

        // "wrong12" has seven characters and passes the length check, so the cloud answers and the
        // notice arrives later, hence the wait.
        type(login, R.id.et_pwd, "wrong12");
        tap(login, R.id.btn_login);
        waitUntil("wrong password told", () -> login.getString(R.string.LOGIN_PWD_ERR).equals(dialogText()));
        // The password field keeps "wrong12"; only the account changes, to one the cloud does not
        // hold.
        type(login, R.id.et_account, "13800000029");
        tap(login, R.id.btn_login);
        waitUntil("unknown account told", () -> login.getString(R.string.LOGIN_NO_ACCOUNT).equals(dialogText()));

        type(login, R.id.et_account, "13800000021");
        type(login, R.id.et_pwd, "secret1");
        tap(login, R.id.btn_login);
        // started() consumes one started intent per poll, so the predicate keeps polling until
        // HomeActivity is the intent taken, dropping any others.
        waitUntil("home", () -> HomeActivity.class.getName().equals(started()));
        // The session stored in preferences must be the one the cloud recorded for this account.
        assertEquals(cloud.state.accounts.get("13800000021").session, PreferenceUtil.getSessionId(app()));
    }

    // 3b. A mistyped account refused, then the right one: the account history keeps the right one.
    @Test
    public void loginHistoryKeepsTheAccountSignedIn() {
        PreferenceUtil.updatePrivacyAccepted(true);
        addAccount("13800000035", "secret1");
        com.prinono.conring.AppStart.connect(cloud);
        // Built directly, skipping the splash and the guide.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "13800000036");
        type(login, R.id.et_pwd, "secret1");
        tap(login, R.id.btn_login);
        waitUntil("unknown account told", () -> login.getString(R.string.LOGIN_NO_ACCOUNT).equals(dialogText()));
        type(login, R.id.et_account, "13800000035");
        tap(login, R.id.btn_login);
        waitUntil("home", () -> HomeActivity.class.getName().equals(started()));
        // The account history is queried by its account field. Its first record for the right
        // account must hold the plain password that succeeded.
        assertEquals("secret1", AccountRecordServiceImp.getInstance().findForEntity("account", new String[]{"13800000035"}).get(0).password);
    }

    // 4. Signed in, the password changed elsewhere: 1009 logs this phone out with its notice.
    @Test
    public void forcedLogoutShowsNoticeOnHome() throws Exception {
        HomeActivity home = home("13800000022");
        // The cloud makes its first connected client reply with 1009 and 1010.
        cloud.clients().get(0).reply(1009, 1010);
        // Both the logout flag and an alert dialog are awaited before the dialog's message is
        // compared with PWD_CHANGED.
        waitUntil("logged out", () -> PreferenceUtil.getIsLogout(app()) && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(home.getString(R.string.PWD_CHANGED), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // 5. Register by phone with the SMS code.
    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerByPhoneWithCode() {
        // Under the zh-rCN qualifier the guide's register button leads to the phone screen instead
        // of the e-mail one.
        PreferenceUtil.updatePrivacyAccepted(true);
        com.prinono.conring.AppStart.connect(cloud);
        GuideActivity guide = launch(GuideActivity.class);
        tap(guide, R.id.register);
        RegisterPhoneActivity reg = next(RegisterPhoneActivity.class);
        type(reg, R.id.input, "13800000023");
        ((android.widget.CheckBox) reg.findViewById(R.id.isread)).setChecked(true);
        tap(reg, R.id.get_code);
        // The cloud records each issued code by number in state.codes. The test reads the code
        // back as the SMS a user would receive.
        waitUntil("code sent", () -> cloud.state.codes.containsKey("13800000023"));
        type(reg, R.id.code, cloud.state.codes.get("13800000023"));
        type(reg, R.id.pwd, "secret1");
        tap(reg, R.id.confirm);
        waitUntil("home", () -> HomeActivity.class.getName().equals(started()));
        assertTrue(cloud.state.accounts.containsKey("13800000023"));
    }

    // 6. Register by e-mail.
    @Test
    public void registerByEmail() {
        PreferenceUtil.updatePrivacyAccepted(true);
        com.prinono.conring.AppStart.connect(cloud);
        GuideActivity guide = launch(GuideActivity.class);
        tap(guide, R.id.register);
        RegisterEmailActivity reg = next(RegisterEmailActivity.class);
        type(reg, R.id.input, "me@example.com");
        type(reg, R.id.pwd, "secret1");
        tap(reg, R.id.confirm);
        // With the agreement box unticked, confirm shows READ_AGREEMENT at once. After ticking it,
        // the same tap goes through to the cloud.
        assertEquals(reg.getString(R.string.READ_AGREEMENT), dialogText());
        ((android.widget.CheckBox) reg.findViewById(R.id.isread)).setChecked(true);
        tap(reg, R.id.confirm);
        waitUntil("home", () -> HomeActivity.class.getName().equals(started()));
        assertTrue(cloud.state.accounts.containsKey("me@example.com"));
    }

    // 7. Forgot password: a code to the phone and a new password; home with it.
    @Test
    public void forgotPasswordByPhoneCode() {
        PreferenceUtil.updatePrivacyAccepted(true);
        addAccount("13800000024", "old1234");
        com.prinono.conring.AppStart.connect(cloud);
        GuideActivity guide = launch(GuideActivity.class);
        tap(guide, R.id.login);
        LoginActivity login = next(LoginActivity.class);
        tap(login, R.id.tv_forget);
        ForgetPswdActivity forget = next(ForgetPswdActivity.class);
        type(forget, R.id.input, "13800000024");
        tap(forget, R.id.get_code);
        waitUntil("code sent", () -> cloud.state.codes.containsKey("13800000024"));
        type(forget, R.id.code, cloud.state.codes.get("13800000024"));
        type(forget, R.id.pwd, "new1234");
        tap(forget, R.id.confirm);
        waitUntil("home", () -> HomeActivity.class.getName().equals(started()));
        // The cloud now holds the MD5 of "new1234" in place of the hash of "old1234".
        assertEquals(Utils.getMD5("new1234".getBytes()), cloud.state.accounts.get("13800000024").pass);
    }

    // 7. Forgot password by e-mail: the user is told where the mail went, sets the new password with
    // the mailed code, and the app logs in again with it.
    @Test
    public void forgotPasswordByEmailCode() {
        addAccount("me2@example.com", "old1234");
        com.prinono.conring.AppStart.connect(cloud);
        // Built directly, with no privacy or guide setup, since only the reset flow is exercised.
        ForgetPswdActivity forget = Robolectric.buildActivity(ForgetPswdActivity.class).setup().get();
        type(forget, R.id.input, "me2@example.com");
        tap(forget, R.id.get_code);
        // Only the start of the notice is checked against CODE_SENT_MAILBOX; the address that
        // follows is not compared.
        waitUntil("mail sent", () -> forget.getString(R.string.CODE_SENT_MAILBOX).length() > 0
                && dialogText().startsWith(forget.getString(R.string.CODE_SENT_MAILBOX)));
        type(forget, R.id.code, cloud.state.codes.get("me2@example.com"));
        type(forget, R.id.pwd, "new1234");
        tap(forget, R.id.confirm);
        waitUntil("home", () -> HomeActivity.class.getName().equals(started()));

        // Dropping the clients forces a reconnect. The wait passes once a new client has logged in
        // to an account.
        cloud.dropClients();
        waitUntil("logged in again with it", () -> !cloud.clients().isEmpty() && cloud.clients().get(0).account != null);
    }

    // 8. My account: nickname, e-mail with its code, avatar.
    @Test
    public void myAccountEditsNicknameEmailAndAvatar() throws Exception {
        // The nickname and e-mail edits both go through edit(), which answers the
        // EditDeviceAliasActivity that the account screen starts for a result.
        MyAccountActivity my = myAccount("13800000025");
        tap(my, R.id.nick);
        edit(my, "Grandma");
        waitUntil("nickname", () -> "Grandma".equals(cloud.accountInfo.profile("13800000025").alias));

        tap(my, R.id.email);
        edit(my, "gm@example.com");
        // Saving the e-mail makes the cloud issue a code for that address. A second edit call then
        // answers the next edit screen with that code.
        waitUntil("code for the e-mail", () -> cloud.state.codes.containsKey("gm@example.com"));
        edit(my, cloud.state.codes.get("gm@example.com"));
        waitUntil("e-mail", () -> "gm@example.com".equals(cloud.accountInfo.profile("13800000025").email));

        // An 8x8 PNG in the cache directory serves as the photo the user picks.
        File photo = new File(my.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(my, R.id.headpic);
        // The picker intent is answered with RESULT_OK and the file's Uri, as a gallery would
        // answer it. The upload is then awaited on the cloud profile.
        Intent pick = shadowOf(my).getNextStartedActivityForResult().intent;
        shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil("avatar", () -> cloud.accountInfo.profile("13800000025").photo != null);
    }

    /** The edit screen the account screen opened, with text entered and saved. */
    private static void edit(MyAccountActivity my, String text) {
        // The edit screen may start later, so peek polls without consuming it and get then takes
        // it.
        waitUntil("edit screen", () -> shadowOf(my).peekNextStartedActivityForResult() != null);
        Intent edit = shadowOf(my).getNextStartedActivityForResult().intent;
        // Only the started component is checked, not its extras.
        assertEquals(EditDeviceAliasActivity.class.getName(), edit.getComponent().getClassName());
        // The entered text travels under the "content" extra; idle lets the account screen act on
        // it.
        shadowOf(my).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", text));
        idle();
    }

    // 9. Change password: the cloud and the stored login take the new one.
    @Test
    public void changePassword() {
        MyAccountActivity my = myAccount("13800000026");
        tap(my, R.id.pwd);
        // EditPswdActivity is built from the intent MyAccountActivity started, so it gets the same
        // extras.
        Intent intent = shadowOf(my).getNextStartedActivityForResult().intent;
        EditPswdActivity edit = Robolectric.buildActivity(EditPswdActivity.class, intent).setup().get();
        // "secret1" is the password signedIn registered the account with.
        type(edit, R.id.nowpwd, "secret1");
        type(edit, R.id.newpwd, "secret2");
        type(edit, R.id.confrim_newpwd, "secret2");
        tap(edit, R.id.tv_title_right);
        // The edit screen finishing is taken as the change succeeding.
        waitUntil("changed", edit::isFinishing);
        assertEquals(Utils.getMD5("secret2".getBytes()), cloud.state.accounts.get("13800000026").pass);
        // The stored password becomes the new hash, and the unencoded copy is emptied.
        assertEquals(Utils.getMD5("secret2".getBytes()), PreferenceUtil.getPSW(app()));
        assertEquals("", PreferenceUtil.getUnencodePWD(app()));
    }

    // 10. Change the service region.
    @Test
    public void changeRegion() {
        MyAccountActivity my = myAccount("13800000027");
        tap(my, R.id.area_setting);
        AreaSettingActivity area = next(AreaSettingActivity.class);
        // Both the cloud record and the stored area must read CN before the change; waited for
        // because that state is set asynchronously.
        waitUntil("region of the sign-up", () -> "CN".equals(cloud.state.accounts.get("13800000027").countryCode)
                && "CN".equals(PreferenceUtil.getAreaCode()));
        String before = PreferenceUtil.getAreaCode();
        // With the area at "CN", row 1 is tapped. The asserts below then require the cloud's code
        // to differ from the old one and to equal the stored area.
        tapRow(area, R.id.area_list, "CN".equals(before) || before.isEmpty() ? 1 : 2);
        tap(area, R.id.tv_title_right);
        // The title button opens a notify dialog, and its confirm commits the change.
        tapDialog(R.id.confirm);
        waitUntil("area changed", area::isFinishing);
        assertFalse(before.equals(cloud.state.accounts.get("13800000027").countryCode));
        assertEquals(cloud.state.accounts.get("13800000027").countryCode, PreferenceUtil.getAreaCode());
    }

    // 11. Log out: the launcher again, signed out (to the guide); no more pushes to this phone; log in again.
    @Test
    public void logOut() {
        MyAccountActivity my = myAccount("13800000028");
        // The token is set so the wait below can see it emptied by the logout.
        cloud.state.accounts.get("13800000028").token = "token1";
        tap(my, R.id.logout);
        LogoutActivity dialog = next(LogoutActivity.class);
        tap(dialog, R.id.logout_confirm);
        // The logout counts as sent once the cloud has counted a 1091.
        waitUntil("logout sent", () -> cloud.count(1091) > 0);
        assertTrue(PreferenceUtil.getIsLogout(app()));
        waitUntil("token cleared", () -> cloud.state.accounts.get("13800000028").token.isEmpty());
        // Asserts that the last started screen is the splash, then runs it through to the guide.
        GuideActivity guide = relaunchedSignedOut();
        tap(guide, R.id.login);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_account, "13800000028");
        type(login, R.id.et_pwd, "secret1");
        tap(login, R.id.btn_login);
        waitUntil("home again", () -> HomeActivity.class.getName().equals(started()));
    }

    // 12. Delete the account: agreement page, code, confirm.
    @Test
    public void deleteAccount() {
        MyAccountActivity my = myAccount("13800000030");
        // Both services' binders are registered before the delete screens run, since Robolectric
        // binds none by itself.
        bindable(SupportService.class, Robolectric.buildService(SupportService.class).create().get());
        MyService service = Robolectric.buildService(MyService.class).create().get();
        bindable(MyService.class, service);
        tap(my, R.id.logout_account);
        LogoutAccountActivity page = next(LogoutAccountActivity.class);
        tap(page, R.id.btn_logout_account);
        // awaitScreen discards any other screens started meanwhile until VarifyAccountActivity
        // appears.
        VarifyAccountActivity verify = awaitScreen(VarifyAccountActivity.class);
        // The code the cloud issued for this account is typed in as the user would type it.
        type(verify, R.id.varify_code_input, cloud.state.codes.get("13800000030"));
        tap(verify, R.id.btn_confirm);
        waitUntil("code checked", () -> verify.getString(R.string.VERIFY_SUCCESS).equals(dialogText()));
        // The first confirm acknowledges VERIFY_SUCCESS. The second acknowledges the deletion
        // notice, after which the launcher must start again signed out.
        tapDialog(R.id.confirm);
        waitUntil("account deleted", () -> !cloud.state.accounts.containsKey("13800000030"));
        waitUntil("told", () -> verify.getString(R.string.LOGOUT_ACCOUNT_JFG_ACCOUNT).equals(dialogText()));
        tapDialog(R.id.confirm);
        relaunchedSignedOut();
    }

    /** What bindService hands over for the service (Robolectric binds none by itself). */
    private static void bindable(Class<?> cls, android.app.Service service) {
        // onBind is called directly with an empty intent, and the binder it returns is what
        // bindService hands out for that component.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), cls), service.onBind(new Intent()));
    }

    // 13. App settings: sound to the cloud, cache cleared.
    @Test
    public void settingsSoundAndCache() throws Exception {
        HomeActivity home = home("13800000031");
        tap(home, R.id.tab_rb_3);
        tap(home, R.id.rl_setting);
        SettingActivity settings = next(SettingActivity.class);
        // The current selection is read first; the expected cloud value is its opposite, 0 when
        // the icon was selected and 1 when it was not.
        boolean sound = settings.findViewById(R.id.iv_vioce).isSelected();
        tap(settings, R.id.iv_vioce);
        waitUntil("sound sent", () -> cloud.accountInfo.profile("13800000031").sound == (sound ? 0 : 1));
        // An empty file in the cache directory; the clear must delete it.
        new File(settings.getCacheDir(), "junk").createNewFile();
        tap(settings, R.id.clear_cache);
        waitUntil("cache cleared", () -> !new File(settings.getCacheDir(), "junk").exists());
    }

    // 14. About: the update check finds a newer release, manually and on home, and offers it from the
    // cloud; the website, terms and privacy pages load, the last two from the cloud.
    @Test
    public void aboutFindsUpdate() throws Exception {
        // With the cloud's latest version code at 2, home sets the upgrade flag before About is
        // opened.
        cloud.accountInfo.latestVersionCode = 2;
        HomeActivity home = home("13800000032");
        waitUntil("upgrade flag", () -> PreferenceUtil.getIsNeedUpgrade(app()));
        tap(home, R.id.tab_rb_3);
        tap(home, R.id.rl_setting);
        SettingActivity settings = next(SettingActivity.class);
        tap(settings, R.id.about);
        AboutActivity about = next(AboutActivity.class);
        tap(about, R.id.check_updata);
        // The expected text is upgrade_found formatted with "1.2" and an empty second argument,
        // trimmed, and matched as a prefix of the notice.
        waitUntil("update offered", () -> dialogText().startsWith(about.getString(R.string.upgrade_found, "1.2", "").trim()));
        tapDialog(R.id.confirm);
        // Confirm starts an intent whose data address must answer HTTP 200.
        assertEquals(200, status(shadowOf(app()).getNextStartedActivity().getData().toString()));

        // Each item opens a WebViewActivity. net must load a fixed address; the other two must
        // load their web_url extra, and that address must answer 200.
        for (int item : new int[]{R.id.net, R.id.agreement, R.id.privacy}) {
            tap(about, item);
            WebViewActivity page = next(WebViewActivity.class);
            String url = shadowOf(findWebView(page.findViewById(R.id.fl_webview_container))).getLastLoadedUrl();
            assertEquals(item == R.id.net ? "http://www.device-cloud.example" : page.getIntent().getStringExtra("web_url"), url);
            if (item != R.id.net) {
                assertEquals(200, status(url));
            }
        }
    }

    /** The HTTP status the address answers with. */
    private static int status(String url) throws java.io.IOException {
        // The connection is disconnected in finally, including when getResponseCode throws.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    // 16. Home shell: three tabs; an in-app web page loads the address it is given.
    @Test
    public void homeTabsAndWebPage() {
        HomeActivity home = home("13800000034");
        // The second tab must add a fragment tagged "message", the third must show the account
        // row, and going back to the first must leave "home" visible.
        tap(home, R.id.tab_rb_2);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("message"));
        tap(home, R.id.tab_rb_3);
        assertNotNull(home.findViewById(R.id.rl_account));
        tap(home, R.id.tab_rb_1);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home").isVisible());

        // The page is opened directly with its web_url and page_title extras, and the WebView must
        // load exactly that address.
        String url = cloud.httpAddress() + "/page.html";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app(), WebViewActivity.class).putExtra("web_url", url).putExtra("page_title", "Page")).setup().get();
        WebView view = findWebView(web.findViewById(R.id.fl_webview_container));
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Depth-first search of the view tree. It checks the view itself, then each child in order,
     * and returns the first WebView found or null.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
