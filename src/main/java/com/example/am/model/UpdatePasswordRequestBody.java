/*
 * New password, auth code and user name for a password change, set once at construction.
 */
package com.example.am.model;

public class UpdatePasswordRequestBody {
    private String password;
    private String authCode;
    private String userName;

    public UpdatePasswordRequestBody(String password, String authCode, String userName) {
        this.password = password;
        this.authCode = authCode;
        this.userName = userName;
    }
}
