/*
 * Reports whether the device has a connected active network, through NetUtils.
 */
package com.telmelor.jwx.android_supply.utils;

import android.content.Context;

public class ExampleUtil {

    public static boolean isConnected(Context context) {
        return NetUtils.isNetworkConnected(context);
    }
}
