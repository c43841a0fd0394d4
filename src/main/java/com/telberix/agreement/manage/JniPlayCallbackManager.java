/*
 * Holds the single bridge object that fans out messages from the JniPlay native layer to
 * registered listeners, and starts that native layer at most once per process. getInstance creates
 * the instance first and then calls ensureLoaded, so NativeInit receives the instance as its
 * context and callback owner. Native start runs only in the main process; other processes record
 * BaseApp.isNativeInit as false and leave the library flag unset. Messages go through handleMsg,
 * which logs a readable form of the msgpack bytes and passes the raw type and bytes to each
 * listener in registration order.
 */
package com.telberix.agreement.manage;

import android.content.ContextWrapper;
import android.util.Log;

import com.cylan.publicApi.JniPlay;
import com.telberix.agreement.BaseApp;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.msgpack.util.PathGetter;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.Utils;
import com.ys.module.log.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class JniPlayCallbackManager extends ContextWrapper {

    private static final String TAG = "JniPlayCallbackManager";

    private static volatile JniPlayCallbackManager sInstance;


    /**
     * Double-checked locking on the volatile field makes every thread see one fully built
     * instance; ensureLoaded runs on every call but does work only while the native flag is still
     * false.
     */
    public static JniPlayCallbackManager getInstance(){
        if (sInstance == null){
            synchronized (JniPlayCallbackManager.class){
                if (sInstance == null){
                    sInstance = new JniPlayCallbackManager();
                }
            }
        }
        ensureLoaded();
        return sInstance;
    }

    /**
     * Uses a second double-checked lock on the JniPlay class, so concurrent first callers cannot
     * start the native library twice.
     */
    public static void ensureLoaded(){
        if (!JniPlay.sNativeLibraryInited){
            synchronized (JniPlay.class){
                if (!JniPlay.sNativeLibraryInited){
                    try {
                        // 判断是否为主进程, 防止过早初始化
                        boolean inMainProcess = Utils.isInMainProcess(ContextUtils.getContext());

                        boolean hasReadPermission = true;
                        boolean hasWritePermission = true;

                        LogUtils.e("hasWritePermission:" + hasWritePermission+
                                "hasReadPermission:" + hasReadPermission+ "inMainProcess:" + inMainProcess);
                        if(inMainProcess) {
                            LogUtils.i("JniPlay:initNative start ");
                            // The flag is set before NativeInit runs, so if NativeInit throws, the
                            // catch below logs it and the flag stays true, meaning native start is
                            // never retried in this process.
                            JniPlay.sNativeLibraryInited = true;
                            BaseApp.isNativeInit = JniPlay.NativeInit(sInstance, false, PathGetter.getSmartCallPath());
                            JniPlay.SetDefaultOutputVolumeScale(3.0f);
                            JniPlay.EnableLog(true);
                        } else {
                            // The library flag is not set here, so every later call from a
                            // non-main process repeats the process check and logs again.
                            BaseApp.isNativeInit = false;
                        }
                    } catch (Exception  e ){
                        e.printStackTrace();
                        LogUtils.e("NativeInit error:" + e.getMessage());
                    }
                    LogUtils.i("JniPlayNativeInit should only init once duration application lifecycle." +
                            "init success:" + BaseApp.isNativeInit);
                }
            }
        }
    }

    /**
     * A copy-on-write list lets listeners add or remove themselves from inside handleMsg without
     * disturbing the loop in progress.
     */
    private CopyOnWriteArrayList<Callback> mJniPlayListeners = new CopyOnWriteArrayList<>();


    private JniPlayCallbackManager() {
        super(ContextUtils.getContext());
    }

    private void handleMsg(int msgType, byte[] data) {
        LogUtils.d("handleMsg: " + msgType + ",obj:" + MsgPackUtils.unpackToStrNoThrow(data));

        // Each listener is called in its own try block, so an exception in one is logged and the
        // rest still receive the message.
        for (Callback listener : mJniPlayListeners) {
            try {
                listener.handleMsg(msgType, data);
            } catch (Exception e) {
                Log.e(TAG, "handleMsg: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    public void addJniPlayCallback(Callback listener) {
        // addIfAbsent uses equals, so registering the same listener twice still delivers each
        // message to it once.
        mJniPlayListeners.addIfAbsent(listener);
    }

    public void removeJniPlayCallback(Callback listener) {
        mJniPlayListeners.remove(listener);
    }

    public interface Callback {

        void handleMsg(int msgType, byte[] data);
    }

}
