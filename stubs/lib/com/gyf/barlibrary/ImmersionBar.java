// Stand-in for ImmersionBar (com.gyf.barlibrary): sets the status bar colour or transparency, its font shade,
// fitsSystemWindows on the content view's child and the soft input mode through the Window APIs, and reports the
// keyboard to an OnKeyboardListener from a global layout listener.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private int statusBarColorRes;
    private boolean transparent;
    private boolean fits;
    private boolean fitsSet;
    private boolean darkFont;
    private boolean keyboardEnable;
    private int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    private OnKeyboardListener keyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** @param colorRes a colour resource id */
    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColorRes = colorRes;
        transparent = false;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        transparent = true;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        fitsSet = true;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar keyboardMode(int softInputMode) {
        keyboardMode = softInputMode;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Status bar colours and its light/dark font exist from API 23 on.
        if (Build.VERSION.SDK_INT >= 23) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int ui = decor.getSystemUiVisibility();
            if (transparent) {
                window.setStatusBarColor(Color.TRANSPARENT);
                ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else if (statusBarColorRes != 0) {
                window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
            }
            if (darkFont) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
        }

        if (fitsSet) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            View child = content == null ? null : content.getChildAt(0);
            if (child != null) {
                child.setFitsSystemWindows(fits);
                ViewCompat.requestApplyInsets(child);
            }
        }

        if (keyboardEnable) {
            window.setSoftInputMode(keyboardMode);
            if (keyboardListener != null && layoutListener == null) {
                listenKeyboard(decor);
            }
        }
    }

    private void listenKeyboard(final View decor) {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int rootHeight = decor.getRootView().getHeight();
                int height = Math.max(0, rootHeight - visible.bottom);
                // Below a fifth of the window the difference is the navigation bar, not a keyboard.
                boolean popup = height > rootHeight / 5;
                int keyboardHeight = popup ? height : 0;
                if (keyboardHeight != lastHeight) {
                    lastHeight = keyboardHeight;
                    keyboardListener.onKeyboardChange(popup, keyboardHeight);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void destroy() {
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }
}
