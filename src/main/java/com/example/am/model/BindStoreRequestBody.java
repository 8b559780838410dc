/*
 * A request body linking a String user id to an int store id, set once.
 */
package com.example.am.model;

public class BindStoreRequestBody {
    private String userId;
    private int storeId;

    public BindStoreRequestBody(String userId, int storeId) {
        this.userId = userId;
        this.storeId = storeId;
    }
}
