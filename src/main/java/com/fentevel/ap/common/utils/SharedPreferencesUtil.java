/*
 * Reads and writes string and boolean values in one private preferences file named by NAME. The
 * file is opened through the FentevelApp instance on every call, so these methods work only after
 * FentevelApp.onCreate has set that instance.
 */
package com.fentevel.ap.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentevel.ap.modules.FentevelApp;

/**
 * The app's saved settings (token, account, gateway credentials, urls). A missing key reads as "".
 */
public class SharedPreferencesUtil {

    private static final String NAME = "fentevel_ap";

    private static SharedPreferences getPreferences() {
        return FentevelApp.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void keepShared(String key, String value) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so a
        // queryValue straight after already sees it.
        getPreferences().edit().putString(key, value).apply();
    }

    public static void keepShared(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static String queryValue(String key) {
        String value = getPreferences().getString(key, "");
        // The null check means callers always get a String back, never null.
        return value == null ? "" : value;
    }

    public static boolean queryBooleanValue(String key) {
        // A missing key reads as false.
        return getPreferences().getBoolean(key, false);
    }

    public static void deleteValue(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
