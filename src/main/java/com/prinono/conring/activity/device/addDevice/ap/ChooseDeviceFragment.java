/*
 * Lists the scanned device hotspots passed in the arguments and, on a tap, hands the chosen SSID
 * to the binding flow. The ScanResult is cached in the AContext given through setaContext, and the
 * context's current state is started with the SSID. A tap does nothing unless CHANGE_NETWORK_STATE
 * is granted, the item has a non-empty SSID and setaContext has supplied a context.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.telberix.agreement.utils.NetUtils;
import com.prinono.conring.R;
import com.prinono.conring.activity.device.addDevice.adapter.WifiListAdapter;
import com.prinono.conring.bind.AContext;
import com.prinono.conring.bind.IBindState;
import com.prinono.conring.bind.MyScanResult;
import com.ys.module.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeviceFragment extends BaseAddDeviceFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "ChooseDeviceFragment";
    private List<MyScanResult> mList;
    private TextView tvUseQtcode;
    private WifiListAdapter mAdapter;
    private String cid;
    private String os;
    private AContext aContext;

    /**
     * The list is passed as a parcelable ArrayList under "SCAN_LIST_PARAM", which onCreate reads
     * back into mList for the adapter.
     */
    public static ChooseDeviceFragment newInstance(ArrayList<MyScanResult> mList) {
        ChooseDeviceFragment chooseDeviceFragment = new ChooseDeviceFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("SCAN_LIST_PARAM", mList);
        chooseDeviceFragment.setArguments(args);
        return chooseDeviceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mList = getArguments().getParcelableArrayList("SCAN_LIST_PARAM");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_search_result, container, false);
        ListView resultListView = root.findViewById(R.id.search_result_listView);
        resultListView.setOnItemClickListener(this);
        mAdapter = new WifiListAdapter(getActivity());
        mAdapter.addAll(mList);
        resultListView.setAdapter(mAdapter);

        return root;
    }

    public void setaContext(AContext aContext){
        this.aContext = aContext;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without CHANGE_NETWORK_STATE the tap only requests the permission with request code 1100
        // and is otherwise dropped, so the user must tap again after granting it.
        int permission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CHANGE_NETWORK_STATE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CHANGE_NETWORK_STATE}, 1100);
            return;
        }
        MyScanResult myScanResult = mAdapter.getItem(position);
        if (myScanResult == null || myScanResult.scanResult == null) {
            LogUtils.e(TAG+":onItemClick,scan result is null,return!!!");
            return;
        }
        ScanResult scanResult = myScanResult.scanResult;
        // Surrounding double quotes are removed from the SSID, and an item with an empty name is
        // ignored.
        final String wifiName = NetUtils.removeDoubleQuotes(scanResult.SSID);
        if (TextUtils.isEmpty(wifiName)) {
            LogUtils.d("failed");
            return;
        }
        if(aContext != null) {
            // The ScanResult is cached under "key_cache_scan_result" before startAction runs, so
            // it is already in the context when the state starts with the SSID.
            aContext.putCache("key_cache_scan_result",scanResult);
            IBindState iBindState = aContext.getCurrentState();
            LogUtils.i("choose device item click:"+iBindState);
            if(iBindState != null){
                iBindState.startAction(wifiName);
            }
        }
    }

    // Saves no instance state.
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

}
