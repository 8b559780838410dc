/*
 * Refund result holding a QR code string and a trade number, filled by deserialization.
 */
package com.example.am.model;

public class RefundResponseBody {
    private String qrCode;
    private String outTradeNo;

    public String getQrCode() {
        return qrCode;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
