/*
 * Shows the wired devices found by a local scan as a list and, when one is tapped, moves the
 * add-device flow on to naming that device. newInstance packs the scan results into the arguments
 * under "SCAN_LIST_PARAM", onCreate reads them back into cids and sets the host title, and
 * onCreateView binds the same list to a plain ArrayAdapter. onItemClick takes the tapped entry's
 * pong data (cid, mac, os) and swaps ConnectWiredDevFragment into the binding container.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prinono.conring.R;
import com.prinono.conring.bind.PingDevice;
import com.prinono.conring.engine.ClientUDP;
import com.ys.module.log.LogUtils;

import java.util.ArrayList;

public class ChooseWiredDeviceFragment extends BaseAddDeviceFragment implements AdapterView.OnItemClickListener {
    /**
     * Scan results shared by the adapter and the click handler, so a list position is also an
     * index into this list; stays null when the fragment has no arguments.
     */
    private ArrayList<PingDevice.LocalFPong> cids;

    public static ChooseWiredDeviceFragment newInstance(ArrayList<PingDevice.LocalFPong> cids) {
        ChooseWiredDeviceFragment fragment = new ChooseWiredDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("SCAN_LIST_PARAM", cids);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cids = getArguments().getParcelableArrayList("SCAN_LIST_PARAM");
        }
        if (getActivity() instanceof BindDeviceActivity) {
            ((BindDeviceActivity) getActivity()).setTitle( R.string.OUTDOOR_CHOOSE_DEVICE_CID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e("onCreateView");
        View root = inflater.inflate(R.layout.fragment_search_result, container, false);
        ListView listView = root.findViewById(R.id.search_result_listView);
        listView.setOnItemClickListener(this);
        // ArrayAdapter with only a row layout shows each entry's toString() as its row text.
        ArrayAdapter<PingDevice.LocalFPong> adapter = new ArrayAdapter<PingDevice.LocalFPong>(getContext(), R.layout.item_search_wifi_result_list, cids);
        listView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is backed by this same list, so the clicked position indexes it directly.
        ClientUDP.JFG_F_PONG jfg_f_pong = cids.get(position).fpong;

        String bindCid = jfg_f_pong.mCid;
        String mac = jfg_f_pong.mac;
        int os = jfg_f_pong.os;
        ConnectWiredDevFragment connectFragment = ConnectWiredDevFragment.newInstance(bindCid, mac, os);
        // commitAllowingStateLoss lets the swap go through even after the activity saved its
        // state, accepting that the change may be lost on restore.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.rLayout_binding_container, connectFragment, "ConnectWiredDevFragment")
                .commitAllowingStateLoss();
    }


}
