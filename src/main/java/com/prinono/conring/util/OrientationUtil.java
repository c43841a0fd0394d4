/*
 * A single shared orientation-sensor listener that turns rotation degrees into ActivityInfo screen
 * orientation constants. Readings are handled at most once a second, and registered listeners are
 * told only when the mapped value changes. When followSystem is set and the system's auto-rotate
 * setting is off, all readings are ignored. removeCallback turns the sensor off once no listeners
 * remain, but addCallback does not turn it on, so callers must call the inherited enable().
 */
package com.prinono.conring.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.telberix.agreement.BaseApp;
import com.telberix.agreement.utils.ContextUtils;

import java.util.ArrayList;

public class OrientationUtil extends OrientationEventListener {

    private static OrientationUtil instance;
    private Context ctx;
    private ArrayList<OrientationListener> list;
    private int mOrientation = -1;
    private static long time;
    private final long changeInterval = 1000L;

    private OrientationUtil(Context context, boolean followSystem) {
        super(context);
        lastChangeTime = 0L;
        this.ctx = context;
        this.followSystem = followSystem;
        list = new ArrayList<>();
    }

    private boolean followSystem;

    /**
     * followSystem is used only by the call that creates the instance. Later calls return the
     * existing instance with its original setting.
     */
    public static OrientationUtil getInstance(boolean followSystem) {
        if (instance == null) {
            BaseApp context = ContextUtils.getContext();
            instance = new OrientationUtil(context, followSystem);
        }
        return instance;
    }

    public static OrientationUtil getInstance() {
        return getInstance(true);
    }

    public synchronized void addCallback(OrientationListener listener) {
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Once the last listener is removed, the sensor is disabled.
     */
    public synchronized void removeCallback(OrientationListener listener) {
        list.remove(listener);
        if (list.size() == 0) {
            disable();
        }

    }

    private long lastChangeTime = 0L;

    @Override
    public void onOrientationChanged(int orientation) {
        if (!(followSystem && Settings.System.getInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0)) {
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            time = System.currentTimeMillis();
            // The first reading only records a start time, so the earliest notification comes at
            // least one second after that.
            if (lastChangeTime == 0L) {
                lastChangeTime = time;
            }
            if (time - lastChangeTime < changeInterval) {
                return;
            }
            lastChangeTime = time;
            int o = mOrientation;
            // Examples: 30 maps to PORTRAIT, 100 to REVERSE_LANDSCAPE, 180 to REVERSE_PORTRAIT and
            // 300 to LANDSCAPE. A reading of exactly 0 matches no branch and keeps the previous
            // value.
            if (orientation > 315 || (orientation > 0 && orientation <= 45)) {
                o = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (orientation > 45 && orientation <= 225) {
                if (orientation > 45 && orientation <= 135) {
                    o = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (orientation > 135 && orientation <= 225) {
                    o = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
            } else if (orientation > 225) {
                o = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            // Listeners are called only when the mapped value differs from the last one, so
            // readings within the same range cause no calls.
            if (o != mOrientation) {
                for (OrientationListener listener : list) {
                    listener.onOrientationChanged(o);
                }
            }
            mOrientation = o;
        }

    }

}
