/*
 * Holds one goods row through getters only; with no setters, its values come only from whatever
 * fills the fields from the response.
 */
package com.telmelor.jwx.android_supply.domin;

/**
 * Goods as /product/getDisplay (typeName, jfCode, goodsId, img*) and /purchase1/showSomeGoods (jfcode, type_name, barcode, ration) name them.
 */
public class GoodsBean {
    private String name;
    private String typeName;
    /**
     * jfCode and jfcode are separate fields because the two endpoints spell the key differently,
     * so a reader must call the getter that matches the source.
     */
    private String jfCode;
    private String description;
    private String goodsId;
    /**
     * Three separate image fields: img, img1 and img2.
     */
    private String img;
    private String img1;
    private String img2;
    private String jfcode;
    private String barcode;
    /**
     * type_name is the second endpoint's spelling and is kept apart from typeName.
     */
    private String type_name;
    private String ration;

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getJfCode() {
        return jfCode;
    }

    public String getDescription() {
        return description;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getImg() {
        return img;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getJfcode() {
        return jfcode;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getType_name() {
        return type_name;
    }

    public String getRation() {
        return ration;
    }
}
