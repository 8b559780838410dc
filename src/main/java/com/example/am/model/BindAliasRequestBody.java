/*
 * A request body pairing a phone with a client id, both set once by the constructor.
 */
package com.example.am.model;

public class BindAliasRequestBody {
    private String phone;
    private String clientId;

    public BindAliasRequestBody(String phone, String clientId) {
        this.phone = phone;
        this.clientId = clientId;
    }
}
