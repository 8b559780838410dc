/*
 * Vendor and logged-in user ids for a home notice request, fixed at construction.
 */
package com.example.am.model;

public class HomeNoticeRequestBody {
    private String vendorId;
    private String loginUserId;

    public HomeNoticeRequestBody(String vendorId, String loginUserId) {
        this.vendorId = vendorId;
        this.loginUserId = loginUserId;
    }
}
