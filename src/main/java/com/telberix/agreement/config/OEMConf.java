package com.telberix.agreement.config;

import com.telberix.agreement.Constants;

/**
 * Values that differ per OEM build. UseOEM, when set, overrides the build's own OEM code.
 */
public class OEMConf {
    public static final String DEFAULT_OEM = "conring";
    public static String UseOEM;
    public static final String HSL_CAM_AP_PREFIX = "HSL-";

    public static String getOEM() {
        return UseOEM != null && !UseOEM.isEmpty() ? UseOEM : DEFAULT_OEM;
    }

    public static String getOemCode() {
        return getOEM();
    }

    public static String getDefaultCamApPrefix() {
        return HSL_CAM_AP_PREFIX;
    }

    public static boolean isGecurity() {
        return "gecurity".equals(getOEM());
    }

    public static boolean isNeedShowTreaty() {
        return true;
    }

    public static boolean showWeb() {
        return true;
    }

    /**
     * Pages on the app's web server (as the avatar and feedback).
     */
    public static String showPrivacyUrl() {
        return "http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT + "/privacy.html";
    }

    public static String showTreayUrl() {
        return "http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT + "/treaty.html";
    }
}
