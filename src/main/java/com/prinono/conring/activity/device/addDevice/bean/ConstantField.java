package com.prinono.conring.activity.device.addDevice.bean;

/**
 * Add-device settings shared between screens.
 */
public class ConstantField {
    /**
     * 1 when the Wi-Fi camera is added through its hotspot (ScanAddActivity mode 1).
     */
    public static int CONNECT_TYPE = 0;
}
