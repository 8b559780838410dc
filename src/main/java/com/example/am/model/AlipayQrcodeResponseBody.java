/*
 * A read-only response with the QR code content, the trade number and the bill id, with no
 * setters.
 */
package com.example.am.model;

public class AlipayQrcodeResponseBody {
    private String qrCode;
    private String tradeNo;
    private String billId;

    public String getQrCode() {
        return qrCode;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getBillId() {
        return billId;
    }
}
