package com.example.am.model;

/**
 * Remote version description. vercode is a numeric string; remark lines are separated
 * by "##".
 */
public class UpdateAppInfo {
    private String vercode;
    private String vername;
    private String url;
    private String beforce;
    private String remark;

    public String getVercode() {
        return vercode;
    }

    public String getVername() {
        return vername;
    }

    public String getUrl() {
        return url;
    }

    public String getBeforce() {
        return beforce;
    }

    public String getRemark() {
        return remark;
    }
}
