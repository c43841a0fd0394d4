package com.telberix.agreement.failmsg;

/**
 * Text for the error codes that the error_msg table does not cover.
 */
public class ErrorCodeStringUtils {

    /**
     * No text is known for these codes, so "" is returned and the caller keeps its description.
     */
    public static String errorCodeToString(int code) {
        return "";
    }
}
