/*
 * A request body carrying only the vendorId, set once.
 */
package com.example.am.model;

public class ClerkRequestBody {
    private String vendorId;

    public ClerkRequestBody(String vendorId) {
        this.vendorId = vendorId;
    }
}
