/*
 * Pay type and out trade number used to query one order.
 */
package com.example.am.model;

public class QueryOrderRequestBody {
    private String payType;
    private String outTradeNo;

    public QueryOrderRequestBody(String payType, String outTradeNo) {
        this.payType = payType;
        this.outTradeNo = outTradeNo;
    }
}
