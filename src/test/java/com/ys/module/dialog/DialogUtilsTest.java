/*
 * Checks the dialog builders on a bare Activity. ConfigDialogUtils hands the clicked view's id to
 * its right callback and closes. EditDialogUtils passes the typed text, cut to the max length, to
 * its callback, and closes only when that callback returns true.
 */
package com.ys.module.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.ys.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    /**
     * A plain Activity is enough to host these dialogs, and setup() makes it resumed so the
     * dialogs can show.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void configDialogRightButtonReturnsChoice() {
        int[] what = {0};
        new ConfigDialogUtils(activity).builder()
                .setTitle(android.R.string.dialog_alert_title)
                .setContent(android.R.string.ok)
                .setLeftVis(false).setRight(android.R.string.ok)
                .setRightBack(w -> what[0] = w).show();
        // Robolectric records each shown dialog, so this picks up the one show() just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.tv_config_right).performClick();
        assertEquals(R.id.tv_config_right, what[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editDialogHandsTextAndClosesOnlyWhenCallbackAgrees() {
        List<String> texts = new ArrayList<>();
        // The callback's answer can be changed between clicks, so one dialog can test both
        // outcomes.
        boolean[] accept = {false};
        EditDialogUtils utils = new EditDialogUtils(activity).builder()
                .setTitle(android.R.string.dialog_alert_title)
                .setMaxLength(4)
                .setRightBack((id, text) -> {
                    texts.add(text);
                    return accept[0];
                });
        utils.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_content)).setText("front door");

        dialog.findViewById(R.id.tv_edit_right).performClick();
        // The callback returned false, so the dialog stays open.
        assertTrue(dialog.isShowing());
        accept[0] = true;
        dialog.findViewById(R.id.tv_edit_right).performClick();
        assertFalse(dialog.isShowing());
        // The second callback call is checked, and it again got the text cut to four characters.
        assertEquals("fron", texts.get(1));
    }
}
