/*
 * Writes the given message to the Android log at info level under the fixed tag "System".
 */
package com.telmelor.jwx.android_supply.utils;

import android.util.Log;

public class LogUtils {
    public static void setLog(String msg) {
        Log.i("System", msg);
    }
}
