/*
 * Holds one update entry as plain settable fields, pairing what the server offers with the name
 * and version code of the version installed now. Strings stay null and version codes stay 0 until
 * their setters run, and the setters store whatever they get with no checks or conversion.
 */
package com.norrifen.sdk.update;

/**
 * One entry of the update server's version file, with the version installed now.
 */
public class UpdateInfo {

    private String product;
    private String fileName;
    private String versionName;
    private String downloadUrl;
    /**
     * The server's version code as a number, unlike versionName; 0 when never set.
     */
    private int appVersionCode;
    private String introduction;
    /**
     * These two describe the installed version, not the server entry, and are set separately from
     * the server fields.
     */
    private String currentVersionName;
    private int currentAppVersionCode;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public void setCurrentVersionName(String currentVersionName) {
        this.currentVersionName = currentVersionName;
    }

    public int getCurrentAppVersionCode() {
        return currentAppVersionCode;
    }

    public void setCurrentAppVersionCode(int currentAppVersionCode) {
        this.currentAppVersionCode = currentAppVersionCode;
    }
}
