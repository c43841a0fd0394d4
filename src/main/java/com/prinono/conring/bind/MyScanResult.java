/*
 * A Parcelable holder for a single Wi-Fi ScanResult, so a scanned hotspot can travel in an Intent
 * or Bundle; the ScanResult is the only field written and read.
 */
package com.prinono.conring.bind;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hotspot found by the Wi-Fi scan, parcelled into the device-choice page.
 */
public class MyScanResult implements Parcelable {
    public ScanResult scanResult;

    public MyScanResult() {
    }

    protected MyScanResult(Parcel in) {
        // Reads with ScanResult's class loader, matching the single writeParcelable in
        // writeToParcel; a null written there comes back as null.
        scanResult = in.readParcelable(ScanResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(scanResult, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyScanResult> CREATOR = new Creator<MyScanResult>() {
        @Override
        public MyScanResult createFromParcel(Parcel in) {
            return new MyScanResult(in);
        }

        @Override
        public MyScanResult[] newArray(int size) {
            return new MyScanResult[size];
        }
    };
}
