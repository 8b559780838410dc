/*
 * Refund of one bill, carrying the auth code and a reason, fixed at construction.
 */
package com.example.am.model;

/**
 * refundAmount is in fen.
 */
public class RefundRequestBody {
    private String vendorId;
    private String userId;
    private String billId;
    private String authCode;
    private String refundReason;
    private int refundAmount;

    /**
     * The amount is an int in fen, so 12.50 yuan is passed as 1250. The order puts authCode before
     * refundReason, and both are Strings.
     */
    public RefundRequestBody(String vendorId, String userId, String billId, String authCode, String refundReason, int refundAmount) {
        this.vendorId = vendorId;
        this.userId = userId;
        this.billId = billId;
        this.authCode = authCode;
        this.refundReason = refundReason;
        this.refundAmount = refundAmount;
    }
}
