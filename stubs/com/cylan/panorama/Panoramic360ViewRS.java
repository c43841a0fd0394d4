// Stand-in for the vendor's panorama library (com.cylan.panorama, a native 360 dewarper no
// registry serves): the RenderScript variant keeps the mount mode and circle as Panoramic360View
// does and shows frames unwarped.
package com.cylan.panorama;

import android.content.Context;

public class Panoramic360ViewRS extends Panoramic360View {

    public Panoramic360ViewRS(Context context) {
        super(context);
    }
}
