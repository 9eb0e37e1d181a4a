package com.telmelor.jwx.android_supply.domin;

/**
 * A training item; createTime is epoch milliseconds as text.
 */
public class TrainingBean {
    private String name;
    private String createTime;
    private String url;

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }
}
