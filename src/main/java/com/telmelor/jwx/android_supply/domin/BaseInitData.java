/*
 * Contract for types that fill themselves from an untyped data object passed to initData.
 */
package com.telmelor.jwx.android_supply.domin;

public interface BaseInitData {

   void initData(Object object);

}
