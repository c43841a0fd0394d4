/*
 * Shows the first Wi-Fi setup guide page and decides where to go when the user confirms.
 * ButterKnife binds the views in onCreateView and unbinds them in onDestroyView; the arguments
 * supply cid, os and devType, and onResume takes devType from the host instead when it can.
 * onResume shows a Chinese or English illustration and the two step texts. sure() checks whether
 * the phone is already on the device's hotspot: if so the host jumps to SETUP_WIFI_PAGE with that
 * SSID, otherwise the listener set by setLinsener is told. The help icon opens LightPromptActivity
 * with devType.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.utils.LanguageUtils;
import com.telberix.agreement.utils.WifiUtils;
import com.prinono.conring.R;
import com.prinono.conring.activity.device.addDevice.LightPromptActivity;
import com.ys.module.log.LogUtils;

public class GuideToSetWifiFragment extends BaseAddDeviceFragment {

    @BindView(R.id.iv_guide_wifi_style)
    ImageView ivWifiStyle;
    @BindView(R.id.tv_guide_step_1)
    TextView tvStep1;
    @BindView(R.id.tv_guide_step_2)
    TextView tvStep2;
    @BindView(R.id.add_help)
    ImageView mAddHelp;

    /**
     * Binding from ButterKnife.bind; released and nulled in onDestroyView so the view references
     * do not outlive the view.
     */
    Unbinder unbinder;
    /**
     * Optional callback; sure() does nothing on the fallback path when it is null.
     */
    GuideSuerInterface listener;
    String cid;
    private BinderHandler mBinderHandler;

    /**
     * Starts from the "devType" argument (0 if absent) and is replaced in onResume when the host
     * is BindDeviceActivity; passed to the help screen.
     */
    int devType;

    public static GuideToSetWifiFragment newInstance(Bundle bundle) {
        GuideToSetWifiFragment guideToSetWifiFragment = new GuideToSetWifiFragment();
        guideToSetWifiFragment.setArguments(bundle);
        return guideToSetWifiFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_to_set_wifi, container, false);
        unbinder = ButterKnife.bind(this, view);
        considerShowQRBindStyle();
        return view;
    }

    /**
     * Reads cid, os and devType from the arguments and stops early when cid or os is empty; a
     * non-numeric os throws NumberFormatException, which is caught and logged so view creation
     * goes on.
     */
    void considerShowQRBindStyle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cid = bundle.getString("cid");
            String os = bundle.getString("os");
            devType = bundle.getInt("devType");
            if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(os)) {
                return;
            }
            int osInt = 0;
            try {
                osInt = Integer.parseInt(os);
                DeviceParamUtil.isSupportScanQR(osInt, cid);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof BindDeviceActivity) {
            // onResume runs after onCreateView, so the host's type overrides the value read from
            // the arguments.
            devType = ((BindDeviceActivity) getActivity()).devType.getTypeId();
        }
        if (LanguageUtils.isChinese()) {
            Glide.with(this).load(R.mipmap.ico_setting_wifi_hint_cn).into(new DrawableImageViewTarget(ivWifiStyle));

        } else {
            Glide.with(this).load(R.mipmap.ico_setting_wifi_hint_en).into(new DrawableImageViewTarget(ivWifiStyle));
        }

        String head1 = getString(R.string.adding_network_hint);
        tvStep1.setText(head1);
        // The second step's format string gets the app name inserted.
        String step2 = getString(R.string.WIFI_SET_VER_STEP2, getString(R.string.app_name));
        tvStep2.setText(step2);
    }

    @OnClick(R.id.btn_sure)
    public void sure(View view) {
        if (WifiUtils.isWifiEnabled(getContext())) {
            //判断是不是热点
            String ssid = WifiUtils.getSSID(getContext());
            // The empty check keeps a null SSID away from startsWith; a matching prefix means the
            // phone is joined to the device's own hotspot.
            boolean isHslCam = !TextUtils.isEmpty(ssid) && ssid.startsWith(OEMConf.HSL_CAM_AP_PREFIX);
            if (isHslCam) {
                ((BindDeviceActivity) getContext()).setwifi(ssid);
                ((BindDeviceActivity) getContext()).showFragment(BindDeviceActivity.SETUP_WIFI_PAGE);
            } else {
                if (listener != null) {
                    listener.onSuer();
                }
            }
        } else {
            // With Wi-Fi off the hotspot check is skipped and the same listener path as a
            // non-hotspot network is taken.
            if (listener != null) {
                listener.onSuer();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setLinsener(GuideSuerInterface linsener) {
        this.listener = linsener;
    }

    public void setBindHandler(BinderHandler bindHandler) {
        this.mBinderHandler = bindHandler;
    }

    @OnClick(R.id.add_help)
    void clickedAddHelp() {
        // The help screen receives devType under the "type" extra.
        startActivity(new Intent(getActivity(), LightPromptActivity.class).putExtra("type", devType));
    }


    /**
     * Callback run when the user confirms while not on the device hotspot.
     */
    public interface GuideSuerInterface {
        void onSuer();
    }


}
