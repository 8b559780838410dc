/*
 * A request body carrying an auth type, a phone and a vendor id, all Strings set once by the
 * constructor.
 */
package com.example.am.model;

public class AuthCodeRequestBody {
    private String authType;
    private String phone;
    private String vendorId;

    public AuthCodeRequestBody(String authType, String phone, String vendorId) {
        this.authType = authType;
        this.phone = phone;
        this.vendorId = vendorId;
    }
}
