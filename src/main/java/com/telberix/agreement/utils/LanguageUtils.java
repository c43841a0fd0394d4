package com.telberix.agreement.utils;

import java.util.Locale;

public class LanguageUtils {
    /**
     * Language tag sent to the cloud-storage pages: "zh_CN", "zh_TW" or the bare language code.
     */
    public static String getLanguageForOss() {
        Locale l = Locale.getDefault();
        if ("zh".equals(l.getLanguage())) {
            return "CN".equals(l.getCountry()) ? "zh_CN" : "zh_TW";
        }
        return l.getLanguage();
    }

    /**
     * The phone's language code, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
