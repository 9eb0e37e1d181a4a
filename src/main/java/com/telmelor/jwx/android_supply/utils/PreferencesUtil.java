/*
 * Reads and writes single values in the private "preferences" file through one shared instance,
 * which looks up the SharedPreferences from App on every call.
 */
package com.telmelor.jwx.android_supply.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmelor.jwx.android_supply.App;

/**
 * App-wide preferences (user id, names, screen sizes) in one preferences file of the application.
 */
public class PreferencesUtil {

    private static final String NAME = "preferences";
    private static final PreferencesUtil INSTANCE = new PreferencesUtil();

    public static PreferencesUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        // The constructor never touches App, so the instance can exist before App is ready; only
        // these calls need it.
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public int getIntValue(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public String getStringValue(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setIntValueAndCommit(String key, int value) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        sp().edit().putInt(key, value).commit();
    }

    public void setStringValueAndCommit(String key, String value) {
        sp().edit().putString(key, value).commit();
    }
}
