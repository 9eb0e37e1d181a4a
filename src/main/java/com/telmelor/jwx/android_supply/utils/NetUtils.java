/*
 * Answers two questions from system services: whether an active network is connected, and whether
 * an installed app can handle a web link.
 */
package com.telmelor.jwx.android_supply.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class NetUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network, info stays null and the result is
        // false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when some installed app can open an http link.
     */
    public static boolean isBrowserExists(Context context) {
        // resolveActivity returns null when no activity matches a VIEW intent for the http scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
