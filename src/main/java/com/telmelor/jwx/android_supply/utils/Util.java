package com.telmelor.jwx.android_supply.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class Util {

    /** Opens the photo picker; the chosen path comes back to request 110 in the "select_result" extra. */
    public static void showSelectPhoto(Activity activity) {
        activity.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class), 110);
    }

    /** The system settings page of this app. */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
