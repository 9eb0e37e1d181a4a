/*
 * Builds a horizontal bar of tab buttons from parallel lists and keeps one of them selected.
 * initTopIconButtons replaces any earlier buttons. Each click handler captures its own index, may
 * play a shrink animation, marks that button selected and then tells the listener. Calling
 * setSelectedIndex directly changes the highlight without notifying the listener.
 */
package com.telmelor.jwx.android_supply.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of IconButtonViews of equal width, one selected at a time. A tap selects the button and
 * reports its index to the TabViewPagerSelectListener.
 */
public class IconButtonGroupView extends LinearLayout {

    /**
     * The buttons in display order; a button's position in this list is the index passed to the
     * listener.
     */
    private final List<SelectedView> buttons = new ArrayList<>();
    private TabViewPagerSelectListener selectListener;
    /**
     * False until setClickAniOpen(true) is called.
     */
    private boolean clickAniOpen;

    public IconButtonGroupView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public IconButtonGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * icons holds two drawables per label, normal then selected.
     */
    public void initTopIconButtons(List<Drawable> icons, List<String> labels, int textColor,
                                   int selectedTextColor, int textSize, int iconPadding, int iconPosition) {
        // Clears the old views and the list, so indexes start again at 0.
        removeAllViews();
        buttons.clear();
        for (int i = 0; i < labels.size(); i++) {
            final int index = i;
            // Icons 2i and 2i+1 belong to label i, so icons must hold at least twice as many
            // entries as labels.
            IconButtonView button = new IconButtonView(getContext(), icons.get(2 * i), icons.get(2 * i + 1),
                    labels.get(i), textColor, selectedTextColor, textSize, iconPadding, iconPosition);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickAniOpen) {
                        // Scales to 85% around the view's centre, for 100 ms with one reverse
                        // repeat, so about 200 ms down and back.
                        ScaleAnimation animation = new ScaleAnimation(1f, 0.85f, 1f, 0.85f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(100);
                        animation.setRepeatCount(1);
                        animation.setRepeatMode(Animation.REVERSE);
                        v.startAnimation(animation);
                    }
                    // The selection changes before the listener runs, so the listener sees the new
                    // state.
                    setSelectedIndex(index);
                    if (selectListener != null) {
                        selectListener.onSelected(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally among all buttons.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            buttons.add(button);
        }
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < buttons.size(); i++) {
            // An index outside 0..size-1 leaves every button deselected.
            buttons.get(i).setSelected(i == index);
        }
    }

    public void setTabViewPagerSelectListener(TabViewPagerSelectListener listener) {
        selectListener = listener;
    }

    /**
     * With true, a tapped button shrinks briefly.
     */
    public void setClickAniOpen(boolean open) {
        clickAniOpen = open;
    }
}
