package com.prinono.conring.entity;

import android.text.TextUtils;

/**
 * One row of the area list: ISO country code, its shown name and the index letter it sorts under.
 */
public class AreaSettingItem {
    public String key;
    public String text;
    public String hanTag;

    public AreaSettingItem(String key, String text, String hanTag) {
        this.key = key;
        this.text = text;
        this.hanTag = hanTag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AreaSettingItem)) return false;
        return TextUtils.equals(key, ((AreaSettingItem) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return "AreaSettingItem{key='" + key + "', text='" + text + "', hanTag='" + hanTag + "'}";
    }
}
