/*
 * A request body carrying only the vendorId, set once.
 */
package com.example.am.model;

public class CollectPassRequestBody {
    private String vendorId;

    public CollectPassRequestBody(String vendorId) {
        this.vendorId = vendorId;
    }
}
