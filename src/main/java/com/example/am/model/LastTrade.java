/*
 * Recent-trade display item with two text lines, filled only by deserialization.
 */
package com.example.am.model;

public class LastTrade {
    private String msgTxt1;
    private String msgTxt2;

    public String getMsgTxt1() {
        return msgTxt1;
    }

    public String getMsgTxt2() {
        return msgTxt2;
    }
}
