/*
 * Serializable holder for the Android entry of a version-check response, wrapping one
 * UpdatedVersionDTO.
 */
package com.prinono.conring.versionManage;

import java.io.Serializable;

public class AppCheckDTO implements Serializable {

    private UpdatedVersionDTO android;

    public UpdatedVersionDTO getAndroid() {
        return android;
    }

    public void setAndroid(UpdatedVersionDTO android) {
        this.android = android;
    }
}
