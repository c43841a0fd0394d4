package com.telberix.agreement.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared pool for work that must leave the main thread.
 */
public class ThreadPoolUtils {
    private static final ExecutorService sPool = Executors.newCachedThreadPool();

    public static void execute(Runnable r) {
        sPool.execute(r);
    }
}
