/*
 * Contract for an item that exposes its view and accepts a selected state.
 */
package com.telmelor.jwx.android_supply.widget;

import android.view.View;

public interface SelectedView {
    public View getView();
    public void setSelected(boolean selected);
}
