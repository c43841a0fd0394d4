/*
 * Bound service that relays each message arriving over its binder interface to the callbacks held
 * in a shared static set. The static add and remove methods and the binder method all lock on the
 * class. The binder method copies the set under that lock and notifies the copy outside it, so a
 * callback may register or unregister others without disturbing the loop.
 */
package com.prinono.conring.websupport;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashSet;

public class SupportService extends Service {

    public static HashSet<SupportCallback> callbacks = new HashSet<>();


    public static synchronized void addSupportCallBack(SupportCallback supportCallback) {
        callbacks.add(supportCallback);
    }


    public static synchronized void removeSupportCallback(SupportCallback supportCallback) {
        callbacks.remove(supportCallback);
    }

    @Override

    public IBinder onBind(Intent intent) {
        return new MainSupport();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    class MainSupport extends com.cylan.jiafeigou.MainSupport.Stub {

        @Override
        public void basicTypes(int msgId, int result, String extras) throws RemoteException {
            HashSet<SupportCallback> snapshot;
            synchronized (SupportService.class) {
                snapshot = new HashSet<>(callbacks);
            }
            if (snapshot.size() != 0)
                for (SupportCallback callback : snapshot) {
                    callback.onMessageBack(msgId, result, extras);
                }
        }
    }

}
