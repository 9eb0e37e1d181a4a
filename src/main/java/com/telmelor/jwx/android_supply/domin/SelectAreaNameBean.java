package com.telmelor.jwx.android_supply.domin;

/**
 * A warehouse manager row of /purchase1/showWarehouseManagers.
 */
public class SelectAreaNameBean {
    private int id;
    private String nickname;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Rows for the same manager id are equal; the list screen drops the repeats of a page.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SelectAreaNameBean && id == ((SelectAreaNameBean) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
