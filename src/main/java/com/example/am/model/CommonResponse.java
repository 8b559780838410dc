package com.example.am.model;

/**
 * Envelope of every RxRetrofit response. success is 1 when the request succeeded; data holds the
 * payload and is null when the server sent none (see CommonResponseDeserializer).
 */
public class CommonResponse<T> {
    private String code;
    private String message;
    private int success;
    private String moreInfo;
    private String error;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public void setError(String error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
