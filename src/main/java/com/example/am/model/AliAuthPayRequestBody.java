/*
 * Request body with four strings for Alipay authentication and the legal person's name and phone;
 * the constructor sets all four, and no accessors exist.
 */
package com.example.am.model;

public class AliAuthPayRequestBody {
    private String alipayAccount;
    private String alipayAuthenticator;
    private String legalPersonName;
    private String legalPersonPhone;

    public AliAuthPayRequestBody(String alipayAccount, String alipayAuthenticator, String legalPersonName, String legalPersonPhone) {
        this.alipayAccount = alipayAccount;
        this.alipayAuthenticator = alipayAuthenticator;
        this.legalPersonName = legalPersonName;
        this.legalPersonPhone = legalPersonPhone;
    }
}
