/*
 * A request body with vendor, type and user ids, all Strings, fixed at construction.
 */
package com.example.am.model;

public class ApplyPassRequestBody {
    private String vendorId;
    private String typeId;
    private String loginUserId;

    public ApplyPassRequestBody(String vendorId, String typeId, String loginUserId) {
        this.vendorId = vendorId;
        this.typeId = typeId;
        this.loginUserId = loginUserId;
    }
}
