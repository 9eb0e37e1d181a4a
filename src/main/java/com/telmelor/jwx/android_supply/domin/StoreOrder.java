/*
 * Holds one order as a mutable record, with a public getter and setter for each field that store
 * and return the value unchanged, without checks or conversion. toString prints every field in
 * declaration order. The delivery fee and total are kept as strings, while the coupon discount and
 * points amount are floats, so any sum across them must parse the strings first. Primitive fields
 * read 0, 0.0f or false until set, and reference fields read null.
 */
package com.telmelor.jwx.android_supply.domin;

import java.util.List;

/**
 * 订单
 */

public class StoreOrder {
    /**
     * An int, so an order whose id was never set reads back as 0 rather than null, and 0 cannot be
     * told apart from a real id of 0.
     */
    private int id;
    private String title;
    private String pay_state;
    private String order_type;
    private String rstate;
    private String origin;
    private String courier_id;
    private String create_time;
    private String mobile;
    private String state;
    /**
     * Unlike state, pay_state and order_type, which are strings, sale_type is an int and defaults
     * to 0.
     */
    private int sale_type;
    private String order_num;
    private String pay_id;
    private String timeRemark;
    /**
     * An int, so it defaults to 0 when never set, which reads the same as a zero difference.
     */
    private int urgent_time;//相差的送达时间，
    /**
     * The setter keeps the caller's list reference without copying it, so later changes to that
     * list, or to the list returned by the getter, change this order's items.
     */
    private List<OrderDetail> merchantOrderDetail; //订单商品列表
    private String delivery_fee;//配送费
    private String totalMoney;//总价
    /**
     * Float, so discount values go through binary rounding; for example 0.1f is not exactly 0.1
     * when combined with amounts parsed from the string fields.
     */
    private float card;//优惠券折扣
    private float score_money;//积分
    private String remark;//备注
    private String rereason;//退单的理由
    private String ifCourier;
    private String courier_mobile;//配送人员的手机号
    private String start_send_time;//开始配送时间
    /**
     * The field keeps its is prefix, but its accessors are named isMerchantDelivery and
     * setMerchantDelivery, so code that matches accessors to fields by name sees the property as
     * merchantDelivery.
     */
    private boolean isMerchantDelivery;
    private boolean dineInOrderChargebackable;//堂食订单是否允许退单
    /**
     * As with the item list, the setter stores the given list itself, so the order and the caller
     * share one list.
     */
    private List<String> flash_msg;
    private String seat_num;//桌号
    private String deliveryService;

    public List<String> getFlash_msg() {
        return flash_msg;
    }

    public void setFlash_msg(List<String> flash_msg) {
        this.flash_msg = flash_msg;
    }

    public boolean isDineInOrderChargebackable() {
        return dineInOrderChargebackable;
    }

    public void setDineInOrderChargebackable(boolean dineInOrderChargebackable) {
        this.dineInOrderChargebackable = dineInOrderChargebackable;
    }

    public boolean isMerchantDelivery() {
        return isMerchantDelivery;
    }

    /**
     * A bare assignment works here because the parameter name differs from the field name, so no
     * this qualifier is needed.
     */
    public void setMerchantDelivery(boolean merchantDelivery) {
        isMerchantDelivery = merchantDelivery;
    }

    public String getStart_send_time() {
        return start_send_time;
    }

    public void setStart_send_time(String start_send_time) {
        this.start_send_time = start_send_time;
    }

    public String getCourier_mobile() {
        return courier_mobile;
    }

    public void setCourier_mobile(String courier_mobile) {
        this.courier_mobile = courier_mobile;
    }

    public String getIfCourier() {
        return ifCourier;
    }

    public void setIfCourier(String ifCourier) {
        this.ifCourier = ifCourier;
    }

    public String getRereason() {
        return rereason;
    }

    public void setRereason(String rereason) {
        this.rereason = rereason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getCard() {
        return card;
    }

    public void setCard(float card) {
        this.card = card;
    }

    public float getScore_money() {
        return score_money;
    }

    public void setScore_money(float score_money) {
        this.score_money = score_money;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPay_state() {
        return pay_state;
    }

    public void setPay_state(String pay_state) {
        this.pay_state = pay_state;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getRstate() {
        return rstate;
    }

    public void setRstate(String rstate) {
        this.rstate = rstate;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getCourier_id() {
        return courier_id;
    }

    public void setCourier_id(String courier_id) {
        this.courier_id = courier_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getSale_type() {
        return sale_type;
    }

    public void setSale_type(int sale_type) {
        this.sale_type = sale_type;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getTimeRemark() {
        return timeRemark;
    }

    public void setTimeRemark(String timeRemark) {
        this.timeRemark = timeRemark;
    }

    public int getUrgent_time() {
        return urgent_time;
    }

    public void setUrgent_time(int urgent_time) {
        this.urgent_time = urgent_time;
    }

    public List<OrderDetail> getMerchantOrderDetail() {
        return merchantOrderDetail;
    }

    public void setMerchantOrderDetail(List<OrderDetail> merchantOrderDetail) {
        this.merchantOrderDetail = merchantOrderDetail;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(String seat_num) {
        this.seat_num = seat_num;
    }

    public String getDeliveryService() {
        return deliveryService;
    }

    public void setDeliveryService(String deliveryService) {
        this.deliveryService = deliveryService;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers, booleans and lists are not, and
        // a null string prints as the text null inside the quotes. For example, id 7 with a null
        // title starts as StoreOrder{id=7, title='null', ... The item list and flash_msg print
        // through the list's own toString, which calls toString on each element.
        return "StoreOrder{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", pay_state='" + pay_state + '\'' +
                ", order_type='" + order_type + '\'' +
                ", rstate='" + rstate + '\'' +
                ", origin='" + origin + '\'' +
                ", courier_id='" + courier_id + '\'' +
                ", create_time='" + create_time + '\'' +
                ", mobile='" + mobile + '\'' +
                ", state='" + state + '\'' +
                ", sale_type=" + sale_type +
                ", order_num='" + order_num + '\'' +
                ", pay_id='" + pay_id + '\'' +
                ", timeRemark='" + timeRemark + '\'' +
                ", urgent_time=" + urgent_time +
                ", merchantOrderDetail=" + merchantOrderDetail +
                ", delivery_fee='" + delivery_fee + '\'' +
                ", totalMoney='" + totalMoney + '\'' +
                ", card=" + card +
                ", score_money=" + score_money +
                ", remark='" + remark + '\'' +
                ", rereason='" + rereason + '\'' +
                ", ifCourier='" + ifCourier + '\'' +
                ", courier_mobile='" + courier_mobile + '\'' +
                ", start_send_time='" + start_send_time + '\'' +
                ", isMerchantDelivery=" + isMerchantDelivery +
                ", dineInOrderChargebackable=" + dineInOrderChargebackable +
                ", flash_msg=" + flash_msg +
                ", seat_num='" + seat_num + '\'' +
                ", deliveryService='" + deliveryService + '\'' +
                '}';
    }
}
