/*
 * Holds one sub-warehouse manager row: the sub-warehouse id plus the manager's id, mobile number
 * and nickname, all as strings.
 */
package com.telmelor.jwx.android_supply.domin;

/**
 * A sub-manager row of /outWarehouse/showSubManagers.
 */
public class WarehouseAreaManagerBean {
    private String wareChildID;
    private String admin_id;
    private String admin_mobile;
    private String admin_nickname;

    public String getWareChildID() {
        return wareChildID;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public String getAdmin_mobile() {
        return admin_mobile;
    }

    public String getAdmin_nickname() {
        return admin_nickname;
    }
}
