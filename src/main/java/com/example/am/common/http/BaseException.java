package com.example.am.common.http;

/**
 * A failed request: code is the server's code, or one of ErrorMessageFactory's local codes.
 */
public class BaseException extends Exception {
    private String code;
    private String displayMessage;

    public BaseException() {
    }

    public BaseException(String code, String displayMessage) {
        super(displayMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
