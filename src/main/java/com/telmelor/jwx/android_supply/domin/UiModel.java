/*
 * Declares a single method through which an implementing model reports an int type used for UI
 * display.
 */
package com.telmelor.jwx.android_supply.domin;

public interface UiModel {

    public int getUiType();
}
