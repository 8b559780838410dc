/*
 * Home notice as returned: an id, its text and a url; only deserialization assigns the fields.
 */
package com.example.am.model;

public class HomeNoticeResponseBody {
    private String msgId;
    private String msgTxt1;
    private String url;

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTxt1() {
        return msgTxt1;
    }

    public String getUrl() {
        return url;
    }
}
