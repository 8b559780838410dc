/*
 * A read-only response holding the trade number and a pay string. Nothing in it is ever set by
 * code here.
 */
package com.example.am.model;

public class AliAuthPayResponseBody {
    private String outTradeNo;
    private String payString;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPayString() {
        return payString;
    }
}
