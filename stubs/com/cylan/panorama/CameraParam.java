// Stand-in for the vendor's panorama library (com.cylan.panorama, a native renderer no registry
// serves): the fisheye circle of a panoramic camera, only what the app builds.
package com.cylan.panorama;

public class CameraParam {
    public int cx;
    public int cy;
    public int r;
    public int w;
    public int h;
    public int fov;

    public CameraParam(int cx, int cy, int r, int w, int h, int fov) {
        this.cx = cx;
        this.cy = cy;
        this.r = r;
        this.w = w;
        this.h = h;
        this.fov = fov;
    }

    /** The circle of a ceiling-mounted camera at 1280x720 when the device sent none. */
    public static CameraParam getTopPreset() {
        return new CameraParam(640, 360, 360, 1280, 720, 180);
    }
}
