package com.telmelor.jwx.android_supply.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts with the application context. A call from a worker thread is posted to the
 * main thread.
 */
public class ToastUtil {

    private final Context context;

    private ToastUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ToastUtil getInstance(Context context) {
        return new ToastUtil(context);
    }

    public void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
