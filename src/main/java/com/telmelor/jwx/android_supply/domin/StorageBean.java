package com.telmelor.jwx.android_supply.domin;

/**
 * A goods row of /purchase1/showSomeGoods as the stock-in screen reads it.
 */
public class StorageBean {
    private String id;
    private String jfcode;
    private String name;
    private String type_name;

    public String getId() {
        return id;
    }

    public String getJfcode() {
        return jfcode;
    }

    public String getName() {
        return name;
    }

    public String getType_name() {
        return type_name;
    }
}
