/*
 * Exercises NotifyDialog on a Robolectric activity. Confirm with a listener calls it with the
 * clicked view and leaves the dialog open, while cancel with null in its place dismisses it. After
 * hideNegButton, the cancel button is gone and confirm alone dismisses.
 */
package com.prinono.conring.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.prinono.conring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyDialogTest {

    @Test
    public void confirmCallsListenerAndCancelWithoutListenerCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotifyDialog dialog = new NotifyDialog(activity);
        // A one-element array lets the lambda record the id of the view it receives.
        int[] ids = {0};
        dialog.show("Delete?", v -> ids[0] = v.getId(), null);

        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(R.id.confirm, ids[0]);
        // The listener handles confirm here, so the dialog itself stays open.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hiddenNegButtonLeavesOnlyConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotifyDialog dialog = new NotifyDialog(activity);
        dialog.hideNegButton();
        dialog.show("Code sent too often", 192);

        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
    }
}
