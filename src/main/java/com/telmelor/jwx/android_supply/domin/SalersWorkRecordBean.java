/*
 * One log-in record row in a list that mixes record types. The mutable fields are filled through
 * the setters.
 */
package com.telmelor.jwx.android_supply.domin;

/**
 * One cashier log-in record (UI type 1).
 */
public class SalersWorkRecordBean implements UiModel {
    private int id;
    private String loginType;
    private String name;
    private String time;

    public void setId(int id) {
        this.id = id;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The constant 1 marks every instance as a record row, while the date header row returns 0.
     */
    @Override
    public int getUiType() {
        return 1;
    }
}
