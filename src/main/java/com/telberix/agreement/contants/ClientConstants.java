package com.telberix.agreement.contants;

import com.telberix.agreement.R;

/**
 * Intent extra keys and fixed resources shared between screens.
 */
public class ClientConstants {
    public static final String SELECT_INDEX = "select_index";
    public static final String ALARMINFO = "alarm_info";
    public static final String ALARM_WEEKS = "alarm_weeks";

    /**
     * Home covers, picked by a scene's image_id (1 is the first).
     */
    public static final int[] home_covers = {
            R.drawable.home_cover_1,
            R.drawable.home_cover_2,
            R.drawable.home_cover_3,
    };
}
