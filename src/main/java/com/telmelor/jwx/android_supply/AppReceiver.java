/*
 * Forwards an order id and order type to WarehouseMainFragment.LoadData, so code outside that
 * fragment can start the same order load.
 */
package com.telmelor.jwx.android_supply;

import android.content.Context;

import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;

/**
 * 订单打印：取订单（/outWarehouse/printNewOrder）并用内置打印机打出小票，与主界面的 LoadData 是同一件事
 */
public class AppReceiver {

    public void LoadData(Context mContext, String orderId, String orderType) {
        WarehouseMainFragment.LoadData(mContext, orderId, orderType);
    }
}
