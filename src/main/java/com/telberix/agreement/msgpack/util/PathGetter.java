package com.telberix.agreement.msgpack.util;

import android.content.Context;

import com.telberix.agreement.utils.ContextUtils;

import java.io.File;

/**
 * App directories; each path ends with a separator so callers append file names directly.
 */
public class PathGetter {

    private static String dir(String name) {
        Context context = ContextUtils.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Working directory of the native SDK (logs and its own files).
     */
    public static String getSmartCallPath() {
        return dir("smartcall");
    }

    /**
     * Downloaded cloud video segments.
     */
    public static String getTsPath() {
        return dir("ts");
    }

    /**
     * Saved videos.
     */
    public static String getVideoPath() {
        return dir("video");
    }

    /**
     * Snapshots taken by the user.
     */
    public static String getJiaFeiGouPhotos() {
        return dir("photos");
    }
}
