/*
 * Checks that SPHelper stores a list of plain objects under a key and reads it back as typed
 * objects, with a missing key giving null. SPHelper.init must run before getInstance().
 */
package com.ys.module.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SPHelperTest {

    /**
     * A plain holder with package-private fields and no no-arg constructor. Its fields must
     * survive the store-and-read round trip.
     */
    static class Camera {
        String cid;
        int os;

        Camera(String cid, int os) {
            this.cid = cid;
            this.os = os;
        }
    }

    @Test
    public void storesAndReadsTypedList() {
        SPHelper.init(RuntimeEnvironment.getApplication());
        SPHelper sp = SPHelper.getInstance();
        // A key that was never written reads as null, not as an empty list.
        assertNull(sp.getList("cams", Camera.class));

        sp.putList("cams", Arrays.asList(new Camera("200000000001", 21), new Camera("200000000002", 36)));
        // The element class is passed in, so the stored data is rebuilt as Camera objects and not
        // as generic maps.
        List<Camera> cams = sp.getList("cams", Camera.class);

        assertEquals(2, cams.size());
        // The second element is checked, so the list order must be kept through the round trip.
        assertEquals("200000000002", cams.get(1).cid);
        assertEquals(36, cams.get(1).os);
    }
}
