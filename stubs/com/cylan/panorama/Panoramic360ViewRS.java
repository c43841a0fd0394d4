// Stand-in for the vendor's panorama library (com.cylan.panorama, a native 360 dewarper no
// registry serves): keeps the mount mode and circle it is given and shows frames unwarped.
package com.cylan.panorama;

import android.content.Context;

public class Panoramic360ViewRS extends CommonPanoramicView {

    public enum MountMode {
        TOP, WALL
    }

    private MountMode mountMode = MountMode.TOP;
    private CameraParam param;

    public Panoramic360ViewRS(Context context) {
        super(context);
    }

    public void setMountMode(MountMode mode) {
        mountMode = mode;
    }

    public MountMode getMountMode() {
        return mountMode;
    }

    public void configV360(CameraParam param) {
        this.param = param;
    }

    public CameraParam getCameraParam() {
        return param;
    }

    public void onDestroy() {
        listener = null;
    }
}
