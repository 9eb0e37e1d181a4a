/*
 * Holds one inbound shipment row, exposing the shipment id, order type, and supplier and buyer
 * details through getters only.
 */
package com.telmelor.jwx.android_supply.domin;

/**
 * An inbound shipment row of /purchase1/showShipments.
 */
public class OrderBean {
    private String shipmentId;
    private String orderType;
    private String supplierName;
    private String buierName;
    private String supplierPhone;

    public String getShipmentId() {
        return shipmentId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getBuierName() {
        return buierName;
    }

    public String getSupplierPhone() {
        return supplierPhone;
    }
}
