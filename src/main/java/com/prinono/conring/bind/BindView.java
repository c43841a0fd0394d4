/*
 * Callbacks through which the bind flow reports scanning, Wi-Fi setup, AP connection, binding
 * progress and ping timeout to the screen.
 */
package com.prinono.conring.bind;

import java.util.List;

public interface BindView {

    int getDeviceType();

    void scanFinish(List<MyScanResult> list);

    void setWifiStart();

    void setWifiFailed(int code);

    void deviceWifiChange(String ssid);

    void startConnectAp();

    void connectApResult(int code);

    void startBinding();

    void bindingState(int progress);

    void pingOverTime();

    void scanFailed(int code);

    void startScan();

    void showSetWifiFragment();



}
