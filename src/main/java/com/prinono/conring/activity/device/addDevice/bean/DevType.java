package com.prinono.conring.activity.device.addDevice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One kind of device in the add flow: its pictures and texts (resource ids) and its type id.
 */
public class DevType implements Parcelable {
    private int icon;
    private int name;
    private int preDevNameRes;
    private int searchDrawable;
    private int connectingDrawable;
    private int searchTips;
    private int searchBtnText;
    private int bindResultIcon;
    private int wiredTips;
    public int bindResultTips;
    private int typeId;

    public DevType(int icon, int name, int preDevNameRes, int searchDrawable, int connectingDrawable,
                   int searchTips, int searchBtnText, int bindResultIcon, int wiredTips,
                   int bindResultTips, int typeId) {
        this.icon = icon;
        this.name = name;
        this.preDevNameRes = preDevNameRes;
        this.searchDrawable = searchDrawable;
        this.connectingDrawable = connectingDrawable;
        this.searchTips = searchTips;
        this.searchBtnText = searchBtnText;
        this.bindResultIcon = bindResultIcon;
        this.wiredTips = wiredTips;
        this.bindResultTips = bindResultTips;
        this.typeId = typeId;
    }

    protected DevType(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    public int getTypeId() {
        return typeId;
    }

    public int getPreDevNameRes() {
        return preDevNameRes;
    }

    public int getSearchTips() {
        return searchTips;
    }

    public int getSearchBtnText() {
        return searchBtnText;
    }

    public int getSearchDrawable() {
        return searchDrawable;
    }

    public int getBindResultIcon() {
        return bindResultIcon;
    }

    /**
     * Types whose camera reads a QR code shown by the phone.
     */
    public boolean isQRBind() {
        return typeId == 13 || typeId == 5;
    }

    public boolean isSupportForceBind() {
        return false;
    }

    /**
     * Read at use, because ScanAddActivity sets it after the type was put into the Intent.
     */
    public int getConnectType() {
        return ConstantField.CONNECT_TYPE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icon);
        dest.writeInt(name);
        dest.writeInt(preDevNameRes);
        dest.writeInt(searchDrawable);
        dest.writeInt(connectingDrawable);
        dest.writeInt(searchTips);
        dest.writeInt(searchBtnText);
        dest.writeInt(bindResultIcon);
        dest.writeInt(wiredTips);
        dest.writeInt(bindResultTips);
        dest.writeInt(typeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DevType> CREATOR = new Creator<DevType>() {
        @Override
        public DevType createFromParcel(Parcel in) {
            return new DevType(in);
        }

        @Override
        public DevType[] newArray(int size) {
            return new DevType[size];
        }
    };

    @Override
    public String toString() {
        return "DevType{typeId=" + typeId + ", connectType=" + getConnectType() + "}";
    }
}
