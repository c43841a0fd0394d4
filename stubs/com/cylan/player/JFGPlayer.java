/*
 * Stand-in for the player library of the camera vendor's SDK (com.cylan.player, not served by
 * any registry): MergeFile joins MPEG-TS segments into one file.
 */
package com.cylan.player;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class JFGPlayer {
    /**
     * Joins the segments in list order into out; TS segments join byte for byte. 0 on success.
     */
    public static int MergeFile(ArrayList<String> tsFiles, String out) {
        if (tsFiles == null || tsFiles.isEmpty()) {
            return -1;
        }
        File outFile = new File(out);
        if (outFile.getParentFile() != null) {
            outFile.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[8192];
            for (String path : tsFiles) {
                try (InputStream in = new FileInputStream(path)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            outFile.delete();
            return -1;
        }
    }
}
