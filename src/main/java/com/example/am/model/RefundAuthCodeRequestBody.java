/*
 * Ids that ask for a refund auth code for one bill. Unlike most other bodies here, storeId is a
 * String, so pass it as text.
 */
package com.example.am.model;

public class RefundAuthCodeRequestBody {
    private String vendorId;
    private String storeId;
    private String userId;
    private String billId;

    public RefundAuthCodeRequestBody(String vendorId, String storeId, String userId, String billId) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.userId = userId;
        this.billId = billId;
    }
}
