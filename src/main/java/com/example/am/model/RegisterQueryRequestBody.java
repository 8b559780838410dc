/*
 * Vendor id and legal person phone used to look up a registration, set once.
 */
package com.example.am.model;

public class RegisterQueryRequestBody {
    private String vendorId;
    private String legalPersonPhone;

    public RegisterQueryRequestBody(String vendorId, String legalPersonPhone) {
        this.vendorId = vendorId;
        this.legalPersonPhone = legalPersonPhone;
    }
}
