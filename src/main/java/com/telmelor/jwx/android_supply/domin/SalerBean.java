package com.telmelor.jwx.android_supply.domin;

/**
 * A staff row of /purchase2/warehouseUserRecord; cashierType 1 is a warehouse supervisor.
 */
public class SalerBean {
    private int id;
    private String name;
    private String headImageUrl;
    private int cashierType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public int getCashierType() {
        return cashierType;
    }
}
