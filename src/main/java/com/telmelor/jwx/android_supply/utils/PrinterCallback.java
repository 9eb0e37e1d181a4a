/*
 * Defines a callback contract: the implementer receives a string result through onReturnString and
 * returns a string through getResult.
 */
package com.telmelor.jwx.android_supply.utils;

public interface PrinterCallback {
    void onReturnString(String result);
    String getResult();
}
