package com.example.am.model;

/**
 * The login type key is "logintype", as in the legacy doLogin request.
 */
public class LoginRequestBody {
    private String userName;
    private String password;
    private String logintype;

    public LoginRequestBody(String userName, String password, String logintype) {
        this.userName = userName;
        this.password = password;
        this.logintype = logintype;
    }
}
