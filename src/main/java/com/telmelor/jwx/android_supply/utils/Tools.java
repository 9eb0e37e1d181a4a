/*
 * Tells whether a runtime permission is granted to the app by comparing ContextCompat's result
 * with PERMISSION_GRANTED.
 */
package com.telmelor.jwx.android_supply.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class Tools {

    public static boolean selfPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
