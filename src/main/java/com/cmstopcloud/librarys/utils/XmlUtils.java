/*
 * Reads integer app settings from the private SharedPreferences file "app_settings".
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置，保存在 SharedPreferences 中
 */
public class XmlUtils {
    public static final String PREFS_NAME = "app_settings";
    private final SharedPreferences preferences;

    /**
     * Each `getInstance` call opens the preferences through the given context. The instance keeps
     * no other state.
     */
    private XmlUtils(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static XmlUtils getInstance(Context context) {
        return new XmlUtils(context);
    }

    public int getKeyIntValue(String key, int defaultValue) {
        // Returns `defaultValue` when the key is absent. A key stored as another type makes
        // `getInt` throw ClassCastException.
        return preferences.getInt(key, defaultValue);
    }
}
