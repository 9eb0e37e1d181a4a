/*
 * Callback contract that passes a selected position as an int index.
 */
package com.telmelor.jwx.android_supply.widget;

public interface TabViewPagerSelectListener {
    void onSelected(int position);
}
