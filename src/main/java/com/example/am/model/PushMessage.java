package com.example.am.model;

public class PushMessage {
    private String msgInfo;
    private String url;

    public String getMsgInfo() {
        return msgInfo;
    }

    public String getUrl() {
        return url;
    }
}
