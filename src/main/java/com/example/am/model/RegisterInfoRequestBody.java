/*
 * Vendor id and phone for a register-info request, fixed at construction.
 */
package com.example.am.model;

public class RegisterInfoRequestBody {
    private String vendorId;
    private String phone;

    public RegisterInfoRequestBody(String vendorId, String phone) {
        this.vendorId = vendorId;
        this.phone = phone;
    }
}
