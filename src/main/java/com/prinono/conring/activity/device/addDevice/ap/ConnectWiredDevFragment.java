/*
 * Lets the user name a chosen wired device and then sends the bind request for it. newInstance
 * stores cid, mac and os as arguments and onCreate reads them back. onStart puts a default alias,
 * made from the device type's name prefix plus the cid tail, in the name field's hint. On the
 * start button, onClick keeps a typed name if one was given, points ClientUDP at the cid and the
 * saved server address, and builds, caches and sends a MsgBindCidReq over the websocket. It then
 * shows BindResultWiredFragment with that same request.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.telberix.agreement.msgpack.request.MsgBindCidReq;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.res.widget.EditDelText;
import com.prinono.conring.R;
import com.prinono.conring.engine.ClientUDP;

import java.util.TimeZone;

public class ConnectWiredDevFragment extends BaseAddDeviceFragment implements View.OnClickListener {


    protected EditDelText mDeviceName;
    protected Button mStartBtn;

    private String mac = "";
    private String mBindCid;
    /**
     * Default alias from setHintNick, replaced by the typed name on click; onStart fills it before
     * the button can be pressed.
     */
    private String deviceAlias;
    private int os;

    public static ConnectWiredDevFragment newInstance(String bindCid, String mac, int os) {
        ConnectWiredDevFragment fragment = new ConnectWiredDevFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_BIND_CID", bindCid);
        bundle.putString("mac", mac);
        bundle.putInt("os", os);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBindCid = getArguments().getString("PARAM_BIND_CID");
            mac = getArguments().getString("mac");
            // newInstance stores no "alias" key, so for fragments it builds this is null until
            // setHintNick fills it.
            deviceAlias = getArguments().getString("alias");
            // getInt yields 0 when the key is absent.
            os = getArguments().getInt("os");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connect_wired_dev, container, false);
        mDeviceName = root.findViewById(R.id.et_device_name);
        mStartBtn = root.findViewById(R.id.start);
        mStartBtn.setOnClickListener(this);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the hint is recomputed on return; setHintNick casts the host
        // to BindDeviceActivity without a check, unlike the title call below.
        setHintNick();
        if (getActivity() instanceof BindDeviceActivity) {
            ((BindDeviceActivity) getActivity()).setTitle(R.string.EQUIPMENT_NAME);
        }
    }

    protected void setHintNick() {
        String defName = getString(((BindDeviceActivity) getActivity()).devType.getPreDevNameRes());
        // Keeps the cid from index 8 on, e.g. a prefix "Cam" and cid "123456789012" give
        // "Cam9012"; a cid shorter than 8 characters throws StringIndexOutOfBoundsException.
        deviceAlias = defName + mBindCid.substring(8, mBindCid.length());
        mDeviceName.setHint(deviceAlias);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.start) {
            String customName = mDeviceName.getText().toString().trim();
            // Whitespace-only input trims to empty, so the default alias is kept.
            if (!TextUtils.isEmpty(customName)) {
                deviceAlias = customName; // 真实的设备昵称
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mDeviceName.getWindowToken(), 0); // 隐藏键盘
            // The singleton gets the cid before sendServer is called with the stored server IP and
            // the port as a string.
            ClientUDP.getInstance().setCid(mBindCid);
            ClientUDP.getInstance().sendServer(PreferenceUtil.getIP(ContextUtils.getContext()),
                    String.valueOf(PreferenceUtil.getPort(ContextUtils.getContext())));

            String sessionId = PreferenceUtil.getSessionId(getContext());
            long time = System.currentTimeMillis();
            // Session id and current millis are joined as text, e.g. session "abc" at time 1000
            // gives "abc1000".
            String bindCode = sessionId + time;
            MsgBindCidReq msgBindCidReq = new MsgBindCidReq(mBindCid, 0, TimeZone.getDefault().getID(), deviceAlias, mac, bindCode);
            // The request is cached under the add-device cache key before it is sent, and the same
            // object is handed to the result page.
            CacheUtil.saveObject(msgBindCidReq, CacheUtil.getADD_DEVICE_CACHE());
            ContextUtils.getContext().wsRequest(msgBindCidReq.toBytes());

            BindResultWiredFragment fragment = BindResultWiredFragment.newInstance(msgBindCidReq);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rLayout_binding_container, fragment, "bindwiredResultFragment")
                    .commitAllowingStateLoss();
        }
    }

}
