package com.example.am.model;

/**
 * Legacy alipayquery result. payStatus is an int here; AlipayQueryResponseBody keeps it as
 * a String. 1 means paid.
 */
public class AlipayInfo {
    private int payStatus;
    private String buyerLogonId;

    public int getPayStatus() {
        return payStatus;
    }

    public String getBuyerLogonId() {
        return buyerLogonId;
    }
}
