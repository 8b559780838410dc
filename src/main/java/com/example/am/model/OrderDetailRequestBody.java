/*
 * Bill id alone, sent to ask for one bill's details.
 */
package com.example.am.model;

public class OrderDetailRequestBody {
    private String billId;

    public OrderDetailRequestBody(String billId) {
        this.billId = billId;
    }
}
