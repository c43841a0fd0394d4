/*
 * Runs the feedback job: signs an account in, then opens feedback from the third home tab. It
 * checks that submitting text without a category is refused with a notice. It then picks a
 * category row and a JPEG from the cache, submits, and waits until the cloud records one feedback
 * with the text and one photo, and until the thanks toast appears. Setup and teardown start a
 * fresh cloud per test and clear ActivityCollectorUtils.activities at both ends.
 */
package com.prinono.conring.activity;

import static com.prinono.conring.AppStart.waitUntil;
import static com.prinono.conring.activity.AccountScreens.dialogText;
import static com.prinono.conring.activity.AccountScreens.launch;
import static com.prinono.conring.activity.AccountScreens.next;
import static com.prinono.conring.activity.AccountScreens.signedIn;
import static com.prinono.conring.activity.AccountScreens.tap;
import static com.prinono.conring.activity.AccountScreens.tapRow;
import static com.prinono.conring.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.prinono.conring.AppStart;
import com.prinono.conring.R;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.activity.setting.FeedbackActivity;
import com.ys.module.util.app.ActivityCollectorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.cloud.CloudServer;

/** Job 15 on its own: the photo list decodes real images, which needs Robolectric's native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackJobTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        ActivityCollectorUtils.activities.clear();
        cloud = AppStart.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
        ActivityCollectorUtils.activities.clear();
    }

    private HomeActivity home(String account) {
        signedIn(cloud, account);
        return launch(HomeActivity.class);
    }

    // 15. Feedback with a category, text and a photo.
    @Test
    public void feedbackWithPhoto() throws Exception {
        HomeActivity home = home("13800000033");
        tap(home, R.id.tab_rb_3);
        tap(home, R.id.rl_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        type(feedback, R.id.edit, "The picture is dark");
        tap(feedback, R.id.btn_complete);
        // Without a category, complete is refused at once with FEEDBACK_SELECT_QUESTION_3_4_1;
        // tapRow then picks row 1.
        assertEquals(feedback.getString(R.string.FEEDBACK_SELECT_QUESTION_3_4_1), dialogText());
        tapRow(feedback, R.id.feedback_list, 1);
        // An 8x8 JPEG at quality 80 is written to the cache and returned as the picker's result
        // through its file Uri.
        File photo = new File(feedback.getCacheDir(), "dark.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        tap(feedback, R.id.choose_pho);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        tap(feedback, R.id.btn_complete);
        // The first recorded feedback must carry the typed text and a photo count of one.
        waitUntil("feedback arrived", () -> !cloud.accountInfo.feedbacks.isEmpty());
        assertEquals("The picture is dark", cloud.accountInfo.feedbacks.get(0).content);
        assertEquals(1, cloud.accountInfo.feedbacks.get(0).photos);
        // The thanks toast is awaited after the cloud has the feedback, and must read
        // DEAL_FEEDBACK.
        waitUntil("thanked", () -> feedback.getString(R.string.DEAL_FEEDBACK).equals(ShadowToast.getTextOfLatestToast()));
    }

}
