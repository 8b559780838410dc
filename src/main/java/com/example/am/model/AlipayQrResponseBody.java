/*
 * A read-only response pairing a bill id with a trade number, with no setters.
 */
package com.example.am.model;

public class AlipayQrResponseBody {
    private String billId;
    private String tradeNo;

    public String getBillId() {
        return billId;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
