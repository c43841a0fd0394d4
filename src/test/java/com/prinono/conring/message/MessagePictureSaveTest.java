/*
 * Checks that saving a full-screen message picture writes a decodable image of the cloud's picture
 * size and shows the saved toast. The fixture and helpers come from a MessagesTest instance rather
 * than a superclass. The flow seeds one alarm, logs in to the home screen and waits for picture
 * links to be signed against this test's server. It then opens the device page, taps the row's
 * picture and downloads it from the picture screen's dialog.
 */
package com.prinono.conring.message;

import static com.prinono.conring.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.prinono.conring.R;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.activity.message.MessagePicturesActivity;
import com.prinono.conring.activity.message.T02MessageActivity;
import com.telberix.agreement.msgpack.util.PathGetter;
import com.telberix.agreement.oss.OssHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.cloud.MessageHandlers;

/** Saving a full-screen picture; real image decoding needs native graphics, kept apart in its own JVM. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagePictureSaveTest {
    private final MessagesTest m = new MessagesTest();

    @Before
    public void setUp() throws Exception {
        m.setUp();
    }

    @After
    public void tearDown() {
        m.tearDown();
    }

    @Test
    public void savesCurrentPictureAndSaysSo() {
        m.alarms(MessagesTest.CID, 505, 1);
        HomeActivity home = m.home(1);
        waitUntil("picture links signed", () -> OssHelper.signer(MessageHandlers.OSS_REGION, "a.jpg")
                .startsWith(m.cloud.httpAddress()));
        T02MessageActivity page = m.openDevice(home);
        waitUntil("row", () -> MessagesTest.rows(MessagesTest.pageList(page, "all")) == 1);
        ViewGroup player = MessagesTest.row(MessagesTest.pageList(page, "all"), 0).findViewById(R.id.smart_player);
        player.getChildAt(0).performClick();
        MessagePicturesActivity pictures = MessagesTest.next(page, MessagePicturesActivity.class);
        pictures.findViewById(R.id.download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_pic).performClick();
        String saved = pictures.getString(R.string.SAVED_PHOTOS);
        waitUntil("saved toast", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one non-empty file is expected in the photo folder, so a file left there earlier
        // would fail this check.
        File[] files = new File(PathGetter.getJiaFeiGouPhotos()).listFiles();
        assertTrue(files != null && files.length == 1 && files[0].length() > 0);
        Bitmap picture = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(MessageHandlers.PICTURE_WIDTH, picture.getWidth());
        assertEquals(MessageHandlers.PICTURE_HEIGHT, picture.getHeight());
    }
}
