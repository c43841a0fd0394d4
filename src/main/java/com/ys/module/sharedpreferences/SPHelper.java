/*
 * Stores primitives and Gson JSON text in one SharedPreferences file through a process-wide
 * singleton. init must run before getInstance, which returns the static field as it is. Each write
 * gets an editor from getSP, lets putVal pick a typed setter or JSON, then commits synchronously.
 * Reads go through get, which picks the getter from the type of the default value. The
 * SharedPreferences handle is cached in a static field on first use, so every key lives in the
 * file named by SP_NAME.
 */
package com.ys.module.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ys.module.bean.util.ParameterizedTypeImpl;
import com.ys.module.log.LogUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用于数据的SharedPreferences读写
 */
public class SPHelper {
    /**
     * Name of the preferences file opened in getSP; changing it points every key at a different
     * file and leaves earlier values unread.
     */
    private static final String SP_NAME = "SP_NAME";
    public static final String SP_USER_INFO = "SP_USER_INFO";

    private static SPHelper spHelper;
    /**
     * Shared by every caller and opened lazily from mContext in getSP, so the first context handed
     * to init decides which file is used.
     */
    private static SharedPreferences sSharedPreferences;
    Context mContext;

    /**
     * 首次使用请调用init()
     *
     * @param context
     */
    public static void init(Context context) {
        // Only the first call creates the instance; later calls, even with another context, change
        // nothing.
        if (spHelper == null) {
            synchronized (SPHelper.class) {
                if (spHelper == null) {
                    spHelper = new SPHelper(context);
                }
            }
        }
    }

    public static SPHelper getInstance() {
        return spHelper;
    }

    private SPHelper(Context context) {
        mContext = context;
    }

