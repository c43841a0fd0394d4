package com.ys.module.util;

public class StringUtils {

    /**
     * null becomes "", for logging.
     */
    public static String nullTanst(String s) {
        return s == null ? "" : s;
    }
}
