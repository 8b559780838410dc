/*
 * Push payload parsed from JSON by PushIntentService; type picks the branch there, and each branch
 * reads only the fields it needs.
 */
package com.example.am.model;

public class PushMessage {
    /**
     * Compared as text by PushIntentService; a null or unknown type is dropped there.
     */
    private String type;
    private String title;
    private String content;
    private String orderNo;
    private String msgInfo;
    private String url;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public String getUrl() {
        return url;
    }
}
