/*
 * A TextView that draws one compound drawable on a chosen side and swaps icon and text colour with
 * its selected state. The constructor stores both looks and then calls setSelected(false) to apply
 * the normal one; each later setSelected rebuilds the drawables.
 */
package com.telmelor.jwx.android_supply.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One tab button: an icon beside or above its label. Selected, it shows the selected icon and
 * text colour.
 */
public class IconButtonView extends TextView implements SelectedView {

    /**
     * These values index the left, top, right and bottom drawable slots, so iconPosition must be
     * one of them.
     */
    public static final int ICON_LEFT = 0;
    public static final int ICON_TOP = 1;
    public static final int ICON_RIGHT = 2;
    public static final int ICON_BOTTOM = 3;

    private final Drawable icon;
    private final Drawable selectedIcon;
    private final int textColor;
    private final int selectedTextColor;
    private final int iconPosition;

    public IconButtonView(Context context, Drawable icon, Drawable selectedIcon, String label,
                          int textColor, int selectedTextColor, int textSize, int iconPadding,
                          int iconPosition) {
        super(context);
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.iconPosition = iconPosition;
        setText(label);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setCompoundDrawablePadding(iconPadding);
        setSelected(false);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The other three slots stay null, so only the chosen side shows an icon; for example,
        // ICON_TOP puts it above the label.
        Drawable[] d = new Drawable[4];
        d[iconPosition] = selected ? selectedIcon : icon;
        // Each drawable is drawn at its own intrinsic size.
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], d[2], d[3]);
        setTextColor(selected ? selectedTextColor : textColor);
    }
}
