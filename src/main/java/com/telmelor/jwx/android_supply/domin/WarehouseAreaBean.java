/*
 * Describes one warehouse area as a mutable record with string fields, one setter and getter per
 * field, and a toString that prints every field in order. Identity is defined by the admin
 * nickname alone: equals and hashCode both read only that field, so the two agree and hash-based
 * collections treat beans with the same nickname as one entry. Mutating adminNickname after a bean
 * is placed in a HashSet or used as a HashMap key changes its hash and leaves it unreachable
 * there.
 */
package com.telmelor.jwx.android_supply.domin;

public class WarehouseAreaBean {
    private String warehousename;//仓库名
    private String adminNickname;

    /**
     * wareChildID and warechildId differ only in letter case and are two independent fields with
     * separate accessors, so setting one leaves the other unchanged.
     */
    private String wareChildID;


    private String warechildId;
    private String warechildName;
    private String adminMobile;
    private String adminId;
    private String avlSum;
    private String sum;
    private String huojia;
    private String id;

    @Override
    public String toString() {
        // Both child id fields are printed, under their own names, which makes it visible which of
        // them a source filled in.
        return "WarehouseAreaBean{" +
                "warehousename='" + warehousename + '\'' +
                ", adminNickname='" + adminNickname + '\'' +
                ", wareChildID='" + wareChildID + '\'' +
                ", warechildId='" + warechildId + '\'' +
                ", warechildName='" + warechildName + '\'' +
                ", adminMobile='" + adminMobile + '\'' +
                ", adminId='" + adminId + '\'' +
                ", avlSum='" + avlSum + '\'' +
                ", sum='" + sum + '\'' +
                ", huojia='" + huojia + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    public String getAvlSum() {
        return avlSum;
    }

    public void setAvlSum(String avlSum) {
        this.avlSum = avlSum;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getWarechildId() {
        return warechildId;
    }

    public void setWarechildId(String warechildId) {
        this.warechildId = warechildId;
    }

    public String getWarehousename() {
        return warehousename;
    }

    public void setWarehousename(String warehousename) {
        this.warehousename = warehousename;
    }

    public String getAdminNickname() {
        return adminNickname;
    }

    public void setAdminNickname(String adminNickname) {
        this.adminNickname = adminNickname;
    }

    public String getWareChildID() {
        return wareChildID;
    }

    public void setWareChildID(String wareChildID) {
        this.wareChildID = wareChildID;
    }

    public String getWarechildName() {
        return warechildName;
    }

    public void setWarechildName(String warechildName) {
        this.warechildName = warechildName;
    }

    public String getAdminMobile() {
        return adminMobile;
    }

    public void setAdminMobile(String adminMobile) {
        this.adminMobile = adminMobile;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getHuojia() {
        return huojia;
    }

    public void setHuojia(String huojia) {
        this.huojia = huojia;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Equality depends only on adminNickname, and id and every other field are ignored. So
     * List.contains or indexOf will match any bean with the same admin nickname.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a null pointer
        // error. A subclass instance can compare equal to a base instance.
        if (!(o instanceof WarehouseAreaBean))
            return false;
        WarehouseAreaBean item = (WarehouseAreaBean) o;
        // Two beans whose nickname is null are equal to each other. A null nickname is never equal
        // to a non-null one.
        if (adminNickname == null ? item.getAdminNickname() == null : adminNickname.equals(item.getAdminNickname()))
            return true;
        else
            return false;
    }

    /**
     * Follows the same rule as equals: a null nickname hashes to 0, and equal nicknames give equal
     * hashes, as hash-based collections require.
     */
    @Override
    public int hashCode() {
        return adminNickname == null ? 0 : adminNickname.hashCode();
    }
}
