package com.example.am.model;

/**
 * userId and loginUserId as in the legacy lasttrade request (callers pass "0" and the
 * logged-in user); pageSize is how many recent trades to return.
 */
public class LastTradeRequestBody {
    private String vendorId;
    private int storeId;
    private String userId;
    private String loginUserId;
    private int pageSize;

    public LastTradeRequestBody(String vendorId, int storeId, String userId, String loginUserId, int pageSize) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.userId = userId;
        this.loginUserId = loginUserId;
        this.pageSize = pageSize;
    }
}
