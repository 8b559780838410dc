/*
 * Vendor, store and logged-in user ids for the manage center header request; storeId is an int.
 */
package com.example.am.model;

public class ManageCenterHeaderRequestBody {
    private String vendorId;
    private int storeId;
    private String loginUserId;

    public ManageCenterHeaderRequestBody(String vendorId, int storeId, String loginUserId) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.loginUserId = loginUserId;
    }
}
