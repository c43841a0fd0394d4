/*
 * Stands in for com.huawei.hms.api.HuaweiApiAvailability of Huawei Mobile Services, which no
 * registry here serves: reports the services as present (0, SUCCESS).
 */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileNoticeAvailable(Context context) {
        return 0;
    }
}
