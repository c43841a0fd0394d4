/*
 * Turns an incoming push into a local notification. The RemoteMessage and byte[] entry points
 * extract a string, and getMessageType separates JSON-array payloads from plain text. Structured
 * arrays are dispatched on their first element to the matching PushServerUtils handler, while
 * empty or undecodable input falls back to the generic empty notification.
 */
package com.prinono.conring.push;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.telberix.agreement.utils.ContextUtils;
import com.huawei.hms.push.RemoteMessage;
import com.ys.module.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {
	private static final String TAG = "PushHelper";

	public static final int STRUCT_MESSAGE = 0;
	public static final int PLAIN_MESSAGE = 1;

	/**
	 * A non-empty data string goes through the plain/structured split. An empty one is read again:
	 * if it is still empty it yields the generic notification, otherwise it is handled as a Base64
	 * JSON payload.
	 */
	static void onReceivePush(RemoteMessage remoteMessage){
		String tempString = remoteMessage.getData();
		Log.d(TAG, "onReceivePush: key value:" + tempString);

		LogUtils.i("PushHelper:receive google push message:" + tempString);
		if (TextUtils.isEmpty(tempString)) {
			tempString = remoteMessage.getData();
			if (TextUtils.isEmpty(tempString)) {
				sendEmptyPushMessage();
				return;
			}
			handleTOCOMessage(tempString);
		} else {
			onReceivePush(tempString);
		}
	}

	static void onReceivePush(byte[] message, Bundle keyValueInfo) {

		String tempString = null;
		// If decoding throws, tempString stays null and the empty-notification branch below
		// handles it.
		try {
			tempString = new String(message, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("onReceive Push error:" + e.getMessage() + ",message:" + new String(message));
		}
		if (TextUtils.isEmpty(tempString)) {
			sendEmptyPushMessage();
		} else {
			onReceivePush(tempString);
		}
	}

	private static void onReceivePush(String message){
		int type = getMessageType(message);
		if(type == STRUCT_MESSAGE){
			sendStructPushMessage(message);
		}else if(type == PLAIN_MESSAGE){
			sendPlainTextPushMessage(message);
		}
	}

	/**
	 * The title comes from index 2, falling back to index 1; e.g. [121,"dev1",""] gives title
	 * "dev1" and the low-battery handler. A cmd other than 127, 121 or 122 (optInt gives 0 when
	 * missing) posts nothing, and a parse error is only logged.
	 */
	private static void sendStructPushMessage(String message){
		try {
			JSONArray array = new JSONArray(message);
			int cmd = array.optInt(0);
			String title = array.optString(2);
			if(TextUtils.isEmpty(title)){
				title = array.optString(1);
			}
			if(TextUtils.isEmpty(title)){
				sendEmptyPushMessage();
				return;
			}
			if(cmd == 127){
				sendStructWarnPushMessage(title, array);
			}else if(cmd == 121){
				sendStructLowBatteryWarnPushMessage(title, array);
			}else if(cmd == 122){
				sendStructOffLinePushMessage(title, array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("sendStructPushMessage error:" + e.getMessage() + ",msg:" + message);
		}
	}


	// Payload is Base64-encoded JSON carrying id, mode, ts and recid
	private static void handleTOCOMessage(String payload){
		byte[] payloadBytes = Base64.decode(payload.getBytes(), Base64.DEFAULT);
		String json =  new String(payloadBytes);
		// All backslashes are stripped before parsing, so a body whose quotes arrive escaped still
		// parses as JSON.
		json = json.replace("\\", "");
		long ts = -1;
		try {
			if (json != null && !json.equals("")) {
				JSONObject jObject = new JSONObject(json);
				String recid = "";
				String id = "";
				int   mode   = 0;
				// getString, getInt and getLong throw when a key is missing, so all four keys must
				// be present before the notification is posted; only id is passed on.
				id = jObject.getString("id");
				mode = jObject.getInt("mode");
				ts = jObject.getLong("ts");
				recid = jObject.getString("recid");
				PushServerUtils.handlerWarnNormal(ContextUtils.getContext(), id, "google");
			}

		}catch (Exception e){ e.printStackTrace();}
		LogUtils.e(" fcm payload : "+json);

	}

	private static void sendStructOffLinePushMessage(String title, JSONArray array){
		PushServerUtils.handlerOfflineWarn(ContextUtils.getContext(), title);
	}

	private static void sendStructLowBatteryWarnPushMessage(String title, JSONArray array){
		PushServerUtils.handlerLowpowerWarn(ContextUtils.getContext(), title);
	}

	private static void sendStructWarnPushMessage(String title, JSONArray array){
		PushServerUtils.handlerWarnMsg(ContextUtils.getContext(), null);
		
	}

	private static void sendPlainTextPushMessage(String message){
		PushServerUtils.handlerPlainTextNotification(ContextUtils.getContext(), message);
	}

	/**
	 * Only a string that both starts with [ and ends with ] counts as structured: [122,"cam"] is
	 * STRUCT_MESSAGE, while hello and the empty string are PLAIN_MESSAGE.
	 */
	static int getMessageType(String message){
		if(TextUtils.isEmpty(message)){
			return PLAIN_MESSAGE;
		}
		if(message.startsWith("[") && message.endsWith("]")){
			return STRUCT_MESSAGE;
		}else{
			return PLAIN_MESSAGE;
		}
	}

	static void sendEmptyPushMessage(){
		PushServerUtils.handlerEmptyNotification(ContextUtils.getContext());
	}

}
