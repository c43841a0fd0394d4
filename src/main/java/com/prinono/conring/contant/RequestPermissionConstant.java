/*
 * Holds one int request code, 1001, named for location permission requests.
 */
package com.prinono.conring.contant;

public class RequestPermissionConstant {

    /**
     * 获取应用的定位权限
     */
    public static final int REQUEST_LOCALTION = 1001;

}
