package com.prinono.conring.util;

import android.text.TextUtils;

/**
 * Sorts device ids by the system the camera runs.
 */
public class CIDCheck {

    /**
     * A 12-digit cid beginning with 6 belongs to a camera on the small real-time system.
     */
    public static boolean isUcos(String cid) {
        return !TextUtils.isEmpty(cid) && cid.length() == 12 && cid.startsWith("6");
    }
}
