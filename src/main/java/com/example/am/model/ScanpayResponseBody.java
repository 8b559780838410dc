/*
 * Holds the out trade number that a scan payment returns, read-only.
 */
package com.example.am.model;

public class ScanpayResponseBody {
    private String outTradeNo;

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
