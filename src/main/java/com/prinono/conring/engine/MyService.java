package com.prinono.conring.engine;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.IBinder;

import com.telberix.agreement.listener.RequestCallback;
import com.telberix.agreement.manage.CallbackManager;
import com.prinono.conring.MyApp;
import com.ys.module.log.LogUtils;

/**
 * The app's service, and the static state the screens share through it.
 */
public class MyService extends Service {
    /**
     * Alarm pushes not yet seen.
     */
    public static int mNum = 0;
    private static int faceTimeNum = 0;
    /**
     * Wi-Fi the phone was on before it joined a camera hotspot.
     */
    private static WifiInfo connectNet;

    public static void setNum(int num) {
        mNum = num;
    }

    public static void setFaceTimeNum(int num) {
        faceTimeNum = num;
    }

    public static void setShortcutBadger(Context context, int count) {
        LogUtils.d("launcher badge: " + count);
    }

    public static boolean getIsLogin() {
        return MyApp.getIsLogin();
    }

    /**
     * Server replies reach the callback until delObserver.
     */
    public static void addObserver(RequestCallback callback) {
        CallbackManager.getInstance().addObserver(callback);
    }

    public static void delObserver(RequestCallback callback) {
        CallbackManager.getInstance().delObserver(callback);
    }

    public static void setConectctNet(WifiInfo info) {
        connectNet = info;
    }

    public static WifiInfo getConectctNet() {
        return connectNet;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
