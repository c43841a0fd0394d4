/*
 * Shows a QR code that carries the Wi-Fi name, the Wi-Fi password and a random value fetched for
 * the device id, so a device can read its network settings during binding. The flow starts in
 * onCreateView: init calls reportRandom, which asks the host BindDeviceActivity to request a
 * random value for cid and sets a 30-second timeout. updateQRcode takes the returned value,
 * cancels the timeout, draws the code and schedules a refresh when the validity period ends.
 * showInvalidateORCreatfails handles each failure, using the image tag to choose between
 * "generation failed" and "expired" text. Screen brightness is raised in init and restored in
 * onDestroy, and the confirm button passes control to the binder state machine.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telberix.agreement.Constants;
import com.telberix.agreement.config.HtmlUrlGetter;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.NetUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.WebViewActivity;
import com.prinono.conring.activity.device.addDevice.bean.DevType;
import com.prinono.conring.bind.BinderContext;
import com.prinono.conring.bind.SetWifiState;
import com.ys.module.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanQrcodeFragment extends BaseAddDeviceFragment implements View.OnClickListener {
    private static final String TAG = "SCAN_QR_CODE";
    private TextView tvNeedhelp;
    private DevType devType;
    private ImageView ivQrcodeImg;
    private String cid;
    private String wifissid = null;
    private String password = null;
    private TextView tvRefreshTips;
    private Button btnConfirm;
    private String random;
    private Bitmap bitmap;
    private int originBrige;

    private BinderHandler binderHandler;

    /**
     * Message 0 is the timeout set by reportRandom, and any other message id is ignored; the
     * refresh Runnable from updateQRcode also runs on this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                reportTimeout();
            }
        }
    };
    RelativeLayout rl_qrcode;

    /**
     * This overload leaves "dev_serise" out of the arguments, so devType stays null after
     * onCreate.
     */
    public static ScanQrcodeFragment getInstance(String ssid, String password, String cid) {
        ScanQrcodeFragment fragment = new ScanQrcodeFragment();
        Bundle bnd = new Bundle();
        bnd.putString("ssid", ssid);
        bnd.putString("password", password);
        bnd.putString("cid", cid);
        fragment.setArguments(bnd);
        return fragment;
    }

    public static ScanQrcodeFragment getInstance(String ssid, String password, String cid, DevType devType) {
        ScanQrcodeFragment fragment = new ScanQrcodeFragment();
        Bundle bnd = new Bundle();
        bnd.putString("ssid", ssid);
        bnd.putString("password", password);
        bnd.putString("cid", cid);
        bnd.putParcelable("dev_serise", devType);
        fragment.setArguments(bnd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            wifissid = arguments.getString("ssid");
            password = arguments.getString("password");
            cid = arguments.getString("cid");
            devType = arguments.getParcelable("dev_serise");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //  开始时调高屏幕亮度，销毁时再恢复回去
        View view = inflater.inflate(R.layout.fragment_binddev_show_qrcode, container, false);
        ivQrcodeImg = view.findViewById(R.id.iv_qrcode);
        tvNeedhelp = view.findViewById(R.id.tv_need_help);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        tvRefreshTips = view.findViewById(R.id.tv_refresh_tips);
        rl_qrcode = view.findViewById(R.id.rl_qrcode);
        tvNeedhelp.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvRefreshTips.setOnClickListener(this);
        // Tag 0 means no code has been drawn yet; showInvalidateORCreatfails reads it to pick its
        // message.
        ivQrcodeImg.setTag(0);
        init();
        setImg();
        return view;
    }

    private void setImg() {
        // Makes the QR container a square as wide as the screen; for example, a 1080-pixel-wide
        // display gives a 1080 × 1080 area.
        int width = mContext.getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = rl_qrcode.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        rl_qrcode.setLayoutParams(layoutParams);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MtaManager.trackCustomEvent(getContext(), "Add_Device_Use_QR");
        if (getActivity() instanceof BindDeviceActivity) {
            // Only type id 5 changes the screen: the button text is replaced and the help link is
            // hidden while keeping its space; type 13 and all other types keep the layout
            // defaults.
            if (((BindDeviceActivity) getActivity()).devType.getTypeId() == 13) {
            } else if (((BindDeviceActivity) getActivity()).devType.getTypeId() == 5) {
                btnConfirm.setText(R.string.BLINKING);
                tvNeedhelp.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void init() {
        reportRandom();

        try {
            FragmentActivity context = getActivity();
            if (context != null) {
                // Saves the system brightness (a 0–255 value) so onDestroy can restore it; if the
                // setting is missing or there is no activity, originBrige stays 0.
                originBrige = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
            }
        } catch (Settings.SettingNotFoundException e) {

            e.printStackTrace();
        }
        // Sets the window brightness to 204/255, which is 0.8 of full brightness.
        changeAppBrightness(204);
    }

    private void reportRandom() {
        // With no network, the failure state is shown right away and no request is made.
        if (!NetUtil.isNetworkAvailable(getContext())) {
            showInvalidateORCreatfails();
        } else {
            if (getContext() instanceof BindDeviceActivity) {
                ((BindDeviceActivity) getContext()).httpRequest(cid);
                // The timeout is only set when the request is actually sent; updateQRcode removes
                // it if a value arrives within 30000 ms.
                handler.sendEmptyMessageDelayed(0, 30000);
            }
        }

    }

    public void reportTimeout() {
        if (getActivity() instanceof BindDeviceActivity) {
            if (((BindDeviceActivity) getActivity()).mProgressDialog.isShow()) {
                ((BindDeviceActivity) getActivity()).mProgressDialog.dismissDialog();
            }
        }
        showInvalidateORCreatfails();
        handler.removeCallbacksAndMessages(0);
    }

    /**
     * 更新二维码
     */
    public void updateQRcode(String mRandom) {
        LogUtils.d("上报随机数：" + mRandom);
        // Clears both the pending timeout and any earlier refresh, so only one refresh cycle is
        // ever waiting.
        handler.removeCallbacksAndMessages(null);
        random = mRandom;
        createBitmapSettoImg(mRandom);
        // When the validity period ends, a new random value is requested, which sets a new
        // timeout, so the code keeps renewing while the fragment lives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                reportRandom();
            }
        }, Constants.QRcode_validate_time);
    }

    private void createBitmapSettoImg(String mRandom) {
        // The payload is compact JSON such as {"S":"HomeNet","P":"secret","C":<random>}.
        JSONObject jso = new JSONObject();
        try {
            jso.put("S", wifissid);
            jso.put("P", password);
            jso.put("C", mRandom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bitmap = QrcodeUtil.createZxingqrCode(jso.toString());
        if (bitmap != null) {
            ivQrcodeImg.setImageBitmap(bitmap);
            // Tag 1 marks that a code was shown, so a later failure is reported as expiry.
            ivQrcodeImg.setTag(1);
            btnConfirm.setAlpha((float) 1);
            btnConfirm.setEnabled(true);
            tvRefreshTips.setVisibility(View.GONE);
        } else {
            showInvalidateORCreatfails();
        }
    }

    public void showInvalidateORCreatfails() {
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        ivQrcodeImg.setImageDrawable(colorDrawable);
        tvRefreshTips.setVisibility(View.VISIBLE);
        // Tag 0 picks the "generation failed" text and tag 1 picks the "expired" text.
        tvRefreshTips.setText((int) ivQrcodeImg.getTag() == 0 ? R.string.QR_GENERATE_FAIL : R.string.QR_EXPIRED);
        // Confirm stays dimmed and disabled until createBitmapSettoImg draws a valid code again.
        btnConfirm.setAlpha((float) 0.3);
        btnConfirm.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_need_help:
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("load_from_cache", true).putExtra("web_url", HtmlUrlGetter.getHelpPageUrlOpenFolder(getContext(), "#sf")));
                break;
            case R.id.btn_confirm:
                next(true);
                break;
            case R.id.tv_refresh_tips:
                // Resets the tag so that, if this retry fails, the message says generation failed
                // rather than expired.
                ivQrcodeImg.setTag(0);
                reportRandom();
                break;
        }
    }
    /**
     * 按钮 下一步
     */
    private void next(boolean isNext) {
        if (binderHandler != null) {
            BinderContext mBinderContext = binderHandler.getBinderContext();
            // Removes states until SetWifiState is current, then gives that state and cid to
            // binderHandler; without a handler, the tap does nothing.
            while (!(mBinderContext.getCurrentState() instanceof SetWifiState)) {
                mBinderContext.removeState(mBinderContext.getCurrentState());
            }
            Log.e(TAG, "onClick: " + mBinderContext.getCurrentState());
            binderHandler.onDoAction(mBinderContext.getCurrentState(), cid);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Clears the keep-screen-on flag from the host window as the fragment goes away.
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The recycled check stops a second recycle of the same bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        changeAppBrightness(originBrige);  //回复原来的亮度
    }

    private void changeAppBrightness(int brightness) {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 hands brightness back to the system; any other negative value becomes 1/255;
        // otherwise the value is scaled, for example 204 becomes 0.8 and 128 becomes about 0.502.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = (brightness < 0 ? 1 : brightness) / 255f;
        }
        window.setAttributes(lp);
    }


    /**
     * This must be set before confirm is tapped, because next does nothing while binderHandler is
     * null.
     */
    public void setBinderHandler(BinderHandler binderHandler) {
        this.binderHandler = binderHandler;
    }

}
