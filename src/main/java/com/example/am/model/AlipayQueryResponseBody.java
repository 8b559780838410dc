package com.example.am.model;

/**
 * payStatus "1" means paid; buyerLogonId is masked with '*'.
 */
public class AlipayQueryResponseBody {
    private String payStatus;
    private String buyerLogonId;

    public String getPayStatus() {
        return payStatus;
    }

    public String getBuyerLogonId() {
        return buyerLogonId;
    }
}
