/*
 * Keeps the screen size and the top and bottom bar heights in preferences through
 * PreferencesUtil's shared instance, and reads the system status bar height from platform
 * resources. Each getter uses the same key as its setter and falls back to a default when nothing
 * is stored: height 800, width 400, bottom 100 and top 100.
 */
package com.telmelor.jwx.android_supply.utils;

import android.content.Context;

/**
 * 本地session管理
 */
public class SystemSession {

    public static int getScreenHeight() {
        return PreferencesUtil.getInstance().getIntValue("screen_height", 800);
    }

    public static void setScreenHeight(int screenHeight) {
        PreferencesUtil.getInstance().setIntValueAndCommit("screen_height", screenHeight);
    }

    public static int getScreenWidth() {
        return PreferencesUtil.getInstance().getIntValue("screen_width", 400);
    }

    public static void setScreenWidth(int screenWidth) {
        PreferencesUtil.getInstance().setIntValueAndCommit("screen_width", screenWidth);
    }

    public static int getBottomHeight() {
        return PreferencesUtil.getInstance().getIntValue("bottom_height", 100);
    }

    public static void setBottomHeight(int bottomHeight) {
        PreferencesUtil.getInstance().setIntValueAndCommit("bottom_height", bottomHeight);
    }

    public static int getTopHeight() {
        return PreferencesUtil.getInstance().getIntValue("top_height", 100);
    }

    public static void setTopHeight(int topHeight) {
        PreferencesUtil.getInstance().setIntValueAndCommit("top_height", topHeight);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimen status_bar_height by name. getIdentifier returns 0 when no
        // such resource exists, and in that case the method returns 0 instead of throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
