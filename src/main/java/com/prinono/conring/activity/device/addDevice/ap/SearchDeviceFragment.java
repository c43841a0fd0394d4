/*
 * Shows the device-search tips screen, whose next button checks permissions and location before
 * telling the host BindDeviceActivity to go on with scanFailed(2). startScan asks checkPermission
 * first and checks GPS only if every permission is already granted. A missing permission starts a
 * request with code 1001, and onRequestPermissionsResult picks the flow back up from there.
 * Several methods cast the host to BindDeviceActivity, so this fragment expects to be placed in
 * that activity. On detach, the listener and the animation are released.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.telberix.agreement.utils.AndroidVersionUtils;
import com.prinono.conring.R;
import com.prinono.conring.activity.device.addDevice.LightPromptActivity;
import com.prinono.conring.activity.device.addDevice.bean.DevType;
import com.prinono.conring.bind.AContext;
import com.prinono.conring.dialog.NotifyDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceFragment extends BaseAddDeviceFragment {

    public static SearchDeviceFragment newInstance() {
        return new SearchDeviceFragment();
    }

    protected Button mNextBtn;
    private OnSearchDeviceListener mListener;
    protected AnimationDrawable mAni;
    protected View iv_add_help;

    /**
     * This stores the binding context in a protected field for subclasses; nothing in this class
     * reads it.
     */
    public void setBinderContext(AContext binderContext) {
        this.binderContext = binderContext;
    }

    protected AContext binderContext;

    public SearchDeviceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_search_dev_ssid_tips, container, false);
        mNextBtn =  view.findViewById(R.id.btn_next);
        iv_add_help = view.findViewById(R.id.iv_add_help);
        iv_add_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help icon opens LightPromptActivity and passes it the type id of the host
                // activity's devType.
                startActivity(new Intent(getContext(), LightPromptActivity.class).putExtra("type", ((BindDeviceActivity) getContext()).devType.getTypeId()));

            }
        });
        // newInstance sets no arguments, so a fragment made by it skips initView unless arguments
        // are supplied elsewhere.
        if (getArguments() != null) {
            initView(((BindDeviceActivity) getActivity()).devType);
        }

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        return view;
    }

    public void startScan() {
        // Because of short-circuit evaluation, the GPS check only runs once permissions are
        // granted, so the user sees at most one prompt per tap.
        if (checkPermission() && checkGPSIsOpen()) {
            ((BindDeviceActivity) getActivity()).scanFailed(2);
        }
    }

    private boolean checkGPSIsOpen() {
        // On API 29 and above, scanning needs the GPS provider to be on; otherwise a dialog offers
        // the location settings screen (request code 1101) and false stops the caller. Below API
        // 29, this check always passes.
        if (Build.VERSION.SDK_INT >= 29) {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                NotifyDialog notifyDialog = new NotifyDialog(getActivity());
                notifyDialog.show(getString(R.string.location), view -> {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1101); // 转到手机设置界面，用户设置GPS
                    notifyDialog.dismiss();
                }, view -> notifyDialog.dismiss());
                return false;
            }
        }
        return true;
    }


    public boolean checkPermission() {
        // Collects every missing permission: coarse location always, fine location when
        // isOverAndroid10() holds, and Wi-Fi state change when isOverAndroid9() holds.
        List<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (AndroidVersionUtils.isOverAndroid10() && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (AndroidVersionUtils.isOverAndroid9() && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
        }
        // If anything is missing, the method requests it and returns false; the flow then
        // continues in onRequestPermissionsResult with request code 1001.
        if (permissions.size() != 0) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 1001);

        } else {
            return true;

        }
        return false;
    }

    public void setNextBtnEnable(boolean enable) {
        mNextBtn.setEnabled(enable);
    }

    public void initView(DevType type) {
        // Reads the tip text, button text and drawable resource ids from the type and only logs
        // them; the views are not changed.
        int searchTips = type.getSearchTips();
        int searchBtnText = type.getSearchBtnText();
        int searchDrawable = type.getSearchDrawable();
        Log.e("AAAAA", "initView: " + getString(searchTips) + "," + getString(searchBtnText) + "," + searchDrawable);

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the listener and stops any running animation so that neither outlives the
        // fragment's attachment.
        mListener = null;
        if (mAni != null) {
            mAni.stop();
            mAni = null;
        }
    }

    public interface OnSearchDeviceListener {
        public void OnSearchDevice();
    }

    public void setOnSearchDeviceListener(OnSearchDeviceListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for 1001 continues to scanFailed(2) only when every permission was granted
        // and the GPS check passes.
        if (requestCode == 1001){
            // An empty result array, which Android delivers when the permission request is
            // interrupted, ends the flow without asking again.
            if (grantResults.length == 0) {
                return;
            }
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            if (checkGPSIsOpen()) {
                ((BindDeviceActivity) getActivity()).scanFailed(2);
            }
        }
    }
}
