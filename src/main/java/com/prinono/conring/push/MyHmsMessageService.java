package com.prinono.conring.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.msgpack.response.MsgCidSetToken;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.ys.module.log.LogUtils;

/**
 * Huawei push: reports this phone's token to the server (1083, push type HM) and turns data
 * messages into notifications through PushHelper.
 */
public class MyHmsMessageService extends HmsMessageService {

    /**
     * The token is fetched off the main thread; it is queued until the session is up.
     */
    public static void getToken_2(Context context) {
        final Context app = context.getApplicationContext();
        ThreadPoolUtils.execute(() -> {
            String token = HmsInstanceId.getInstance(app).getToken();
            LogUtils.i("MyHmsMessageService: token " + token);
            if (!TextUtils.isEmpty(token)) {
                sendToken(app, token);
            }
        });
    }

    @Override
    public void onNewToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            sendToken(getApplicationContext(), token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PushHelper.onReceivePush(remoteMessage);
    }

    private static void sendToken(Context context, String token) {
        MsgCidSetToken msg = new MsgCidSetToken(token, context.getPackageName(), PushType.PUSH_TYPE_HM);
        AppConnector.getInstance().checkSessionAndSendBytes(msg.toBytes());
        LogUtils.i("send cid hms token: " + token);
    }
}
