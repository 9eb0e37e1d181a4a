/*
 * Plain stock record: an id, total and available counts, a child-warehouse id and name, a code and
 * a name. Accessors store and return values unchanged, with no check that avlSum stays within sum.
 * toString prints the fields for logging.
 */
package com.telmelor.jwx.android_supply.domin;

public class OutStockBean {
    /**
     * Counts and ids are ints, so each reads 0 when never set and may be negative if a setter is
     * given one.
     */
    private int id;
    private int sum;
    private int avlSum;
    private int wareChildId;
    private String jfcode;
    private String name;
    private String wareChildName;

    public String getWareChildName() {
        return wareChildName;
    }

    public void setWareChildName(String wareChildName) {
        this.wareChildName = wareChildName;
    }

    public int getAvlSum() {
        return avlSum;
    }

    public void setAvlSum(int avlSum) {
        this.avlSum = avlSum;
    }

    public String getJfcode() {
        return jfcode;
    }

    public void setJfcode(String jfcode) {
        this.jfcode = jfcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWareChildId() {
        return wareChildId;
    }

    public void setWareChildId(int wareChildId) {
        this.wareChildId = wareChildId;
    }

    /**
     * Fields print in a different order from their declaration, beginning with wareChildName and
     * ending with wareChildId.
     */
    @Override
    public String toString() {
        return "OutStockBean{" +
                "wareChildName='" + wareChildName + '\'' +
                ", avlSum=" + avlSum +
                ", jfcode='" + jfcode + '\'' +
                ", name='" + name + '\'' +
                ", sum=" + sum +
                ", id=" + id +
                ", wareChildId=" + wareChildId +
                '}';
    }
}
