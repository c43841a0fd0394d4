/*
 * Both trace methods have empty bodies, so calling them does nothing.
 */
package com.prinono.conring.util;

public class PerformanceUtils {

    public static void startTrace(String name) {
    }

    public static void stopTrace(String name) {
    }

}
