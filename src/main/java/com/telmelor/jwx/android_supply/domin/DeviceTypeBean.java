package com.telmelor.jwx.android_supply.domin;

/**
 * One module row of the equipment binding screen, built from the "titel" and "type" of the payload.
 */
public class DeviceTypeBean {
    private String title;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
