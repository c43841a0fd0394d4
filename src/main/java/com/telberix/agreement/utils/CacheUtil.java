package com.telberix.agreement.utils;

import android.content.Context;

import com.ys.module.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches objects by key: in memory, and in a file under the app's cache directory for
 * Serializable ones, so they outlive the process. Most keys carry the login account.
 */
public class CacheUtil {
    private static final ConcurrentHashMap<String, Object> sMemory = new ConcurrentHashMap<>();

    private static String account() {
        return PreferenceUtil.getBindingPhone(ContextUtils.getContext());
    }

    public static String getMSG_ACCOUNT_KEY() {
        return "msg_account_" + account();
    }

    public static String getMSG_VIDEO_CONFIG_KEY(String cid) {
        return "msg_video_config_" + account() + "_" + cid;
    }

    public static String getCID_LIST_KEY() {
        return "cid_list_" + account();
    }

    public static String getCID_RELAYMASKINFO_KEY(String cid) {
        return "cid_relaymaskinfo_" + account() + "_" + cid;
    }

    public static String getMSG_CENTER_KEY() {
        return "msg_center_" + account();
    }

    public static String getMSG_DETAIL_KEY(String cid) {
        return "msg_detail_" + account() + "_" + cid;
    }

    public static String getADD_DEVICE_CACHE() {
        return "add_device_cache_" + account();
    }

    public static String getADD_DEVICE_CACHE_NEW() {
        return "add_device_cache_new_" + account();
    }

    public static String getVideoPreviewKey(String key) {
        return "video_preview_" + key;
    }

    private static File file(String key) {
        Context ctx = ContextUtils.getContext();
        File dir = new File(ctx.getCacheDir(), "object_cache");
        dir.mkdirs();
        return new File(dir, String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^\\w.-]", "_"));
    }

    public static void saveObject(Object obj, String key) {
        if (key == null) return;
        if (obj == null) {
            remove(key);
            return;
        }
        sMemory.put(key, obj);
        if (!(obj instanceof Serializable)) return;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(obj);
        } catch (Exception e) {
            LogUtils.e("CacheUtil save " + key + " failed: " + e);
        }
    }

    public static Object readObject(String key) {
        if (key == null) return null;
        Object obj = sMemory.get(key);
        if (obj != null) return obj;
        File f = file(key);
        if (!f.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            obj = in.readObject();
            sMemory.put(key, obj);
            return obj;
        } catch (Exception e) {
            LogUtils.e("CacheUtil read " + key + " failed: " + e);
            return null;
        }
    }

    /**
     * The String stored with saveObject under key, or null.
     */
    public static String readJson(String key) {
        Object obj = readObject(key);
        return obj instanceof String ? (String) obj : null;
    }

    public static void remove(String key) {
        if (key == null) return;
        sMemory.remove(key);
        file(key).delete();
    }
}
