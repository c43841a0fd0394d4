/*
 * Collects Wi-Fi name, password and optional alias, reports them to the host activity, then
 * branches on the QR flag stored in the arguments. In QR mode it hands off to BindDeviceActivity's
 * QR page; otherwise it pings the camera through the hotspot the phone is on and, on success,
 * caches the result in the AContext and starts SetWifiState. setAContext must be called before a
 * hotspot submission finishes, or the ping result is dropped.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telberix.agreement.msgpack.bean.MsgClientPost;
import com.telberix.agreement.utils.BindUtils;
import com.telberix.agreement.utils.WifiUtils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.device.addDevice.bean.DevType;
import com.prinono.conring.bind.AContext;
import com.prinono.conring.bind.IBindState;
import com.prinono.conring.bind.PingDevice;
import com.prinono.conring.bind.SetWifiState;
import com.ys.module.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi form. In hotspot mode the camera is pinged for its full cid and the form starts
 * SetWifiState; in QR mode the form opens the QR page for the camera to read.
 */
public class SubmitWifiInfoFragment extends BaseAddDeviceFragment {
    /**
     * Argument keys; the newInstance overloads fill different subsets, so readers below supply
     * defaults for absent keys.
     */
    private static final String KEY_SSID = "ssid", KEY_ALIAS = "alias", KEY_QR = "qr", KEY_CID = "cid";
    private static final String KEY_SHOW_ALIAS = "show_alias";

    /**
     * Null unless setAContext was called; startSetWifi returns early without starting set-up when
     * it is null.
     */
    private AContext aContext;
    private EditText etSsid;
    private EditText etPwd;
    private EditText etAlias;
    private Button btnSubmit;

    /**
     * Hotspot-mode form; showAlias false hides the alias field.
     */
    public static SubmitWifiInfoFragment newInstance(String defSsid, String alias, boolean showAlias) {
        Bundle b = new Bundle();
        b.putString(KEY_SSID, defSsid);
        b.putString(KEY_ALIAS, alias);
        b.putBoolean(KEY_SHOW_ALIAS, showAlias);
        return create(b);
    }

    /**
     * For types whose camera reads a QR code: the form leads to the QR page.
     */
    public static SubmitWifiInfoFragment newInstance(String defSsid, String alias, DevType devType) {
        Bundle b = new Bundle();
        b.putString(KEY_SSID, defSsid);
        b.putString(KEY_ALIAS, alias);
        // A null devType gives hotspot mode, like a type that is not QR-bound.
        b.putBoolean(KEY_QR, devType != null && devType.isQRBind());
        return create(b);
    }

    public static SubmitWifiInfoFragment newQrInstance() {
        // No cid is known, so the QR page gets an empty cid.
        return newQrInstance("");
    }

    public static SubmitWifiInfoFragment newQrInstance(String cid) {
        Bundle b = new Bundle();
        b.putBoolean(KEY_QR, true);
        b.putString(KEY_CID, cid);
        return create(b);
    }

    private static SubmitWifiInfoFragment create(Bundle b) {
        SubmitWifiInfoFragment f = new SubmitWifiInfoFragment();
        f.setArguments(b);
        return f;
    }

    public void setAContext(AContext aContext) {
        this.aContext = aContext;
    }

    private boolean isQr() {
        // Missing arguments count as hotspot mode.
        return getArguments() != null && getArguments().getBoolean(KEY_QR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_submit_wifi_info, container, false);
        etSsid = view.findViewById(R.id.et_wifi_ssid);
        etPwd = view.findViewById(R.id.et_wifi_pwd);
        etAlias = view.findViewById(R.id.et_device_alias);
        btnSubmit = view.findViewById(R.id.btn_submit_wifi);
        // An empty Bundle stands in for missing arguments, so the getString calls return null
        // instead of throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String ssid = args.getString(KEY_SSID);
        // In QR mode the phone is on the home Wi-Fi, which the camera is to join.
        if (TextUtils.isEmpty(ssid) && isQr()) {
            // Only when no SSID was passed: in QR mode the field is filled from the phone's
            // current Wi-Fi.
            ssid = WifiUtils.getSSID(getContext());
        }
        etSsid.setText(ssid);
        etAlias.setText(args.getString(KEY_ALIAS));
        // Alias is hidden in QR mode or when show_alias is false; show_alias defaults to true, so
        // forms from the DevType overload show it unless they are QR.
        etAlias.setVisibility(isQr() || !args.getBoolean(KEY_SHOW_ALIAS, true) ? View.GONE : View.VISIBLE);
        btnSubmit.setOnClickListener(v -> submit());
        return view;
    }

