package com.telmelor.jwx.android_supply.domin;

/**
 * A date header (UI type 0) of the cashier log-in records.
 */
public class SaleWorkRecordDateBean implements UiModel {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int getUiType() {
        return 0;
    }
}
