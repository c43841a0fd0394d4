package com.prinono.conring.util;

import android.text.TextUtils;

import com.prinono.conring.entity.AreaSettingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The service areas (countries) the user can pick, built from the system's country list.
 */
public class AreaListUtils {

    /**
     * Every ISO country, named in the current language, sorted by index letter and then name.
     */
    public static List<AreaSettingItem> getAreaList() {
        List<AreaSettingItem> list = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            String name = getAreaCountryByCode(code);
            list.add(new AreaSettingItem(code, name, getTag(new Locale("", code).getDisplayCountry(Locale.ENGLISH))));
        }
        Collections.sort(list, (a, b) -> {
            int c = a.hanTag.compareTo(b.hanTag);
            return c != 0 ? c : a.text.compareTo(b.text);
        });
        return list;
    }

    /**
     * Shown name of a country code; an unknown code is shown as it is, no code as "".
     */
    public static String getAreaCountryByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String name = new Locale("", code.toUpperCase(Locale.US)).getDisplayCountry();
        return TextUtils.isEmpty(name) ? code : name;
    }

    private static String getTag(String name) {
        char c = TextUtils.isEmpty(name) ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
