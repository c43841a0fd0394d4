/*
 * Collects a phone number after a device bind and submits it, together with the device's stored
 * ICCID, to a SIM activation service over HTTP. confirmBtnAction checks the number and reads the
 * ICCID for the cid from preferences. If the ICCID is missing, it re-requests data point 1013 and
 * asks the user to retry. Otherwise it posts on a worker thread and goes home on any parsable JSON
 * reply. The activity is a DP callback from init until onDestroy, and onDpCallback only logs
 * data-point replies for this cid. Back is disabled.
 */
package com.prinono.conring.activity.device.addDevice;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.home.HomeActivity;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LuAddPhoneNumberActivity extends BaseSessionActivity implements DPManager.DPCallback {
    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.et_phone_number)
    EditText et_phone_number;

    String cid = null;
    /**
     * Blocks a second submission while one is running. It is reset on each early return and after
     * the HTTP call.
     */
    boolean isBinding = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_phone_number;
    }

    @Override
    protected void init() {
        tb_title.setTitle("添加手机号");
        // With the left button hidden and onBackPressed empty, finishing a submission is the only
        // way out.
        tb_title.hideLeftBtn(true);

        cid = getIntent().getStringExtra("cid");
        // Must be paired with removeDpCallback in onDestroy so the manager does not keep calling a
        // destroyed activity.
        DPManager.get().addDpCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DPManager.get().removeDpCallback(this);
    }

    @OnClick(R.id.btn_confirm)
    void confirmBtnAction(View view) {
        if (isBinding) return;
        isBinding = true;

        final String iccid = PreferenceUtil.getICCID(this, cid);
        final String mobile = et_phone_number.getText().toString();

        if (TextUtils.isEmpty(mobile) || !StringUtils.isPhoneNumber(mobile)) {
            ToastUtil.showFailToast(this, "请输入有效的手机号");
            isBinding = false;
            return;
        }

        if (iccid == null || TextUtils.isEmpty(iccid)) {
            // Asks the device for data point 1013 again. The user must press confirm once more
            // after it arrives.
            DPManager.get().forwordDPByGet(cid,
                    new int[]{1013});

            ToastUtil.showFailToast(this, "未获取到4G ICCID，请稍后再试");
            isBinding = false;
            return;
        }
        // The request runs on a worker thread because Android forbids network calls on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject retJson = postRequest(iccid, mobile);

                // Reset on the worker thread before the result is posted back to the UI.
                isBinding = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // null means an IO or JSON failure. Any reply that parses as a JSON object
                        // counts as success, whatever it contains.
                        if (retJson == null) {
                            ToastUtil.showFailToast(LuAddPhoneNumberActivity.this, getString(R.string.neton_timeout));
                        } else {
                            startActivity(new Intent(LuAddPhoneNumberActivity.this, HomeActivity.class));
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    /** The SIM activation address is a setting (KEY_ACTIVE_URL in PREFS); ACTIVE_URL is its default. */
    public static final String PREFS = "iot_api";
    public static final String KEY_ACTIVE_URL = "active_url";
    static final String ACTIVE_URL = "https://iot-api.example/Api/IotApi/activePrePkg";

    /**
     * Builds the form fields and signs them. The sign string lists the fields in alphabetical key
     * order, then appends apiKey, and is MD5-hashed and upper-cased. timeStamp is in seconds, so
     * 1700000000123 ms gives "1700000000". Returns the parsed reply, or null on failure.
     */
    public JSONObject postRequest(String iccid, String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", "YOUR_APP_ID");
        params.put("simId", iccid);
        params.put("phone", mobile);
        params.put("remark", cid);
        params.put("actPkg", "1");
        params.put("timeStamp", System.currentTimeMillis() / 1000 + "");

        String md5Builder = "actPkg=" + params.get("actPkg")
                + "&appId=" + params.get("appId")
                + "&phone=" + params.get("phone")
                + "&remark=" + params.get("remark")
                + "&simId=" + params.get("simId")
                + "&timeStamp=" + params.get("timeStamp")
                + "&apiKey=" + "YOUR_API_KEY";

        String sign = Utils.getMD5(md5Builder.getBytes()).toUpperCase();
        params.put("sign", sign);
        FormBody.Builder formBuilder = new FormBody.Builder();

        // HashMap order is arbitrary, so form field order can vary. The signature does not depend
        // on it because md5Builder fixes its own order.
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }

        FormBody requestBody = formBuilder.build();
        try {
            Request request = new Request.Builder()
                    .url(getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_ACTIVE_URL, ACTIVE_URL))
                    .post(requestBody)
                    .build();
            Log.d("iccid", "will send request to url " + request.url() + " with body " + params);
            OkHttpClient okHttpClient = new OkHttpClient();
            // Only the read timeout is set, to five seconds. Other timeouts keep OkHttp's
            // defaults.
            okHttpClient = okHttpClient.newBuilder()
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            // Only the body is read. Success is decided only by whether it parses as a JSONObject.
            String body = response.body().string();

            Log.d("iccid", "result: " + body);

            return new JSONObject(body);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDpCallback(DP.MHeader header) {
        // Only message id 20225 is processed, and only when header.caller matches this screen's
        // cid.
        if (header.mId == 20225) {
            Log.e("msg.ge", "onDpCallback:" + header.toString() + ",str:" + MsgPackUtils.unpackToStrNoThrow(header.source));
            MsgForwardDP payload = MsgPackUtils.unpackNoThrow(header.source, MsgForwardDP.class);
            if (payload.list == null || !header.caller.equals(cid)) return;
            for (DP.DPMsg obj : payload.list) {
                try {
                    String json = new String(obj.value, "UTF-8");
                    // Drops any text before the first "{". With no "{", the text is kept as is.
                    int start = json.indexOf("{");
                    if (start >= 0) json = json.substring(start);
                    LogUtils.e("msg.get::data:" + json);
                    // The reply to the 1013 request is only logged here.
                    if (obj.id == 1013L) {
                        // this is response for get iccid.
                        Log.d("msg.ge", "did get iccid...");
                    }
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
    }

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
