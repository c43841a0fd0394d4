package com.telberix.agreement.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network state of the phone.
 */
public class NetUtil {
    public interface NetworkOnlineListener {
        void result(boolean isAvaliable);
    }

    /**
     * The ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE, ...), or -1
     * when there is none.
     */
    public static int getNetworkType(Context ctx) {
        NetworkInfo info = activeInfo(ctx);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        return getNetworkType(ctx) != -1;
    }

    /**
     * True for a device hotspot name.
     */
    public static boolean isDogWiFi(String ssid) {
        return ssid != null && BindUtils.CYLAN_ALL.matcher(NetUtils.removeDoubleQuotes(ssid)).find();
    }

    /**
     * Tries to reach the app's server off the main thread and reports on the main thread.
     */
    public static void isNetWorkOnline(Context ctx, NetworkOnlineListener listener) {
        final Context app = ctx.getApplicationContext();
        ThreadPoolUtils.execute(() -> {
            boolean online = false;
            if (isNetworkAvailable(app)) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(PreferenceUtil.getIP(app), PreferenceUtil.getPort(app)), 3000);
                    online = true;
                } catch (Exception e) {
                    online = false;
                }
            }
            final boolean result = online;
            HandlerThreadUtils.mMainThreadHandler.post(() -> listener.result(result));
        });
    }

    static NetworkInfo activeInfo(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
