package com.example.am.model;

/**
 * Authorisation payment order (legacy aliauthpay): payString is handed to the Alipay SDK.
 */
public class AuthInfo {
    private String outTradeNo;
    private String payString;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPayString() {
        return payString;
    }
}
