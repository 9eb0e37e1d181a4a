/*
 * Holds one goods line of a warehouse order detail: ids, names, barcodes, warehouse area, price,
 * the required, succeeded and submitted quantities, and an inbound state. Every field, including
 * price and all quantities, is stored as a String, so a caller must parse it before doing
 * arithmetic or numeric comparison. Getters and setters only store and return the reference, with
 * no validation or trimming. toString prints every field in quotes in declaration order.
 */
package com.telmelor.jwx.android_supply.domin;

/**
 * 功能：关于订单详情的Bean
 *
 */
public class OutWarehouseOrderDetail {
    /**
     * Unset fields stay null, so a caller reading any of them must allow for null.
     */
    private String id; // 商品详情id
    private String warehouse_child_name; // 仓库分区域的名字
    private String goods_name; // 商品的名字
    private String goods_barcode; // 商品的条形码
    private String pos_id; // 商品二级id
    private String price; // 商品价格
    private String warehouse_child_id; // 仓库区域的归属id
    private String goods_jfcode; // 商品的条码
    /**
     * Quantities are text, so "10" and "10" are equal as strings while "10" and "10.0" are not,
     * and Integer.parseInt throws on null, empty or decimal text.
     */
    private String sum; // 所需数量
    private String order_id; // 入库单号
    private String pos_fsum; // 入库成功量
    private String fsum; // 供应商所提交的数量
    private String item_id; // 获取流水号ID
    private String goods_id; // 获取商品所对应的id
    /**
     * Kept as raw text. Any test on it is a string comparison, so "1" and " 1" differ.
     */
    private String goods_state; // 商品的入库的状态

    /**
     * A null field prints as 'null', e.g. pos_fsum='null' when no amount was set.
     */
    @Override
    public String toString() {
        return "OutWarehouseOrderDetail{" +
                "id='" + id + '\'' +
                ", warehouse_child_name='" + warehouse_child_name + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_barcode='" + goods_barcode + '\'' +
                ", pos_id='" + pos_id + '\'' +
                ", price='" + price + '\'' +
                ", warehouse_child_id='" + warehouse_child_id + '\'' +
                ", goods_jfcode='" + goods_jfcode + '\'' +
                ", sum='" + sum + '\'' +
                ", order_id='" + order_id + '\'' +
                ", pos_fsum='" + pos_fsum + '\'' +
                ", fsum='" + fsum + '\'' +
                ", item_id='" + item_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_state='" + goods_state + '\'' +
                '}';
    }

    /**
     * Like every accessor here, it returns or stores the value unchanged.
     */
    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWarehouse_child_name() {
        return warehouse_child_name;
    }

    public void setWarehouse_child_name(String warehouse_child_name) {
        this.warehouse_child_name = warehouse_child_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_barcode() {
        return goods_barcode;
    }

    public void setGoods_barcode(String goods_barcode) {
        this.goods_barcode = goods_barcode;
    }

    public String getPos_id() {
        return pos_id;
    }

    public void setPos_id(String pos_id) {
        this.pos_id = pos_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getWarehouse_child_id() {
        return warehouse_child_id;
    }

    public void setWarehouse_child_id(String warehouse_child_id) {
        this.warehouse_child_id = warehouse_child_id;
    }

    public String getGoods_jfcode() {
        return goods_jfcode;
    }

    public void setGoods_jfcode(String goods_jfcode) {
        this.goods_jfcode = goods_jfcode;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getFsum() {
        return fsum;
    }

    public void setFsum(String fsum) {
        this.fsum = fsum;
    }

    public String getPos_fsum() {
        return pos_fsum;
    }

    public void setPos_fsum(String pos_fsum) {
        this.pos_fsum = pos_fsum;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(String goods_state) {
        this.goods_state = goods_state;
    }
}
