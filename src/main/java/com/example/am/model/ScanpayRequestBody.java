/*
 * Scan payment request fixed at construction, tying the scanned authCode to the vendor, store and
 * user.
 */
package com.example.am.model;

/**
 * Aggregate payment by scanning the customer's code; amount is in fen.
 */
public class ScanpayRequestBody {
    private String payType;
    private String vendorId;
    private int storeId;
    private String userId;
    /**
     * Fen as a String, so "1000" means 10.00 yuan; storeId, by contrast, is an int.
     */
    private String amount;
    private String authCode;
    private String clientPhone;
    private String vehicleSn;

    /**
     * Two Strings come before storeId and five after it; swapping any of them still compiles.
     */
    public ScanpayRequestBody(String payType, String vendorId, int storeId, String userId, String amount, String authCode, String clientPhone, String vehicleSn) {
        this.payType = payType;
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.userId = userId;
        this.amount = amount;
        this.authCode = authCode;
        this.clientPhone = clientPhone;
        this.vehicleSn = vehicleSn;
    }
}
