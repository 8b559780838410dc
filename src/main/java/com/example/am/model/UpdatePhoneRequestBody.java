/*
 * Phone change with the old and new numbers, each with its own auth code, passed as four Strings
 * in that order, so swaps compile.
 */
package com.example.am.model;

public class UpdatePhoneRequestBody {
    private String oldPhone;
    private String newPhone;
    private String oldAuthCode;
    private String newAuthCode;

    public UpdatePhoneRequestBody(String oldPhone, String newPhone, String oldAuthCode, String newAuthCode) {
        this.oldPhone = oldPhone;
        this.newPhone = newPhone;
        this.oldAuthCode = oldAuthCode;
        this.newAuthCode = newAuthCode;
    }
}
