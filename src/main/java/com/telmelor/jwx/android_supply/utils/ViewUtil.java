/*
 * Converts dp to pixels, rounding to the nearest pixel: 10 dp at density 1.5 gives 15.
 */
package com.telmelor.jwx.android_supply.utils;

import android.content.Context;

public class ViewUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