    /**
     * 写入一个对象
     *
     * @param key
     * @param obj
     * @return 是否成功
     */
    public boolean putBean(String key, Object obj) {
        SharedPreferences.Editor editor = getSP().edit();
        // If Gson throws, the empty string is stored, which getBean later reads back as null.
        String gson = "";
        try {
            gson = new Gson().toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(key, gson);
        return editor.commit();
    }

    /**
     * 获取一个对象
     *
     * @param key
     * @return 返回key对应对象， 如果无则返回null
     */
    public <T> T getBean(String key, Class<T> cls) {
        String s = getSP().getString(key, "");
        // Empty covers both a key never written (the "" default) and a failed serialization in
        // putBean.
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            try {
                return new Gson().fromJson(s, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 写入一个list
     *
     * @param key
     * @param list
     * @return 是否成功
     */
    public boolean putList(String key, List list) {
        SharedPreferences.Editor editor = getSP().edit();
        String gson = new Gson().toJson(list);
        // The JSON is a String, so putVal takes its String branch and stores it with putString.
        putVal(key, gson, editor);
        return editor.commit();
    }

    /**
     * 获取一个list
     *
     * @param key
     * @return 返回key对应对象， 如果无则返回null
     */
    public <T> List<T> getList(String key, Class cls) {
        // A String default makes get call getString, so a key that was never written comes back as
        // "" here.
        String gson = get(key, "");
        LogUtils.e("gson:" + gson);
        if (gson == null) {
            return null;
        } else {
            // Builds the type List of cls so Gson turns each element into cls instead of a generic
            // map.
            Type parameterizedType = new ParameterizedTypeImpl(List.class, new Class[]{cls});
            return new Gson().fromJson(gson, parameterizedType);
        }
    }

    /**
     * 获取一个map
     *
     * @param key
     * @return 返回key对应对象， 如果无则返回null
     */
    public Map getMap(String key, Type type) {
        String gson = get(key, "");
        if (gson == null) {
            return null;
        } else {
            return new Gson().fromJson(gson, type);
        }
    }

    /**
     * 写入一个set
     *
     * @param key
     * @param set
     * @return 是否成功
     */
    public boolean putSet(String key, Set set) {
        SharedPreferences.Editor editor = getSP().edit();
        String s = new Gson().toJson(set);
        // The set is passed as JSON text, so it is stored by putString rather than putStringSet,
        // the form getSet expects to parse.
        putVal(key, s, editor);
        return editor.commit();
    }

    /**
     * 获取一个set
     *
     * @param key
     * @return 返回key对应对象， 如果无则返回null
     */
    public <T> Set<T> getSet(String key, Class cls) {
        String gson = get(key, "");
        LogUtils.e("gson:" + gson);
        if (gson == null) {
            return null;
        } else {
            // Same element typing as getList, with Set as the raw type.
            Type parameterizedType = new ParameterizedTypeImpl(Set.class, new Class[]{cls});
            return new Gson().fromJson(gson, parameterizedType);
        }
    }

    /**
     * 支持value 为 String int boolean float long set map 及其对应的container
     *
     * @param key
     * @param value
     * @return 写入是否成功
     */
    public boolean commit(String key, Object value) {
        SharedPreferences.Editor editor = getSP().edit();
        putVal(key, value, editor);
        return editor.commit();
    }

    private void putVal(String key, Object value, SharedPreferences.Editor editor) {
        // The order of checks decides the stored form: commit("n", 5) stores an int with putInt,
        // while a bean or Map becomes JSON text. Only values stored by the typed setters can be
        // read back with get using a matching default.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            // The cast assumes every element is a String; elements are not converted.
            editor.putStringSet(key, (Set<String>) value);
        } else if (value instanceof Map) {
            Map map = (Map) value;
            String json = "";
            try {
                json = new Gson().toJson(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.putString(key, json);
        } else {
            String gson = "";
            try {
                gson = new Gson().toJson(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.putString(key, gson);
        }
    }

    /**
     * 支持value 为 String int boolean float long
     *
     * @param key
     * @param value
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = getSP().edit();
        putVal(key, value, editor);
        // The commit result is dropped; use commit(key, value) when success matters.
        editor.commit();
    }

    /**
     * 读取一个值
     *
     * @param key
     * @param defaultV
     * @return key对应的值，类型不支持时返回null
     */
    public <T> T get(String key, T defaultV) {
        T ret;
        // The default's runtime type chooses the getter, so get("n", 0) reads with getInt. A null
        // default, or any other type, falls to the else branch and yields null.
        if (defaultV instanceof String) {
            ret = (T) getSP().getString(key, (String) defaultV);
        } else if (defaultV instanceof Integer) {
            ret = (T) Integer.valueOf(getSP().getInt(key, (Integer) defaultV));
        } else if (defaultV instanceof Boolean) {
            ret = (T) Boolean.valueOf(getSP().getBoolean(key, (Boolean) defaultV));
        } else if (defaultV instanceof Float) {
            ret = (T) Float.valueOf(getSP().getFloat(key, (Float) defaultV));
        } else if (defaultV instanceof Long) {
            ret = (T) Long.valueOf(getSP().getLong(key, (Long) defaultV));
        } else {
            ret = null;
        }

        return ret;
    }


    public void remove(String key) {
        // Same removal as remove2knowEnd, but the commit result is discarded.
        getSP().edit().remove(key).commit();
    }

    /**
     * 判断是否有key值
     *
     * @param key
     * @return
     */
    public boolean hasKey(String key) {
        return getSP().contains(key);
    }

    /**
     * 删除一个key，获知结果
     *
     * @param key
     * @return 刪除是否成功
     */
    public boolean remove2knowEnd(String key) {
        return getSP().edit().remove(key).commit();
    }

    public void clear() {
        // Removes every key in the file, including values written by putBean, putList and putSet.
        getSP().edit().clear().commit();
    }


    private SharedPreferences getSP() {
        if (sSharedPreferences == null) {
            // MODE_PRIVATE keeps the file private to the app; mContext is set only by the
            // constructor, so init must come first.
            sSharedPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sSharedPreferences;
    }
}