    private void submit() {
        String ssid = etSsid.getText().toString().trim();
        String pwd = etPwd.getText().toString();
        String alias = etAlias.getText().toString().trim();
        // An empty Wi-Fi name stops here; an empty password is allowed and means an open network.
        if (TextUtils.isEmpty(ssid)) {
            ToastUtil.showFailToast(getContext(), getString(R.string.ENTER_WIFI_NAME));
            return;
        }
        // Security flag is 0 for an empty password and 1 otherwise, so "abc" gives 1.
        short security = (short) (TextUtils.isEmpty(pwd) ? 0 : 1);
        // The activity hears about the submission in both modes, always with an empty cid list,
        // before the mode branch.
        if (getActivity() instanceof SubmitWifiInfoFragment.OnSubmitWifiInfoListener) {
            ((OnSubmitWifiInfoListener) getActivity()).submitWifiInfo(security, ssid, pwd, alias, new ArrayList<>());
        }
        if (isQr()) {
            // The hotspot-mode overloads put no cid, so null becomes ""; the cast needs the host
            // to be BindDeviceActivity whenever QR mode is on.
            String cid = getArguments().getString(KEY_CID);
            ((BindDeviceActivity) getActivity()).changeToQrcodePage(ssid, pwd, cid == null ? "" : cid);
            return;
        }
        // Disabled so the ping is not started twice; it is enabled again on ping failure or in
        // startSetWifi.
        btnSubmit.setEnabled(false);
        // The camera's full cid and mac come from a ping through the hotspot the phone is on.
        String apSsid = WifiUtils.getSSID(getContext());
        PingDevice ping = new PingDevice(apSsid, true);
        ping.setPingListener(new PingDevice.PingListener() {
            @Override
            public void onSuccess(BindUtils.DevicePortrait portrait) {
                LogUtils.d("SubmitWifiInfoFragment ping: " + portrait);
                MsgClientPost.ArrayObject obj = new MsgClientPost.ArrayObject();
                obj.ssid = ssid;
                obj.pwd = pwd;
                obj.security = security;
                obj.alias = alias;
                obj.cid = portrait.cid;
                obj.mac = portrait.mac == null ? "" : portrait.mac;
                if (getActivity() != null) {
                    // Ping results are moved to the UI thread before touching views; if the
                    // fragment has no activity by then the result is dropped and the button stays
                    // disabled.
                    getActivity().runOnUiThread(() -> startSetWifi(obj, portrait.os));
                }
            }

            @Override
            public void onFailed(int code) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        btnSubmit.setEnabled(true);
                        ToastUtil.showFailToast(getContext(), getString(R.string.conn_ap_overtime));
                    });
                }
            }
        });
        ping.start();
    }

    private void startSetWifi(MsgClientPost.ArrayObject obj, int os) {
        // Re-enabled first, so a later tap can retry even when aContext is missing.
        btnSubmit.setEnabled(true);
        if (aContext == null) {
            return;
        }
        // Cached under these keys for later states in the bind flow to read.
        aContext.putCache("key_os", os);
        aContext.putCache("key_submit_object", obj);
        // The states before Wi-Fi set-up (scan, hotspot, ping) are done once the camera answered.
        IBindState state = aContext.getCurrentState();
        // Pops states until a SetWifiState is current; if none is found the state stack is emptied
        // and nothing is started.
        while (state != null && !(state instanceof SetWifiState)) {
            aContext.removeState(state);
            state = aContext.getCurrentState();
        }
        if (state != null) {
            // The SetWifiState receives the same object that was just cached.
            state.startAction(obj);
        }
    }

    /**
     * Implemented by a host activity that wants the entered values; hosts that do not implement it
     * are skipped.
     */
    public interface OnSubmitWifiInfoListener {
        void submitWifiInfo(short security, String ssid, String pwd, String alias, List<String> cids);
    }
}
