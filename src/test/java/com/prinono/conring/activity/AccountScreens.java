package com.prinono.conring.activity;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinono.conring.AppStart;
import com.prinono.conring.R;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.utils.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.cloud.CloudServer;

/** Drives the account screens as a user does: taps, typing, the screen each one opens. */
final class AccountScreens {

    private AccountScreens() {
    }

    /** The screen the app started last, shown (it must be of the given class). */
    static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The class of the screen the app started last, or null. */
    static String started() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the row at position of a list on screen. */
    static void tapRow(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The text of the notify dialog shown last. */
    static String dialogText() {
        Dialog dialog = notifyDialog();
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.tv_notify_content)).getText().toString();
    }

    private static Dialog notifyDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.tv_notify_content) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    static void tapDialog(int id) {
        notifyDialog().findViewById(id).performClick();
        idle();
    }

    /** Runs until the app starts a screen of the given class (skipping others), then shows it. */
    static <T extends Activity> T awaitScreen(Class<T> cls) {
        waitUntil(cls.getSimpleName(), () -> {
            Intent i = shadowOf(app()).peekNextStartedActivity();
            if (i != null && (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName()))) {
                System.out.println("skipped start: " + i);
                shadowOf(app()).getNextStartedActivity();
                return false;
            }
            return i != null;
        });
        return next(cls);
    }

    /** A user already registered and signed in, past the privacy dialog and the guide. */
    static void signedIn(CloudServer cloud, String account) {
        PreferenceUtil.updatePrivacyAccepted(true);
        PreferenceUtil.setNeedShowGuide(app());
        AppStart.connect(cloud);
        AppStart.register(cloud, account, "secret1");
        waitUntil("session", () -> AppConnector.getInstance().isSessionAvailable());
    }

    /** The launcher, then the screen it routes to after its delay (home when signed in). */
    static <T extends Activity> T launch(Class<T> expected) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(expected);
    }

    /** The app started again from its launcher (last), which routes to the guide: signed out. */
    static GuideActivity relaunchedSignedOut() {
        assertEquals(SplashActivity.class.getName(), started());
        return launch(GuideActivity.class);
    }
}
