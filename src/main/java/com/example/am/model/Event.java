package com.example.am.model;

/**
 * EventBus message: msg names the action, data carries an optional payload.
 */
public class Event<T> {
    private int code;
    private String msg;
    private T data;

    public Event(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
