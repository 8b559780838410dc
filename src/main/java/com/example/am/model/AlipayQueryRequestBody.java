/*
 * A request body naming the trade to look up by outTradeNo together with an account and an
 * authenticator. All three are fixed at construction.
 */
package com.example.am.model;

public class AlipayQueryRequestBody {
    private String outTradeNo;
    private String alipayAccount;
    private String alipayAuthenticator;

    public AlipayQueryRequestBody(String outTradeNo, String alipayAccount, String alipayAuthenticator) {
        this.outTradeNo = outTradeNo;
        this.alipayAccount = alipayAccount;
        this.alipayAuthenticator = alipayAuthenticator;
    }
}
