/*
 * Holds one line of a warehouse order as a mutable record, with a getter and setter that store and
 * return each field unchanged, and a toString that prints all fields. The two sums and orderState
 * are ints, so they read 0 until set, while goodsState is a string and reads null, so the two
 * kinds of state cannot be compared without conversion.
 */
package com.telmelor.jwx.android_supply.domin;

public class WarehouseOrderDetail {
    private String id;
    private String goodsId;
    private String goodsState;
    private String jfcode;
    private int fSum;
    private int rSum;
    private String goodsName;
    private int orderState;
    private String secondId;

    @Override
    public String toString() {
        // Ints print bare and strings inside single quotes, so a null goodsName shows as
        // goodsName='null'.
        return "WarehouseOrderDetail{" +
                "id='" + id + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsState='" + goodsState + '\'' +
                ", jfcode='" + jfcode + '\'' +
                ", fSum=" + fSum +
                ", rSum=" + rSum +
                ", goodsName='" + goodsName + '\'' +
                ", orderState=" + orderState +
                ", secondId='" + secondId + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsState() {
        return goodsState;
    }

    public void setGoodsState(String goodsState) {
        this.goodsState = goodsState;
    }

    public String getJfcode() {
        return jfcode;
    }

    public void setJfcode(String jfcode) {
        this.jfcode = jfcode;
    }

    /**
     * The accessor names keep the field's lowercase second letter, so getfSum and setfSum are the
     * names to match, not getFSum.
     */
    public int getfSum() {
        return fSum;
    }

    public void setfSum(int fSum) {
        this.fSum = fSum;
    }

    public int getrSum() {
        return rSum;
    }

    public void setrSum(int rSum) {
        this.rSum = rSum;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getSecondId() {
        return secondId;
    }

    public void setSecondId(String secondId) {
        this.secondId = secondId;
    }
}
