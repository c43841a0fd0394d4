/*
 * Holds one device attribute table parsed from JSON with Gson: a list of rows of string columns, a
 * map from CID to serial codes, and a version string. The filename constructor reads the stored
 * copy from the app's files directory, or else the bundled asset, and parses it on the thread
 * pool. loadPropsAsync accepts content only when its version is newer than the current one, then
 * rebuilds three lookup indexes, by OS, by PID and by CID prefix. When a key repeats, the first
 * row keeps it and the key is recorded as a conflict. The lookups and the loader synchronize on
 * the same instance, so a lookup never sees an index that is only half rebuilt.
 */
package com.telberix.agreement.device.properties;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.FileUtils;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.ys.module.log.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyFile {
    private static final String TAG = "PropertyFile";
    private static final int INVALID_PID_OS = 0;
    /**
     * Transient fields are skipped by Gson, so only pList, serialMap and version are read from the
     * JSON.
     */
    private transient String mFilename;
    private transient String mPropsContent;
    /**
     * 设备属性表中包含的设备数据
     */
    private List<Map<String, String>> pList = new ArrayList<>();
    private Map<String, List<Integer>> serialMap = new HashMap<>();
    private String version = "";

    private transient SparseArray<Map<String, String>> mOsCaches = new SparseArray<>();
    private transient SparseArray<Map<String, String>> mPidCaches = new SparseArray<>();
    private transient HashMap<String, Map<String, String>> mCidPrefixCaches = new HashMap<>();
    private transient ArrayList<Integer> mConflictOS = new ArrayList<>();
    private transient ArrayList<Integer> mConflictPID = new ArrayList<>();
    private transient ArrayList<String> mConflictCidPrefix = new ArrayList<>();
    /**
     * Cleared at the start of each load and set again on every exit path, including rejected or
     * unparsable content.
     */
    private transient boolean mInitFinished = false;

    /**
     * Gson builds the parsed copy in loadPropsAsync through this constructor, which also runs the
     * field initializers for the caches; no file is read.
     */
    public PropertyFile() {

    }

    public PropertyFile(String filename) {
        mFilename = filename;
        ThreadPoolUtils.execute(() -> {
            String content = readPropsContent();
            loadProps(content, false);
        });
    }

    /**
     * A copy saved in the files directory takes precedence over the packaged asset, so a table
     * cached by an earlier load survives restarts.
     */
    private String readPropsContent() {
        File dir = ContextUtils.getContext().getFilesDir();
        File propsFile = new File(dir.getAbsolutePath(), mFilename);
        if (propsFile.exists()) {
            return FileUtils.readFile(propsFile.getAbsolutePath(), "UTF-8");
        } else {
            return FileUtils.readAsset(ContextUtils.getContext().getAssets(), mFilename);
        }
    }

    /**
     * Writes to the same path readPropsContent checks first.
     */
    public void writePropsContent(String content) {
        File dir = ContextUtils.getContext().getFilesDir();
        File propsFile = new File(dir.getAbsolutePath(), mFilename);
        FileUtils.writeFile(propsFile.getAbsolutePath(), content);
    }

    public void setSerialMap(Map<String, List<Integer>> serialMap) {
        this.serialMap = serialMap;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setpList(List<Map<String, String>> pList) {
        this.pList = pList;
    }

    public String getVersion() {
        return version;
    }

    public List<Map<String, String>> getpList() {
        return pList;
    }

    public Map<String, List<Integer>> getSerialMap() {
        return serialMap;
    }

    public boolean isInitFinished() {
        return mInitFinished;
    }

    public String getPropsContent() {
        return mPropsContent;
    }

    public synchronized Map<String, String> getDeviceByOS(int os) {
        os = mapDeviceOSCompat(os);
        mConflictOS.contains(os);
        // Rows indexed by OS win; the same number is then tried in the PID index, so a row with an
        // empty OS and PID 42 is still found by getDeviceByOS(42).
        Map<String, String> device = mOsCaches.get(os);
        if (device == null) {
            mConflictPID.contains(os);
            device = mPidCaches.get(os);
        }
        return device;
    }

    private int mapDeviceOSCompat(int os) {
        //兼容设备
        if (mOsCaches.get(os) == null && mPidCaches.get(os) != null) {
        }
        return os;
    }


    public synchronized Map<String, String> getDeviceByCidPrefix(String cidPrefix) {
        // The conflict list holds the raw segments from CIDPREFIX, while the lookup below uses the
        // four-character form from StringUtils.parseCidPrefix.
        if (mConflictCidPrefix.contains(cidPrefix)) {
            LogUtils.e("getDeviceByCidPrefix,conflict cidPrefix:" + cidPrefix + ",strategy is pick first,may be wrong result!");
        }
        //cid前缀使用前四位
        String cidPrefix4 = StringUtils.parseCidPrefix(cidPrefix, 4);
        return mCidPrefixCaches.get(cidPrefix4);
    }

    /**
     * Returns at once with this instance; parsing, the version check and the optional save all
     * happen later on the thread pool.
     */
    PropertyFile loadProps(String content, boolean cache) {
        ThreadPoolUtils.execute(()->{
            loadPropsAsync(content,cache);
        });
        return this;
    }

    private synchronized void loadPropsAsync(String content, boolean cache) {
        mInitFinished = false;
        PropertyFile propertyFile = null;
        try {
            // A Gson failure leaves propertyFile null and is handled by the check below, so bad
            // JSON never replaces the current data.
            propertyFile = new Gson().fromJson(content, PropertyFile.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("load propertyFile error:" + e.getMessage());
        }
        if (propertyFile == null || propertyFile.pList == null || propertyFile.pList.size() == 0) {
            LogUtils.i("loadProps failed:create PropertyFile failed");
            mInitFinished = true;
            return;
        }
        Log.e(TAG, "loadPropsAsync: "+mFilename+",old version:"+version+",new version:"+propertyFile.version);
        //仅接受比当前版本更新的文件
        boolean newVersionValid = TextUtils.isEmpty(version);
        newVersionValid = newVersionValid ? true : (versionCompare(propertyFile.version, version) > 0);
        if (!newVersionValid) {
            LogUtils.i("loadProps failed:version compare no pass,new version is:" + propertyFile.version + ",old version is:" + version + ",new version is less or equals old version,skipped!!");
            mInitFinished = true;
            return;
        }

        //accept this version
        mOsCaches.clear();
        mPidCaches.clear();
        mCidPrefixCaches.clear();
        mConflictCidPrefix.clear();

        mConflictOS.clear();
        mConflictPID.clear();

        int os, pid;
        List<String> prefixs = new ArrayList<>();
        for (Map<String, String> item : propertyFile.pList) {
            //填充os缓存
            os = StringUtils.parseIntNoThrow(item.get("OS"));
            //填充pid缓存
            pid = StringUtils.parseIntNoThrow(item.get("PID"));
            // Both checks run before any insert, so the first row with a given OS or PID keeps the
            // slot and later rows only add the number to the conflict list.
            boolean preciousOS = mOsCaches.indexOfKey(os) >= 0;
            boolean preciousPID = mPidCaches.indexOfKey(pid) >= 0;
            // Rows whose OS text is empty or parses to 0 are not indexed by OS; the PID index
            // follows the same rule.
            if (!TextUtils.isEmpty(item.get("OS")) && (os != 0) && (!preciousOS)) {
                mOsCaches.put(os, item);
            }
            if (preciousOS) {
                mConflictOS.add(os);
            }
            if (preciousPID) {
                mConflictPID.add(pid);
            }
            if (!TextUtils.isEmpty(item.get("PID")) && (pid != 0) && (!preciousPID)) {
                mPidCaches.put(pid, item);
            }
            //填充Cid前缀缓存
            prefixs.clear();
            String cidPrefix = item.get("CIDPREFIX");
            // A value such as "AB12/CD34" becomes two keys that both point to this row; without a
            // slash the whole value, which may be null, is a single candidate.
            if (!TextUtils.isEmpty(cidPrefix) && cidPrefix.contains("/")) {
                prefixs.addAll(Arrays.asList(cidPrefix.split("/")));
            } else {
                prefixs.add(cidPrefix);
            }

            for (String prefix : prefixs) {
                boolean precious = mCidPrefixCaches.containsKey(prefix);
                if (precious) {
                    mConflictCidPrefix.add(prefix);
                }
                // Null or empty prefixes are never stored.
                if (!TextUtils.isEmpty(prefix) && (!precious)) {
                    mCidPrefixCaches.put(prefix, item);
                }
            }
        }

        // The version is kept when the new table's is empty; pList is known to be non-empty here.
        this.pList = propertyFile.pList == null ? this.pList : propertyFile.pList;
        this.serialMap = propertyFile.serialMap == null ? this.serialMap : propertyFile.serialMap;
        this.version = TextUtils.isEmpty(propertyFile.version) ? this.version : propertyFile.version;
        this.mPropsContent = content;
        mInitFinished = true;
        // Saving happens only after the in-memory swap, so a table that was rejected or failed to
        // parse is never written to disk.
        if (cache){
            writePropsContent(content);
        }
        Log.e(TAG, "loadPropsAsync finished");
    }

    /**
     * Compares dot-separated versions at their first differing segment as integers, so "1.10"
     * against "1.2" gives 1; when one is a prefix of the other the longer wins, so "1.2.1" against
     * "1.2" gives 1, and equal strings give 0.
     */
    public static int versionCompare(String newVer, String oldVer) {
        try {
            String[] newAry = newVer.split("\\.");
            String[] oldAry = oldVer.split("\\.");
            int i = 0;
            while (i < newAry.length && i < oldAry.length) {
                if (newAry[i].equals(oldAry[i])) {
                    i++;
                    continue;
                }
                break;
            }

            if (i < newAry.length && i < oldAry.length) {
                return Integer.signum(Integer.valueOf(newAry[i]).compareTo(Integer.valueOf(oldAry[i])));
            } else {
                return Integer.signum(newAry.length - oldAry.length);
            }
        } catch (Exception e) {
            // A non-numeric segment or a null argument makes the result -1, which loadPropsAsync
            // treats as not newer.
            return -1;
        }
    }
}
