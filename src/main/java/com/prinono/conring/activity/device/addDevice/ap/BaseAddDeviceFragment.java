package com.prinono.conring.activity.device.addDevice.ap;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the pages of the add-device flow; keeps the host activity in mContext.
 */
public class BaseAddDeviceFragment extends Fragment {
    protected Activity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }
}
