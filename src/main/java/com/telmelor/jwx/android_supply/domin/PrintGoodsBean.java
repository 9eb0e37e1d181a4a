/*
 * Holds one goods line of a printed order. Name, sub-warehouse, code, price and quantity are text,
 * and the total cost is a double.
 */
package com.telmelor.jwx.android_supply.domin;

/**
 * A goods line of /outWarehouse/printNewOrder.
 */
public class PrintGoodsBean {
    private String name;
    private String warehouseChildName;
    private String jfcode;
    private String price;
    private String sum;
    /**
     * The only numeric field; it stays 0.0 when nothing sets it.
     */
    private double totalCost;

    public String getName() {
        return name;
    }

    public String getWarehouseChildName() {
        return warehouseChildName;
    }

    public String getJfcode() {
        return jfcode;
    }

    public String getPrice() {
        return price;
    }

    public String getSum() {
        return sum;
    }

    public double getTotalCost() {
        return totalCost;
    }
}
