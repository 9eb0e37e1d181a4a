/*
 * Holds the version-check response: the download link, a message, the minimum and current version
 * numbers, and a force-update flag.
 */
package com.telmelor.jwx.android_supply.domin;

/**
 * The app version row of the version check.
 */
public class Version {
    private String download_url;
    private String message;
    /**
     * Version numbers are ints, so they can be compared numerically.
     */
    private int min_version;
    private int current_version;
    private int forceupdate;

    public String getDownload_url() {
        return download_url;
    }

    public String getMessage() {
        return message;
    }

    public int getMin_version() {
        return min_version;
    }

    public int getCurrent_version() {
        return current_version;
    }

    public int getForceupdate() {
        return forceupdate;
    }
}
