/*
 * Answers device capability questions by looking up attribute rows, keyed by OS number or CID
 * prefix, in two tables: an original one and a shared one, each held by a PropertyFile. Each query
 * picks a search mode that decides whether the original table, the shared table or both are
 * consulted. Values come back as strings, and hasProperty turns them into flags. Both tables start
 * loading in the background when the singleton is first created, so lookups made before loading
 * finishes return nothing, and reload later replaces a table's contents asynchronously.
 */
package com.telberix.agreement.device.properties;

import android.text.TextUtils;

import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.Utils;

import java.util.List;
import java.util.Map;

public class PropertiesLoader implements IProperty {
    private static final int SEARCH_MODE_SHARE = 0;
    private static final int SEARCH_MODE_ORIGIN = 1;
    private static final int SEARCH_MODE_ALL = 2;
    public static String propertyFilename = "attribute_table.json";
    public static String sharePropertyFilename = "attribute_table_shared.json";
    private PropertyFile propertyFile;
    private PropertyFile sharePropertyFile;

    /**
     * Declared volatile so that the double-checked locking in getInstance never publishes a
     * half-built loader to another thread.
     */
    private static volatile PropertiesLoader instance;

    /**
     * Each PropertyFile starts reading its own file on a worker thread, so building the loader
     * never blocks on I/O.
     */
    private PropertiesLoader() {
        propertyFile = new PropertyFile(propertyFilename);
        sharePropertyFile = new PropertyFile(sharePropertyFilename);
    }

    /**
     * The outer null check avoids taking the lock once the instance exists, and the inner check
     * stops two threads that both saw null from each creating a loader.
     */
    public static PropertiesLoader getInstance() {
        if (instance == null) {
            synchronized (PropertiesLoader.class) {
                if (instance == null) {
                    instance = new PropertiesLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean hasProperty(int os, String property) {
        //该OEM下云存储能力强制关闭
        if ("CLOUD_STORAGE".equals(property) && Utils.g_current_oem == Utils.g_oem_conring) {
            return false;
        }

        // Passing false restricts the lookup to the original table (SEARCH_MODE_ORIGIN).
        return hasProperty(os, property, false);
    }

    @Override
    public boolean hasProperty(int os, String property, boolean forceShareFileQuery) {
        // Table keys are matched in upper case; an empty or null name is passed through unchanged
        // and then yields "" in findTagValueByOs.
        property = TextUtils.isEmpty(property) ? property : property.toUpperCase();
        String value = findTagValueByOs(os, property, forceShareFileQuery);
        // A missing tag, "0" and "0.0" all count as absent, so "1" gives true while "0.0" gives
        // false.
        return !TextUtils.isEmpty(value) && !TextUtils.equals(value, "0") && !TextUtils.equals(value, "0.0");
    }

    @Override
    public String property(int os, String property) {
        return property(os, property, false);
    }

    @Override
    public String property(int os, String property, boolean forceShareFileQuery) {
        return findTagValueByOs(os, property, forceShareFileQuery);
    }

    @Override
    public boolean isSerial(String cid, int serialCode) {
        boolean result = false;
        // Serial codes come only from the original table; the shared table is never consulted
        // here.
        if (TextUtils.isEmpty(cid) || propertyFile == null) return false;
        // serialMap keys are matched in upper case, so "abcd" finds the list stored under "ABCD",
        // and the code is then checked by list membership.
        cid = cid.toUpperCase();
        Map<String, List<Integer>> serialMap = propertyFile.getSerialMap();
        List<Integer> serialCodeList = serialMap == null ? null : serialMap.get(cid);
        if (serialCodeList != null && serialCodeList.contains(serialCode)) {
            result = true;
        }

        return result;
    }

    @Override
    public int getOSType(String cidPrefix) {
        int osType = 0;
        // SEARCH_MODE_ALL uses the shared table only when the original table has no row for this
        // prefix.
        Map<String, String> attr = findDevicePropsByCidPrefix(cidPrefix, SEARCH_MODE_ALL);
        if (attr != null && attr.size() != 0) {
            // The OS column or else the PID column is chosen through
            // StringUtils.parseFirstValidString; the result stays 0 when no row matches or the
            // chosen text is empty.
            String os = StringUtils.parseFirstValidString(attr.get("OS"), attr.get("PID"));
            if (!TextUtils.isEmpty(os)) {
                osType = StringUtils.parseIntNoThrow(os);
            }
        }
        return osType;
    }

    @Override
    public String getVersion() {
        String version = propertyFile != null ? propertyFile.getVersion() : null;
        return version == null ? "" : version;
    }

    @Override
    public boolean isSupportedDevice(int osType) {
        // A device counts as supported when either table has a row for the number, via the OS or
        // the PID index.
        return findDevicePropsByOS(osType, SEARCH_MODE_ALL) != null;
    }

    /**
     * Synchronized so that two reloads do not interleave, but loadProps only queues the parse, so
     * this returns before the new content is in use.
     */
    @Override
    public synchronized void reload(String content, boolean isShare, boolean shouldSave) {
        if (isShare) {
            sharePropertyFile.loadProps(content, shouldSave);
        } else {
            propertyFile.loadProps(content, shouldSave);
        }
    }

    /**
     * @param mode 查找模式，
     *             0，查找共享文件（无共享文件时使用原文件结果）
     *             1，仅查找原文件，无则返回null
     *             2，先查找原文件，无则查找共享文件
     */
    private Map<String, String> findDevicePropsByOS(int os, int mode) {
        Map<String, String> result = (propertyFile != null) ? propertyFile.getDeviceByOS(os) : null;
        if (mode == SEARCH_MODE_ORIGIN) return result;
        // The shared table is queried in SHARE mode even when the original has a row, and in ALL
        // mode only when it has none; a miss in the shared table returns null rather than the
        // original row.
        boolean findShare = result == null || mode == SEARCH_MODE_SHARE;
        // Without a shared file, SHARE mode falls back to the original result.
        findShare = findShare && sharePropertyFile != null;
        return findShare ? sharePropertyFile.getDeviceByOS(os) : result;
    }

    private Map<String, String> findDevicePropsByCidPrefix(String cidPrefix, int mode) {
        Map<String, String> result = (propertyFile != null) ? propertyFile.getDeviceByCidPrefix(cidPrefix) : null;
        if (mode == SEARCH_MODE_ORIGIN) return result;
        boolean findShare = result == null || mode == SEARCH_MODE_SHARE;
        findShare = findShare && sharePropertyFile != null;
        return findShare ? sharePropertyFile.getDeviceByCidPrefix(cidPrefix) : result;
    }

    public String findTagValueByOs(int os, String tag, boolean forceShareFileQuery) {
        // Without the force flag only the original table is searched; with it the shared table's
        // answer takes priority.
        int searchMode = forceShareFileQuery ? SEARCH_MODE_SHARE : SEARCH_MODE_ORIGIN;
        Map<String, String> result = findDevicePropsByOS(os, searchMode);
        // Every miss, whether empty tag, unknown OS or empty row, returns "" instead of null, so
        // callers can test with TextUtils.isEmpty.
        if (TextUtils.isEmpty(tag) || result == null || result.size() == 0) return "";
        String value = result.get(tag.toUpperCase());
        return value != null ? value : "";
    }
}
