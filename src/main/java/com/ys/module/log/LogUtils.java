/*
 * Wraps android.util.Log with level switches and a caller prefix. Each level method checks its own
 * allow flag, puts "==method(File.java:line)==" in front of the message, and logs it under one
 * fixed tag. Long text is cut into pieces of at most SINGLE_LOG_LENGTH characters. The five flags
 * are public static state shared by every caller: setLog switches them together, and setLogLevel
 * sets them from one of the level constants.
 */
package com.ys.module.log;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    /**
     * Maximum characters per Log call; longer messages are split into pieces of this size.
     */
    public static final int SINGLE_LOG_LENGTH = 3600;
    public static final int VERBOSE_LOG = 1;
    public static final int DEBUG_LOG = 2;
    public static final int INFO_LOG = 3;
    public static final int WARN_LOG = 4;
    public static final int ERROR_LOG = 5;
    public static final int CLOSE_LOG = 6;
    /**
     * Read on every call and changed by setLog, setLogLevel or by direct assignment.
     */
    public static boolean allowD = true;
    public static boolean allowE = true;
    public static boolean allowI = true;
    public static boolean allowV = true;
    public static boolean allowW = true;
    public static String customTagPrefix = "";
    /**
     * Static and overwritten on each call, so they only hold the most recent caller; className
     * receives the file name, not the class name.
     */
    private static String className;
    private static String methodName;
    private static int lineNumber;

    /**
     * Index 5 is counted for calls that pass through a level method and then log; calling log
     * directly from outside makes the prefix name the frame one level further out.
     */
    public static String getCallerStackTraceElement() {
        final StackTraceElement[] stackTraceElements = Thread.currentThread()
                .getStackTrace();
        StringBuffer mbuffer = new StringBuffer();
        // With fewer than six frames the prefix is empty and only the message is logged.
        if (stackTraceElements != null && stackTraceElements.length >= 6) {
            className = stackTraceElements[5].getFileName();
            methodName = stackTraceElements[5].getMethodName();
            lineNumber = stackTraceElements[5].getLineNumber();
            mbuffer.append("==").append(methodName).append("(").append(className).append(":").append(lineNumber).append(")==");
        }
        return mbuffer.toString();
    }

    /**
     * D 信息
     */
    public static void d(String str) {
        if (!allowD)
            return;
        log(Type.D, str);
    }

    /**
     * E 错误
     */
    public static void e(String str) {
        if (!allowE)
            return;
        log(Type.E, str);
    }

    /**
     * I 信息
     */
    public static void i(String str) {
        if (!allowI)
            return;
        log(Type.I, str);
    }

    /**
     * V 完整输出
     */
    public static void v(String str) {
        if (!allowV)
            return;
        log(Type.V, str);
    }

    /**
     * W 警报
     */
    public static void w(String str) {
        if (!allowW)
            return;
        log(Type.W, str);
    }

    public static void log(Type type, String str) {
        str = getCallerStackTraceElement() + str;
        // A 9000-character text, prefix included, prints as 3600, then 3600, then the remaining
        // 1800 in the final call below.
        while (str.length() > SINGLE_LOG_LENGTH) { //如果日志信息超过单次打印限制长度，所以需要分割多次打印
            String temp = str.substring(0, SINGLE_LOG_LENGTH);
            str = str.substring(SINGLE_LOG_LENGTH);
            logPrint(type, temp);
        }
        // The remainder is empty only when prefix and message were both empty, and then nothing is
        // logged.
        if (!TextUtils.isEmpty(str)) { //最后剩余的不大于SINGLE_LOG_LENGTH长度的字符串打印
            logPrint(type, str);
        }
    }

    public static void logPrint(Type type, String str) {
        // Every piece gets the same fixed tag, so all output can be filtered by it.
        String tag = generateTag();
        switch (type) {
            case D:
                Log.d(tag, str);
                break;
            case E:
                Log.e(tag, str);
                break;
            case I:
                Log.i(tag, str);
                break;
            case V:
                Log.v(tag, str);
                break;
            case W:
                Log.w(tag, str);
                break;
        }
    }

    public static void setLog(boolean isAllow) {
        allowD = isAllow;
        allowE = isAllow;
        allowI = isAllow;
        allowV = isAllow;
        allowW = isAllow;
    }

    /**
     * Enables the given level and every more severe one: DEBUG_LOG turns on d, i, w and e but not
     * v, WARN_LOG leaves w and e, and CLOSE_LOG turns all off. Any other value leaves the flags as
     * they were.
     */
    public static void setLogLevel(int level) {
        switch (level) {
            case VERBOSE_LOG:
                allowD = allowE = allowI = allowV = allowW = true;
                break;
            case DEBUG_LOG:
                allowD = allowE = allowI = allowW = true;
                allowV = false;
                break;
            case INFO_LOG:
                allowD = allowV = false;
                allowE = allowI = allowW = true;
                break;
            case WARN_LOG:
                allowD = allowI = allowV = false;
                allowE = allowW = true;
                break;
            case ERROR_LOG:
                // All five are cleared first and then allowE is set again, leaving only errors on.
                allowD = allowE = allowI = allowV = allowW = false;
                allowE = true;
                break;
            case CLOSE_LOG:
                allowD = allowE = allowI = allowV = allowW = false;
                break;
            default:
                break;
        }
    }

    private static String generateTag() {
        return "zlsd_log:";
    }

    public enum Type {
        D, E, I, V, W;
    }
}
