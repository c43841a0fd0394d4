/*
 * Keeps a static reference to the application that initContext sets. When it has not been set,
 * getContextApplication finds the current Application by reflection on ActivityThread, casts it to
 * BaseApp and caches it. getContext returns the cached BaseApp itself, while getContextApplication
 * returns its application context.
 */
package com.telberix.agreement.utils;

import android.app.Application;
import android.content.Context;

import com.telberix.agreement.BaseApp;
import com.ys.module.log.LogUtils;

import java.lang.reflect.Method;

/**
 * 获取上下文工具类
 */

public final class ContextUtils {

    private static BaseApp myApp = null;

    public static void initContext(BaseApp app) {
        LogUtils.e("初始化APPlication");
        myApp = app;
    }


    /**
     * 提供获取上下文的方法，未初始化时通过反射获取
     *
     * @return 上下文
     */
    public static BaseApp getContext() {
        if (myApp != null) return myApp;
        return (BaseApp) getContextApplication();
    }

    public static Context getContextApplication() {
        if (myApp == null) {
            synchronized (ContextUtils.class) {
                // The second null check after taking the lock means only the first waiting thread
                // does the reflective lookup.
                if (myApp == null) { //加锁后再次判断
                    Application application = null;
                    try {
                        //反射得到ActivityThread对象
                        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                        Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
                        // currentActivityThread is static, so the receiver argument passed here is
                        // ignored.
                        Object activityThread = currentActivityThread.invoke(activityThreadClass);
                        //拿到对象后再反射得到Application对象
                        Method getApplication = activityThread.getClass().getMethod("getApplication");
                        application = (Application) getApplication.invoke(activityThread);
                        // If the application is not a BaseApp, the ClassCastException is caught
                        // below in the same way as the reflection errors.
                        myApp = (BaseApp) application;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("获取APPlication失败");
                    }
                }
            }
        }
        return myApp.getApplicationContext();
    }
}
