/*
 * Lists scanned Wi-Fi hotspots by SSID; items are added through ArrayAdapter's own methods.
 */
package com.prinono.conring.activity.device.addDevice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telberix.agreement.utils.NetUtils;
import com.prinono.conring.R;
import com.prinono.conring.bind.MyScanResult;

/**
 * Camera hotspots found by the scan, one SSID a row.
 */
public class WifiListAdapter extends ArrayAdapter<MyScanResult> {

    public WifiListAdapter(Activity context) {
        // ArrayAdapter with only a layout id treats the whole row as a TextView, so this layout's
        // root must be a TextView for the cast in getView.
        super(context, R.layout.item_search_wifi_result_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        MyScanResult item = getItem(position);
        // Shows an empty row when the item or its scan result is null; otherwise the SSID is shown
        // with its surrounding double quotes removed.
        view.setText(item == null || item.scanResult == null ? "" : NetUtils.removeDoubleQuotes(item.scanResult.SSID));
        return view;
    }
}
