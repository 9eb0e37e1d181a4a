/*
 * Registers a global layout listener on an Activity's decor view and compares the visible window
 * height from one layout to the next. The first layout only records the height. After that, a drop
 * of more than 200 px is reported as keyBoardShow with the difference, and a rise of more than 200
 * px as keyBoardHide. Smaller changes leave the stored height as it is, so every later layout is
 * still compared with the last reported height.
 */
package com.telmelor.jwx.android_supply.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing, seen as the window's visible frame shrinking or
 * growing by more than 200 pixels.
 */
public class SoftKeyBoardListener {

    private final View rootView;
    private int visibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                // Zero means no layout has been seen yet. For example, 1920 is stored first; a
                // later 1100 reports a show of 820 and stores 1100.
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                if (visibleHeight - height > 200) {
                    if (listener != null) {
                        listener.keyBoardShow(visibleHeight - height);
                    }
                    visibleHeight = height;
                } else if (height - visibleHeight > 200) {
                    if (listener != null) {
                        listener.keyBoardHide(height - visibleHeight);
                    }
                    visibleHeight = height;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The new instance is reachable only through the layout listener it registered. The
        // listener field is set right after construction, and the null checks cover a layout that
        // comes before that.
        new SoftKeyBoardListener(activity).listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
