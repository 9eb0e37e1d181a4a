/*
 * Static helpers for views, units and phone actions: inflating a layout, converting dp to pixels,
 * querying the SMS inbox and placing a call. inflaterView stores the inflater and the inflated
 * view in public static fields, so each call overwrites whatever an earlier call left there.
 * takePhone checks the CALL_PHONE permission first and sends the user to the app's settings screen
 * when it is not granted.
 */
package com.telmelor.jwx.android_supply.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.telmelor.jwx.android_supply.App;

public class Tool {

    public static LayoutInflater inflater;
    public static View inflaterView;
    /**
     * inflater视图
     *
     * @param cxt
     * @param id  视图layout 的id
     * @return
     */
    public static View inflaterView(Context cxt, int id) {
        // Inflates with the App instance, not cxt, which is ignored. The null parent means the
        // root view's layout_ attributes from XML are not applied.
        inflater = LayoutInflater.from(App.getInstance());
        inflaterView = inflater.inflate(id, null);
        return inflaterView;
    }
    public static int dpToPx(float dp, Resources resources) {
        // applyDimension scales by display density, and the cast truncates the result. For
        // example, 10 dp at density 1.5 gives 15.0, which becomes 15, and 3 dp at 1.5 gives 4.5,
        // which becomes 4.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }

    /**
     * 获取读取短信权限
     */
    public static void getReadSmsPermissions(Activity act) {

        String[] projection = new String[]{"_id", "address", "person", "body", "date", "type",};
        // Queries the SMS inbox newest first and steps to the first row without reading any
        // column. managedQuery ties the cursor to the activity.
        Cursor testCursor = act.managedQuery(Uri.parse("content://sms/inbox"), projection, null, null, "date desc");
        if (testCursor != null) {
            testCursor.moveToNext();
            // Below API 14 the cursor is closed here. From API 14 on it is left open, under the
            // activity's managed-cursor handling.
            if(Build.VERSION.SDK_INT<14)
            {
                testCursor.close();
            }
        }
    }

    /**
     * 打电话
     */
    public static void takePhone(final Context cxt, final String phone) {
        if (ActivityCompat.checkSelfPermission(cxt, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.getInstance(App.getInstance()).showToast("请先开启拨打电话权限");
            Intent intent = Util.getAppDetailSettingIntent(cxt);
            cxt.startActivity(intent);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + phone));
                // The new-task flag lets a context that is not an Activity start the call screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cxt.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.getInstance(App.getInstance()).showToast("拨打电话权限已被禁用，请到拨打电话界面输入号码进行拨打");
                e.printStackTrace();
            }
        }
    }
}
