/*
 * Builds and posts the app's push notifications and registers the stored push token with the
 * server. Every notification uses id 1, the app name as title and an intent that opens
 * MessageActivity excluded from recents, with sound and vibration taken from PreferenceUtil
 * settings. handlerWarnMsg and handlerWarnNormal post only when Utils.isRunOnBackground is true,
 * while the offline, low-power, plain-text and empty handlers post unconditionally. handlerWarnMsg
 * is synchronized and cancels id 1 before posting.
 */
package com.prinono.conring.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.telberix.agreement.AppConnector;
import com.telberix.agreement.msgpack.bean.MsgPush;
import com.telberix.agreement.msgpack.response.MsgCidSetToken;
import com.telberix.agreement.utils.NotificationUtil;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.Utils;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.message.MessageActivity;
import com.prinono.conring.engine.MyService;
import com.ys.module.log.LogUtils;

public class PushServerUtils {
    public static long lastDoorbellNotificationTamp;
    public static Handler mHandler;
    private static final String TAG = "PushServerUtils";
    public static final int PUSH_FROM_SERVER = 0;
    public static final int PUSH_FROM_HW = 1;
    public static final int PUSH_FROM_GCM = 2;
    public static final int PUSH_FROM_LAN = 3;

    /**
     * Lazily creates one HandlerThread on the first call and keeps its Handler in mHandler, so
     * later calls return the same background looper; the thread is never quit here.
     */
    public static Handler getHandler() {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("PushServerUtils-thread");
            thread.start();
            mHandler = new Handler(thread.getLooper());
        }
        return mHandler;
    }

    /**
     * Without an available session it only starts an automatic login and sends nothing. With a
     * session it sends the stored token, tagged PUSH_TYPE_GETUI, together with the package name,
     * and it skips sending when no token is stored.
     */
    public static void setupToken(Context context) {
        if (!AppConnector.getInstance().isSessionAvailable()) {
            AppConnector.getInstance().loginToServerAuto();
        } else {
            String token = PreferenceUtil.getGetuiToken(context);
            if (!TextUtils.isEmpty(token)) {
                MsgCidSetToken msgCidSetToken = new MsgCidSetToken(token, context.getPackageName(), PushType.PUSH_TYPE_GETUI);
                AppConnector.getInstance().checkSessionAndSendBytes(msgCidSetToken.toBytes());
                LogUtils.i("send cid 个推: " + token);
            }
        }
    }

    /**
     * Only push_type 3 with at least one object gets the detected-objects text built by
     * StringUtils.getAIText. Any other push, including the null that PushHelper passes, falls back
     * to handlerWarnNormal with the push cid, or with an empty cid when the push is null.
     */
    public synchronized static void handlerWarnMsg(Context context, MsgPush push) {
        if (!Utils.isRunOnBackground(context)) {
            return;
        }
        // Cancels notification 1 before either branch posts under that same id.
        NotificationUtil.cancelNotifycationById(context, 1);
        if (push != null && push.push_type == 3 && push.objects != null && push.objects.length > 0) {
            NotificationUtil.notifycation(context, 1,
                    R.mipmap.ico_splash_logo, context.getString(R.string.app_name), String.format("%s %s", context.getString(R.string.DETECTED_AI), StringUtils.getAIText(push.objects)),
                    PreferenceUtil.getKeySetIsOpenVoice(context),
                    PreferenceUtil.getKeySetIsOpenVibrate(context),
                    new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
            Log.i(TAG, "handlerWarnMsg");
        } else {
            handlerWarnNormal(context, push != null ? push.cid : "", "local push");
        }

    }

    /**
     * Posts the generic new-news text. In debug builds it is wrapped as cid + text + space + info;
     * e.g. cid "a1" and info "google" give "a1<text> google".
     */
    public static void handlerWarnNormal(Context context, String cid, String info) {
        if (!Utils.isRunOnBackground(context)) {
            return;
        }
        String content = context.getString(R.string.receive_new_news);
        if (MyApp.isDebug()) content = cid + content + " " + info;
        // Incremented once per posted normal warning, after the background check, so pushes
        // dropped in the foreground are not counted.
        MyService.mNum++;
        Intent intent = new Intent(context, MessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        NotificationUtil.notifycation(context, 1,
                R.mipmap.ico_splash_logo, context.getString(R.string.app_name), content,
                PreferenceUtil.getKeySetIsOpenVoice(context),
                PreferenceUtil.getKeySetIsOpenVibrate(context),
                intent);
        Log.i(TAG, "handlerWarnNormal");
    }

    /**
     * The device id is prefixed directly to the offline text, with no separator between them.
     */
    public static void handlerOfflineWarn(Context context, String deviceid) {
        NotificationUtil.notifycation(context, 1,
                R.mipmap.ico_splash_logo, context.getString(R.string.app_name), deviceid + context.getString(R.string.OFFLINE_ERR),
                PreferenceUtil.getKeySetIsOpenVoice(context),
                PreferenceUtil.getKeySetIsOpenVibrate(context),
                new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        Log.i(TAG, "handlerOfflineWarn");
    }

    public static void handlerLowpowerWarn(Context context, String deviceid) {
        NotificationUtil.notifycation(context, 1,
                R.mipmap.ico_splash_logo, context.getString(R.string.app_name), deviceid + context.getString(R.string.Tap1_LowPower),
                PreferenceUtil.getKeySetIsOpenVoice(context),
                PreferenceUtil.getKeySetIsOpenVibrate(context),
                new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        Log.i(TAG, "handlerLowpowerWarn");
    }

    /**
     * Shows the raw push string as the body, so a plain-text push appears verbatim.
     */
    public static void handlerPlainTextNotification(Context context, String title) {
        NotificationUtil.notifycation(context, 1,
                R.mipmap.ico_splash_logo, context.getString(R.string.app_name), title,
                PreferenceUtil.getKeySetIsOpenVoice(context),
                PreferenceUtil.getKeySetIsOpenVibrate(context),
                new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        Log.i(TAG, "handlerPlainTextNotification");
    }

    public static void handlerEmptyNotification(Context context) {
        NotificationUtil.notifycation(context, 1,
                R.mipmap.ico_splash_logo, context.getString(R.string.app_name), context.getString(R.string.receive_new_news),
                PreferenceUtil.getKeySetIsOpenVoice(context),
                PreferenceUtil.getKeySetIsOpenVibrate(context),
                new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        Log.i(TAG, "handlerEmptyNotification");
    }
}
