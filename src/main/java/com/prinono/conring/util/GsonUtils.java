package com.prinono.conring.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of strings kept as JSON text (e.g. the fragments of a download item).
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Never null; a fresh list that the caller may change.
     */
    public static List<String> getList(String json) {
        List<String> list = null;
        try {
            list = GSON.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception ignored) {
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static String getListString(List<String> list) {
        return GSON.toJson(list == null ? new ArrayList<String>() : list);
    }
}
