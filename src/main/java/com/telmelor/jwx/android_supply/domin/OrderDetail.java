package com.telmelor.jwx.android_supply.domin;

/**
 * A goods line of a StoreOrder. Nothing reads its fields.
 */
public class OrderDetail {
}
